/*
 * Languages the app offers, each pairing a language code with the string resource of its own
 * native name. fromCode maps a code back to its constant.
 */
package net.zentetor.sounds;

import java.util.HashMap;
import java.util.Map;

import net.zentetor.uf.R;

public enum Language {
    ENGLISH("en", R.string.native_lang_english),
    INDONESIAN("in", R.string.native_lang_indonesian),
    MALAY("ms", R.string.native_lang_malay),
    CZECH("cs", R.string.native_lang_czech),
    GERMAN("de", R.string.native_lang_german),
    SPANISH("es", R.string.native_lang_spanish),
    FRENCH("fr", R.string.native_lang_french),
    ITALIAN("it", R.string.native_lang_italian),
    POLISH("pl", R.string.native_lang_polish),
    PORTUGUESE("pt", R.string.native_lang_portuguese),
    SLOVAK("sk", R.string.native_lang_slovak),
    SWEDISH("sv", R.string.native_lang_swedish),
    VIETNAMESE("vi", R.string.native_lang_vietnamese),
    TURKISH("tr", R.string.native_lang_turkish),
    RUSSIAN("ru", R.string.native_lang_russian),
    ARABIC("ar", R.string.native_lang_arabic),
    HINDI("hi", R.string.native_lang_hindi),
    THAI("th", R.string.native_lang_thai),
    JAPANESE("ja", R.string.native_lang_japanese),
    KOREAN("ko", R.string.native_lang_korean),
    CHINESE("zh", R.string.native_lang_chinese_simplified)

    ;

    /**
     * Built lazily by the first fromCode call and reused by every later call.
     */
    private static Map<String, Language> codeToLanguage = null;

    private String code;
    private int nameResId;

    private Language(String code, int nameResId) {
        this.code = code;
        this.nameResId = nameResId;
    }

    public String getCode() {
        return code;
    }

    public int getNameResId() {
        return nameResId;
    }

    public static Language fromCode(String code) {
        if (codeToLanguage == null) {
            // Each constant has its own code, so no entry overwrites another.
            codeToLanguage = new HashMap<>();
            for (Language lang : Language.values()) {
                codeToLanguage.put(lang.getCode(), lang);
            }
        }
        // Returns null for any code not listed, for example a region-qualified tag like en-US,
        // because matching is exact and case-sensitive.
        return codeToLanguage.get(code);
    }
}
