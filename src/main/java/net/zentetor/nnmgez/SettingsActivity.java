/*
 * Settings screen that shows the current language and fade-out duration, and links to the terms of
 * use. onCreate builds each control once. The fade-out picker maps a chosen index through two
 * parallel arrays, durationsSeconds and fadeOutLabels. applyFadeOut then stores the duration in
 * milliseconds in Prefs, pushes it to the player module and relabels the button. Language
 * selection is handed to LocaleManager's dialog, and each resume logs the screen to Analytics.
 */
package net.zentetor.nnmgez;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.zentetor.ambient.modules.ModulesManager;
import net.zentetor.nnmgez.prefs.Analytics;
import net.zentetor.nnmgez.prefs.FontManager;
import net.zentetor.nnmgez.prefs.LocaleManager;
import net.zentetor.nnmgez.prefs.Prefs;
import net.zentetor.nnmgez.analytics.AnalyticsEvent;
import net.zentetor.nnmgez.analytics.MenuItem;
import net.zentetor.uf.R;

public class SettingsActivity extends BaseActivity {
    private String[] fadeOutLabels;
    private Button fadeOutButton;
    /**
     * Index into durationsSeconds and fadeOutLabels of the duration now in effect; only
     * applyFadeOut sets it, and the dialog uses it as the checked item when it opens.
     */
    private int selectedIndex;
    /**
     * Fade-out choices in seconds, from five seconds to ten minutes; entry i must match label i in
     * loadFadeOutLabels, in the same order and with the same count of eight.
     */
    private int[] durationsSeconds = new int[] {5, 10, 30, 60, 120, 180, 300, 600};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        applyFonts();
        setupLanguageButton();
        setupFadeOutButton();
        setupTermsLink();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.logScreen(MenuItem.SETTINGS);
    }

    private void applyFonts() {
        final FontManager.FontType latoBold = FontManager.FontType.LATO_BOLD;
        FontManager.applyFont(findViewById(R.id.page_title), latoBold);
        FontManager.applyFont(findViewById(R.id.language_label), latoBold);
        FontManager.applyFont(findViewById(R.id.fade_out_label), latoBold);
        FontManager.applyFont(findViewById(R.id.fade_out_explanation), latoBold);
    }

    private void setupLanguageButton() {
        Button selectLanguageButton = findViewById(R.id.btn_language);
        FontManager.applyFont(selectLanguageButton, FontManager.FontType.LATO_BOLD);
        selectLanguageButton.setText(getResources().getString(LocaleManager.getCurrentLanguageNameResId()));
        selectLanguageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocaleManager.showLanguageDialog(SettingsActivity.this);
            }
        });
    }

    private void setupFadeOutButton() {
        // Labels must be loaded and fadeOutButton found before applyFadeOut runs, because it
        // indexes fadeOutLabels and sets the button text.
        loadFadeOutLabels();
        fadeOutButton = findViewById(R.id.btn_fade_out);
        FontManager.applyFont(fadeOutButton, FontManager.FontType.LATO_BOLD);
        fadeOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFadeOutDialog(selectedIndex);
            }
        });
        // Reapplying the stored value on every create also writes it back to Prefs and the player;
        // a stored value not in the list becomes the 10 second default.
        int fadeOutIndex = findSelectedDurationIndex();
        applyFadeOut(fadeOutIndex);
    }

    private int findSelectedDurationIndex() {
        // Compares the stored milliseconds with each choice times 1000; for example 30000 matches
        // index 2, and a value with no exact match returns -1.
        long fadeOutDurationMs = Prefs.get(Prefs.fadeOutTimeInMs);
        for (int i = 0; i < durationsSeconds.length; i++) {
            long durationMs = durationsSeconds[i] * 1000L;
            if (fadeOutDurationMs == durationMs) {
                return i;
            }
        }
        return -1;
    }

    private void applyFadeOut(int index) {
        // Any out-of-range index, including the -1 from findSelectedDurationIndex, falls back to
        // index 1, which is 10 seconds or 10000 ms.
        if (index < 0 || index >= durationsSeconds.length) {
            index = 1;
        }
        selectedIndex = index;
        // The 1000L literal makes the multiplication run in long before the value is stored.
        long durationInMs = durationsSeconds[index] * 1000L;

        Prefs.put(Prefs.fadeOutTimeInMs, durationInMs);
        ModulesManager.getInstance().getPlayerModule().setFadeOutTimeInMs(durationInMs);

        fadeOutButton.setText(fadeOutLabels[index]);
    }

    private void setupTermsLink() {
        TextView termsOfUseLink = findViewById(R.id.terms_of_use);
        FontManager.applyFont(termsOfUseLink, FontManager.FontType.LATO_BOLD);
        termsOfUseLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, EulaActivity.class));
            }
        });
    }

    private void loadFadeOutLabels() {
        fadeOutLabels = new String[] {
                getResources().getString(R.string.five_seconds),
                getResources().getString(R.string.ten_seconds),
                getResources().getString(R.string.thirty_seconds),
                getResources().getString(R.string.one_minute),
                getResources().getString(R.string.two_minutes),
                getResources().getString(R.string.three_minutes),
                getResources().getString(R.string.five_minutes),
                getResources().getString(R.string.ten_minutes),
        };
    }

    private void showFadeOutDialog(int selectedIndex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Base_Theme_AppCompat_Light_Dialog);
        builder.setTitle(R.string.set_fade_out_duration);
        // Here selectedIndex is the parameter and preselects the current choice; tapping any item
        // closes the dialog and applies that item at once, with no confirm button.
        builder.setSingleChoiceItems(fadeOutLabels, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                dialog.dismiss();
                applyFadeOut(index);

                // Logs the seconds value both as a string parameter and as a numeric value, for
                // example 60 for one minute.
                int durationSeconds = durationsSeconds[index];
                Analytics.logEventWithParamsAndValue(AnalyticsEvent.FADE_OUT_SELECTED, String.valueOf(durationSeconds), durationSeconds);
            }
        });
        builder.create().show();
    }


}
