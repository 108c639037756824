/*
 * Wraps the base context through LocaleManager.wrapContext before attaching it, so every subclass
 * runs on the context that method returns.
 */
package net.zentetor.nnmgez;

import android.app.Activity;
import android.content.Context;

import net.zentetor.nnmgez.prefs.LocaleManager;

public class BaseActivity extends Activity {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.wrapContext(base));
    }
}
