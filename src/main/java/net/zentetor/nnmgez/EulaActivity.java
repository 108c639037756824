/*
 * Displays the terms-of-use layout with its page title in bold Lato. It logs the screen to
 * analytics in onResume, so every return to the foreground counts, not only creation.
 */
package net.zentetor.nnmgez;

import android.os.Bundle;

import net.zentetor.nnmgez.analytics.MenuItem;
import net.zentetor.nnmgez.prefs.Analytics;
import net.zentetor.nnmgez.prefs.FontManager;
import net.zentetor.uf.R;

/**
 * Shows the terms of use.
 */
public class EulaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eula);
        FontManager.applyFont(findViewById(R.id.page_title), FontManager.FontType.LATO_BOLD);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged here rather than in onCreate, so returning from another app logs the screen
        // again.
        Analytics.logScreen(MenuItem.TERMS_OF_USE);
    }
}
