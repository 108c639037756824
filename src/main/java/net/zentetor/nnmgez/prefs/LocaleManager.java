/*
 * Keeps the user's chosen language code in Prefs and applies it to Contexts. getSavedLanguage
 * resolves a code from the stored value, then the device language, then defaultLanguage; getLocale
 * turns that code into a Locale, and wrapContext applies it only when a code was stored. The
 * language dialog lists every Language, saves and logs the picked code, and recreates the
 * activity.
 */
package net.zentetor.nnmgez.prefs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

import net.zentetor.sounds.Language;
import net.zentetor.nnmgez.analytics.AnalyticsEvent;
import net.zentetor.uf.R;

public class LocaleManager {

    private static final Locale defaultLocale = Locale.US;
    private static final Language defaultLanguage = Language.ENGLISH;

    public static void saveLanguage(String code) {
        Prefs.put(Prefs.preselectedLang, code);
    }

    public static boolean hasSavedLanguage() {
        return Prefs.get(Prefs.preselectedLang) != null;
    }

    public static Locale getLocale() {
        return parseLocale(getSavedLanguage());
    }

    private static Locale parseLocale(String name) {
        Locale locale = defaultLocale;
        // A bare code such as "de" becomes a language-only Locale and "pt_BR" gives language plus
        // country; a code with three or more parts falls back to Locale.US.
        String[] parts = name.split("_");
        if (parts.length == 1) {
            locale = new Locale(parts[0]);
        } else if (parts.length == 2) {
            locale = new Locale(parts[0], parts[1]);
        }
        return locale;
    }

    public static String getSavedLanguage() {
        String code = Prefs.get(Prefs.preselectedLang);
        if (code == null) {
            code = Locale.getDefault().getLanguage();
            // A stored value wins even when it is not a known Language code; only a null stored
            // value falls back.
            if (code == null || code.equals("")) {
                code = defaultLanguage.getCode();
            }
        }
        return code;
    }

    public static int getCurrentLanguageNameResId() {
        return getLanguageNameResId(getSavedLanguage());
    }

    public static int getLanguageNameResId(String code) {
        Language language = Language.fromCode(code);
        // Codes that Language.fromCode does not recognize get the default language's name instead
        // of failing.
        language = language == null ? defaultLanguage : language;
        return language.getNameResId();
    }

    public static void showLanguageDialog(final Activity context) {
        String code = getSavedLanguage();

        final Language[] languages = Language.values();
        String[] choices = new String[languages.length];
        // Stays at the first entry when the saved code matches no Language, for example a device
        // language without an entry.
        int checkedIndex = 0;

        for (int i = 0; i < languages.length; i++) {
            String langCode = languages[i].getCode();
            choices[i] = context.getResources().getString(getLanguageNameResId(langCode));
            if (langCode.equals(code)) {
                checkedIndex = i;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Base_Theme_AppCompat_Light_Dialog);
        builder.setTitle(R.string.language);
        builder.setSingleChoiceItems(choices, checkedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                Language language = languages[which];
                saveLanguage(language.getCode());
                Analytics.logEventWithParams(AnalyticsEvent.LANG_SELECTED, language.getCode());
                // The dialog is dismissed before recreate() rebuilds the activity.
                context.recreate();
            }
        });
        builder.create().show();
        Analytics.logEvent(AnalyticsEvent.LANG_DIALOG_SHOWN);
    }

    public static Context wrapContext(Context context) {
        // Without a stored choice the context is returned untouched and keeps the device locale.
        return hasSavedLanguage() ? applyLocale(context, getLocale()) : context;
    }

    private static Context applyLocale(Context context, Locale locale) {
        // API 24 and up gets a new Context built from a modified Configuration; older versions
        // change the shared Resources configuration in place and return the same Context.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? applyLocaleApi24(context, locale) : applyLocaleLegacy(context, locale);
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Context applyLocaleApi24(Context context, Locale locale) {
        // Also changes the process-wide default Locale, which affects Locale.getDefault and
        // locale-sensitive formatting across the app.
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);

        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static Context applyLocaleLegacy(Context context, Locale locale) {
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // setLayoutDirection exists only from API 17, so earlier versions keep their layout
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLayoutDirection(locale);
        }

        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }
}
