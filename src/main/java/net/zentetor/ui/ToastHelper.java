/*
 * Shows a short toast with a custom layout whose text uses the LATO_BOLD font; the layout is
 * inflated with the given context, but the Toast is built on the application context.
 */
package net.zentetor.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.zentetor.nnmgez.prefs.FontManager;
import net.zentetor.uf.R;

public class ToastHelper {

    public static void showMaxSoundsToast(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.toast_maximum_sounds, null);
        TextView tv = layout.findViewById(R.id.text);
        FontManager.applyFont(tv, FontManager.FontType.LATO_BOLD);

        Toast toast = new Toast(context.getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
