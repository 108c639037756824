/*
 * First-run screen with a start button, a language picker and a license link. When the Prefs flag
 * isProVersionPurchased is not set and billing is supported, onCreate connects a BillingManager
 * with this activity as its listener. A purchase or ads-removed callback then sets that flag and
 * calls Analytics.flush. Activity results go to the billing helper first, and onDestroy
 * disconnects it. Pressing start adds default favorites, records that the welcome screen was shown
 * and replaces this screen with MainActivity.
 */
package net.zentetor.nnmgez;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.zentetor.ambient.modules.ModulesManager;
import net.zentetor.nnmgez.prefs.Analytics;
import net.zentetor.nnmgez.prefs.BillingManager;
import net.zentetor.nnmgez.prefs.FontManager;
import net.zentetor.nnmgez.prefs.LocaleManager;
import net.zentetor.nnmgez.prefs.Prefs;
import net.zentetor.nnmgez.prefs.WindowUtils;
import net.zentetor.sounds.Product;
import net.zentetor.nnmgez.analytics.AnalyticsEvent;
import net.zentetor.nnmgez.analytics.MenuItem;
import net.zentetor.uf.R;

public class WelcomeActivity extends BaseActivity implements BillingManager.Listener {
    /**
     * Stays null when the pro flag was already set or billing is unsupported; each use below
     * checks for null first.
     */
    private BillingManager billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        // Billing is set up only while isProVersionPurchased is false, so a device already marked
        // pro skips the store connection.
        if (!isWelcomeDone() && BillingManager.isBillingSupported(this)) {
            billingHelper = new BillingManager(this, Product.getPublicKey(), Product.values(), this);
        }

        setupTitleFonts();
        setupStartButton();
        setupLanguageButton();
        setupEulaLink();

        WindowUtils.setStatusBarColor(this, android.support.v4.content.ContextCompat.getColor(this, R.color.status_bar_forest));
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logScreen(MenuItem.WELCOME);
    }

    private void setupTitleFonts() {
        final FontManager.FontType latoBold = FontManager.FontType.LATO_BOLD;
        FontManager.applyFont(findViewById(R.id.page_title), latoBold);
        FontManager.applyFont(findViewById(R.id.welcome_message), latoBold);
        FontManager.applyFont(findViewById(R.id.eula_link), latoBold);
    }

    private void setupStartButton() {
        Button btnStart = findViewById(R.id.btn_start);
        FontManager.applyFont(btnStart, FontManager.FontType.LATO_BOLD);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Favorites and the shown flag are written before MainActivity starts, and finish
                // removes this screen from the back stack.
                ModulesManager.getInstance().getFavoritesModule().addDefaultFavorites(WelcomeActivity.this);
                Prefs.put(Prefs.wasWelcomeScreenShown, true);
                startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    private void setupLanguageButton() {
        final Button languageButton = findViewById(R.id.btn_language);
        languageButton.setText(getResources().getString(LocaleManager.getCurrentLanguageNameResId()));
        FontManager.applyFont(languageButton, FontManager.FontType.LATO_BOLD);

        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocaleManager.showLanguageDialog(WelcomeActivity.this);
            }
        });
    }

    private void setupEulaLink() {
        TextView eulaLink = findViewById(R.id.eula_link);
        FontManager.applyFont(eulaLink, FontManager.FontType.LATO_BOLD);
        eulaLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WelcomeActivity.this, EulaActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the billing helper does not claim, and every result when there is no helper, go
        // to the default handling.
        if (billingHelper == null || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the billing connection opened in onCreate; skipped when none was made.
        if (billingHelper != null) {
            billingHelper.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onError(int step, Throwable t) {
        // no-op
    }

    @Override
    public void onPurchased(Product product) {
        // Both this and onAdsRemoved set the same pro flag; only this path also logs the restore
        // event.
        markWelcomeDone();
        Analytics.logEvent(AnalyticsEvent.REMOVE_ADS_RESTORED_FROM_WELCOME);
    }

    @Override
    public void onAdsRemoved() {
        markWelcomeDone();
    }

    /**
     * Ignored here; among the listener callbacks only onPurchased and onAdsRemoved change state.
     */
    @Override
    public void onRestored(Product product, com.b.a.a.a.h purchase) {
        // no-op
    }

    /**
     * Reads isProVersionPurchased, not wasWelcomeScreenShown, which only the start button writes.
     */
    private boolean isWelcomeDone() {
        return Prefs.get(Prefs.isProVersionPurchased);
    }

    private void markWelcomeDone() {
        Prefs.put(Prefs.isProVersionPurchased, true);
        Analytics.flush();
    }
}
