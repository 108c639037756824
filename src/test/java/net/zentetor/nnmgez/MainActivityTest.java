package net.zentetor.nnmgez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import net.zentetor.AppLauncher;
import net.zentetor.HostTest;
import net.zentetor.ambient.modules.ModulesManager;
import net.zentetor.nnmgez.prefs.Prefs;
import net.zentetor.sounds.SoundEffect;
import net.zentetor.uf.R;

import org.junit.Test;

public class MainActivityTest extends HostTest {

    private Activity launchMain() throws Exception {
        Prefs.put(Prefs.wasWelcomeScreenShown, true);
        return AppLauncher.launch(MainActivity.class, null);
    }

    private void tap(Activity activity, int boxId) {
        ((ViewGroup) activity.findViewById(boxId)).findViewById(R.id.box_clickable).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tilesOnTwoPagesPlayThroughTheService() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Activity activity = launchMain();
        tap(activity, R.id.box_rain_light);
        activity.findViewById(R.id.tab_forest).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(activity, R.id.box_forest_birds);
        deliverStarts();
        assertTrue(service.isPlaying());
        assertEquals(2, ModulesManager.getInstance().getPlayerModule().getSounds().size());
        activity.findViewById(R.id.btn_pause).performClick();
        deliverStarts();
        assertTrue(!service.isPlaying());
        activity.findViewById(R.id.btn_play).performClick();
        deliverStarts();
        assertTrue(service.isPlaying());
    }
}
