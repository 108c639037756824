/*
 * Exercises MainActivity's favorites page through its views: saving the current sounds as a named
 * mix, listing and playing saved mixes, removing them, and the remove-ads button. openFavorites
 * launches the activity once and reuses it. The checks read FavoritesStore and PlayerModule
 * through ModulesManager, and the sounding MediaPlayer volumes through HostTest. volumesOf
 * converts a mix's 0 to 100 volumes into the same sorted 0 to 1 form as soundingVolumes, so the
 * two lists compare directly.
 */
package net.zentetor.nnmgez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.b.a.a.a.c;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.zentetor.HostTest;
import net.zentetor.ambient.modules.FavoritesStore;
import net.zentetor.ambient.modules.ModulesManager;
import net.zentetor.ambient.modules.PlayerModule;
import net.zentetor.nnmgez.prefs.Prefs;
import net.zentetor.sounds.Mix;
import net.zentetor.sounds.Product;
import net.zentetor.sounds.SoundVolume;
import net.zentetor.uf.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FavoritesTest extends HostTest {

    private Activity activity;

    private void openFavorites() throws Exception {
        // Launched once per test. Later calls only tap the tab, which rebuilds the fragment only
        // if another page was showing.
        if (activity == null) {
            activity = launchMain(null);
        }
        activity.findViewById(R.id.tab_favorites).performClick();
        idle();
    }

    /**
     * The click goes to the box's inner clickable view, the one that carries the listener.
     */
    private void tap(int boxId) {
        ((ViewGroup) activity.findViewById(boxId)).findViewById(R.id.box_clickable).performClick();
        idle();
    }

    private static FavoritesStore store() {
        return ModulesManager.getInstance().getFavoritesModule();
    }

    private static PlayerModule player() {
        return ModulesManager.getInstance().getPlayerModule();
    }

    private ViewGroup bars() {
        return activity.findViewById(R.id.favorite_bars_box);
    }

    private String barName(int index) {
        return ((TextView) bars().getChildAt(index).findViewById(R.id.favorite_name)).getText().toString();
    }

    private int barIndex(String name) {
        for (int i = 0; i < bars().getChildCount(); i++) {
            if (barName(i).equals(name)) {
                return i;
            }
        }
        // Fails with the missing name instead of returning a bad index.
        throw new AssertionError("no bar " + name);
    }

    /**
     * A depth-first search for the first EditText in the dialog's views. It returns null if there
     * is none.
     */
    private static EditText findInput(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findInput(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<Float> volumesOf(Mix mix) {
        List<Float> volumes = new ArrayList<>();
        for (SoundVolume sound : mix.getSounds()) {
            // The conversion matches the player's scale, so 30 becomes 0.3.
            volumes.add(sound.getVolume() / 100f);
        }
        Collections.sort(volumes);
        return volumes;
    }

    @Test
    public void addButtonShowsOnlyWithSoundsOnAndSavesNamedMix() throws Exception {
        openFavorites();
        View add = activity.findViewById(R.id.btn_add_new_favorite);
        // With no sounds active, the add button is hidden.
        assertEquals(View.GONE, add.getVisibility());

        activity.findViewById(R.id.tab_rain).performClick();
        idle();
        tap(R.id.box_rain_light);
        tap(R.id.box_rain_ocean);
        // Tapping the boxes starts playback, so the service's start intent has to be delivered.
        deliverStarts();
        openFavorites();
        // The favorites fragment was replaced when the tab changed, so the button is looked up
        // again.
        add = activity.findViewById(R.id.btn_add_new_favorite);
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = findInput(dialog.getWindow().getDecorView());
        Button save = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Save starts disabled because the name is empty.
        assertFalse(save.isEnabled());
        int max = activity.getResources().getInteger(R.integer.favorite_name_max_chars);
        // A new char array is filled with '\0', and replacing each one gives max+1 'a's, one over
        // the limit, which keeps Save disabled.
        input.setText(new String(new char[max + 1]).replace('\0', 'a'));
        assertFalse(save.isEnabled());
        input.setText("Evening");
        assertTrue(save.isEnabled());
        save.performClick();
        idle();

        // The new mix is listed first and selected. The add button hides again, even though the
        // sounds keep playing.
        assertEquals("Evening", barName(0));
        assertTrue(bars().getChildAt(0).isSelected());
        Mix current = store().getSelectedFavorite();
        assertEquals("Evening", current.getName());
        assertEquals(2, current.getSounds().size());
        assertEquals(View.GONE, add.getVisibility());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void barsShowNewestFirstAndTapPlaysThatMix() throws Exception {
        store().addDefaultFavorites(app);
        openFavorites();
        List<Mix> favorites = new ArrayList<>(store().getFavorites());
        // The expected order is newest createdAt first, which the test checks for all 8 default
        // mixes.
        Collections.sort(favorites, (a, b) -> Long.compare(b.getCreatedAt(), a.getCreatedAt()));
        assertEquals(8, bars().getChildCount());
        for (int i = 0; i < favorites.size(); i++) {
            assertEquals(favorites.get(i).getName(), barName(i));
        }

        Mix mix = favorites.get(2);
        // Tapping a bar plays exactly that mix's volumes and selects only that bar.
        bars().getChildAt(2).performClick();
        deliverStarts();
        assertEquals(volumesOf(mix), soundingVolumes());
        assertEquals(mix, store().getSelectedFavorite());
        for (int i = 0; i < bars().getChildCount(); i++) {
            assertEquals(i == 2, bars().getChildAt(i).isSelected());
        }
    }

    @Test
    public void removingKeepsPlayerUnlessTheMixWasSelected() throws Exception {
        store().addDefaultFavorites(app);
        openFavorites();
        // Mixes are chosen by store order but their bars are found by name, because bars are
        // ordered by creation time.
        Mix selected = store().getFavorites().get(2);
        Mix other = store().getFavorites().get(5);
        bars().getChildAt(barIndex(selected.getName())).performClick();
        deliverStarts();

        // Removing a mix that is not selected leaves both the selection and the playback
        // untouched.
        bars().getChildAt(barIndex(other.getName())).findViewById(R.id.btn_remove).performClick();
        idle();
        assertFalse(store().getFavorites().contains(other));
        assertEquals(selected, store().getSelectedFavorite());
        assertEquals(volumesOf(selected), soundingVolumes());

        // Removing the selected mix clears the selection and the player. Two of the 8 defaults are
        // now gone, leaving 6.
        bars().getChildAt(barIndex(selected.getName())).findViewById(R.id.btn_remove).performClick();
        deliverStarts();
        assertEquals(6, store().getFavorites().size());
        assertFalse(store().getFavorites().contains(selected));
        assertNull(store().getSelectedFavorite());
        assertFalse(player().hasSounds());
        assertTrue(soundingVolumes().isEmpty());
    }

    private void waitForBilling() throws InterruptedException {
        // The ownership queries run as AsyncTasks that post their results to the main looper.
        Thread.sleep(200);
        idle();
    }

    @Test
    public void unpaidPurchaseKeepsAdsOn() throws Exception {
        openFavorites();
        waitForBilling();
        View removeAds = activity.findViewById(R.id.button_remove_ads);
        // With nothing owned, the remove-ads button stays visible once the queries finish.
        assertEquals(View.VISIBLE, removeAds.getVisibility());

        removeAds.performClick();
        waitForBilling();
        // The purchase flow leaves the pro flag unset, and both the button and the ad view stay.
        assertFalse(Prefs.get(Prefs.isProVersionPurchased));
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_view).getVisibility());
    }

    @Test
    public void ownedPurchaseRemovesAds() throws Exception {
        c.setOwnedForTest(Product.AD_FREE.getSku());
        openFavorites();
        activity.findViewById(R.id.button_remove_ads).performClick();
        idle();
        // The purchase is recorded in Prefs, so a later MainActivity.onCreate hides the ad view
        // from the start.
        assertTrue(Prefs.get(Prefs.isProVersionPurchased));
        assertEquals(activity.getString(R.string.remove_ads_thank_you_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.button_remove_ads).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ad_view).getVisibility());
    }
}
