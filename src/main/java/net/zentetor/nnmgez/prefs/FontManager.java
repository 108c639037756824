/*
 * Loads Typeface objects from app assets on first request and keeps them in a static map, so each
 * FontType is read from its asset file once per process and shared by all later callers.
 */
package net.zentetor.nnmgez.prefs;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontManager {

    public static enum FontType {
        LATO_BOLD("Lato-Black.ttf");

        private String fileName;

        FontType(String fileName) {
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }
    }

    private static Map<FontType, Typeface> fontCache = new HashMap<>();

    /**
     * Uses the view's own context to reach the assets.
     */
    public static void applyFont(TextView textView, FontType font) {
        textView.setTypeface(getTypeface(font, textView.getContext()));
    }

    public static Typeface getTypeface(FontType font, Context context) {
        Typeface typeface = fontCache.get(font);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), font.getFileName());
            fontCache.put(font, typeface);
        }
        return typeface;
    }

}
