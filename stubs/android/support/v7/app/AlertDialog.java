// Stand-in for the support library's alert dialog: its Builder is the platform one.
package android.support.v7.app;

import android.content.Context;

public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }

        public Builder a(int titleRes) {
            setTitle(titleRes);
            return this;
        }

        public android.app.AlertDialog b() {
            return create();
        }
    }
}
