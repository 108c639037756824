// Stand-in for the support library's Fragment: the platform Fragment under the short names
// its callers use (f = after onDestroyView, t = after onDestroy).
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

public class Fragment extends android.app.Fragment {

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        f();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        t();
    }

    public void f() {
    }

    public void t() {
    }

    public Context i() {
        return getContext();
    }

    public Activity j() {
        return getActivity();
    }

    public Resources k() {
        return getResources();
    }

    public boolean o() {
        return isAdded();
    }
}
