package net.zentetor.nnmgez;

import android.content.Context;
import android.support.v7.app.c;

import net.zentetor.nnmgez.prefs.LocaleManager;

/**
 * Shared base for activities; each one attaches to the context returned by
 * LocaleManager.wrapContext.
 */
public class BaseActivity extends c {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.wrapContext(base));
    }
}
