/*
 * Shows the saved favorite mixes as bars, lets the user name and save a new favorite, select one
 * or delete one, and, while ads are still on and billing is supported, offers a purchase that
 * removes them. Favorites live in a store reached through the modules manager; this fragment keeps
 * a map from each mix to its bar and, when the store reports a change, re-reads whether another
 * favorite may be added and repaints the selection. Bar actions and billing results come back
 * through the two listener interfaces it implements, and each action is also logged to analytics.
 */
package net.zentetor.nnmgez.screens;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.b.a.a.a.h;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zentetor.nnmgez.MainActivity;
import net.zentetor.nnmgez.SettingsActivity;
import net.zentetor.nnmgez.animation.AnimationAdapter;
import net.zentetor.nnmgez.animation.CollapseAnimation;
import net.zentetor.ambient.modules.FavoritesStore;
import net.zentetor.ambient.modules.ModulesManager;
import net.zentetor.ambient.modules.PlayerModule;
import net.zentetor.nnmgez.prefs.Analytics;
import net.zentetor.nnmgez.prefs.BillingManager;
import net.zentetor.nnmgez.prefs.FontManager;
import net.zentetor.nnmgez.prefs.FontManager.FontType;
import net.zentetor.nnmgez.prefs.Prefs;
import net.zentetor.nnmgez.prefs.TimeUtils;
import net.zentetor.sounds.Mix;
import net.zentetor.sounds.Product;
import net.zentetor.sounds.SoundVolume;
import net.zentetor.nnmgez.analytics.AnalyticsEvent;
import net.zentetor.ui.FavoriteBar;
import net.zentetor.uf.R;

public class FavoritesFragment extends Fragment implements
        FavoriteBar.FavoriteBarListener, BillingManager.Listener {

    private ViewGroup rootView;
    /**
     * Keyed by Mix, so the lookups in updateSelection and the removal in onRemove depend on Mix
     * equality; an entry is added when a bar is inflated and dropped when its favorite is deleted.
     */
    private Map<Mix, FavoriteBar> favoriteBars = new HashMap<>();
    private LinearLayout favoriteBarsBox;
    private Button addButton;
    /**
     * Stays null when the app is already ad-free or billing is unsupported, which is why onDestroy
     * checks it before disconnecting.
     */
    private BillingManager billingHelper;
    /**
     * Assigned only in setupRemoveAdsButton, so it is set on the same path as billingHelper.
     */
    private Button removeAdsButton;

    private FavoritesStore.ChangeListener favoritesListener = new FavoritesStore.ChangeListener() {
        @Override
        public void onChanged() {
            refreshFavorites(); // On data change reset state from model
            updateSelection();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_favorites, container, false);

        // setupAddButton runs before anything else touches addButton, because refreshFavorites and
        // the change listener both use it; the listener is registered only once the bars exist, so
        // a change repaints a complete list.
        setupTitle();
        setupAddButton();
        loadFavoriteBars();
        setupSettingsButton();

        // The store holds a single listener; onDestroyView sets it back to null.
        getFavoritesManager().setChangeListener(favoritesListener);

        // The remove-ads button is made visible only on this path, when no purchase has been
        // recorded yet and the device supports billing.
        if (!isAdFree() && BillingManager.isBillingSupported(getContext())) {
            billingHelper = new BillingManager(getContext(), Product.getPublicKey(),
                    Product.values(), this);

            setupRemoveAdsButton();
        }

        return rootView;
    }

    private void setupSettingsButton() {
        Button settingsButton = rootView.findViewById(R.id.button_settings);
        FontManager.applyFont(settingsButton, FontType.LATO_BOLD);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SettingsActivity.class));
            }
        });
    }

    private void setupRemoveAdsButton() {
        removeAdsButton = rootView.findViewById(R.id.button_remove_ads);
        removeAdsButton.setVisibility(View.VISIBLE);
        FontManager.applyFont(removeAdsButton, FontType.LATO_BOLD);
        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                billingHelper.purchase(getActivity(), Product.AD_FREE);
                // Logs the click with days since first install as the parameter text and hours
                // since first install as the value.
                Analytics.logEventWithParamsAndValue(AnalyticsEvent.REMOVE_ADS_CLICKED,
                        String.valueOf(TimeUtils.daysSinceFirstInstall()), TimeUtils.hoursSinceFirstInstall());
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Detaching here stops store changes from repainting views that no longer exist.
        getFavoritesManager().setChangeListener(null);
        super.onDestroyView();
    }

    private void setupTitle() {
        FontManager.applyFont(rootView.findViewById(R.id.page_title), FontType.LATO_BOLD);
    }

    private void setupAddButton() {
        addButton = rootView.findViewById(R.id.btn_add_new_favorite);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewFavoriteDialog();
            }
        });
        FontManager.applyFont(addButton, FontType.LATO_BOLD);

        // Sets the button's first visibility from the store, hiding it when no more favorites can
        // be added.
        refreshFavorites();
    }

    private void refreshFavorites() {
        setAddButtonVisible(getFavoritesManager().canAddFavorite());
    }

    private void showNewFavoriteDialog() {
        // Both limits come from integer resources and go to inputRange, so the dialog checks the
        // name length before the callback runs.
        int minChars = getResources().getInteger(R.integer.favorite_name_min_chars);
        int maxChars = getResources().getInteger(R.integer.favorite_name_max_chars);

        new MaterialDialog.Builder(getContext())
                .title(R.string.enter_favorite_name_dialog_header)
                .content(R.string.enter_favorite_name_dialog_content)
                .inputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .widgetColorRes(R.color.favorite_bar_tint)
                .positiveColorRes(R.color.dark_favorites)
                .negativeColorRes(R.color.dark_favorites)
                .positiveText(R.string.save)
                .inputRange(minChars, maxChars)
                .input(R.string.enter_favorite_name_hint, 0, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                        createFavorite(charSequence.toString());
                    }
                })
                .show();
    }


    public void createFavorite(String name) {
        // Hidden straight away; a later refreshFavorites shows it again only if the store reports
        // that another favorite can be added.
        setAddButtonVisible(false);
        // The store builds the favorite; its bar is then inserted at the top, and updateSelection
        // marks whichever favorite the store reports as selected.
        Mix favorite = getFavoritesManager().createFavorite(name);
        addFavoriteBar(favorite);
        updateSelection();

        // Log new favorite created event
        Analytics.logEventWithParamsAndValue(AnalyticsEvent.FAVORITE_CREATED, String.valueOf(favorite.getSounds().size()), favorite.getSounds().size());
        // For each sound in favorite report that it is used in a favorite
        for (SoundVolume v: favorite.getSounds()) {
            // One event per sound, with the sound's name as parameter and its volume as value, so
            // a three-sound favorite logs four events counting FAVORITE_CREATED.
            Analytics.logEventWithParamsAndValue(AnalyticsEvent.SOUND_USED_IN_FAVORITE, v.getSound().toString(), v.getVolume());
        }

        // Called once, after every event for this action has been logged.
        Analytics.flush();
    }

    private void loadFavoriteBars() {
        favoriteBarsBox = rootView.findViewById(R.id.favorite_bars_box);
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        List<Mix> favorites = getFavoritesManager().getFavorites();

        // Sorts ascending by creation time; because each bar is inserted at index 0, the newest
        // ends up on top. Example: favorites created at 100, 200 and 300 are inserted in that
        // order and display as 300, 200, 100.
        Collections.sort(favorites, new Comparator<Mix>() {
            @Override
            public int compare(Mix o1, Mix o2) {
                long d1 = o1.getCreatedAt();
                long d2 = o2.getCreatedAt();

                // Compares explicitly rather than subtracting the two longs, whose difference
                // would not fit the int result.
                if (d1 > d2) {
                    return 1;
                } else if (d1 == d2) {
                    return 0;
                } else {
                    return -1;
                }
            }
        });

        for (Mix favorite : favorites) {
            inflateFavoriteBar(layoutInflater, favorite);
        }

        updateSelection();
    }

    private void updateSelection() {
        Mix selected = getFavoritesManager().getSelectedFavorite();

        for (Map.Entry<Mix, FavoriteBar> entry : favoriteBars.entrySet()) {
            // A null selection leaves every bar unselected.
            if (selected != null && selected.equals(entry.getKey())) {
                entry.getValue().setSelected(true);
            } else {
                entry.getValue().setSelected(false);
            }
        }
    }

    private void addFavoriteBar(Mix favorite) {
        Context context = rootView.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        inflateFavoriteBar(layoutInflater, favorite);
    }

    private void inflateFavoriteBar(LayoutInflater layoutInflater, Mix favorite) {
        ViewGroup favoriteBarCard = (ViewGroup) layoutInflater.inflate(
                R.layout.favorite_bar, favoriteBarsBox, false);

        // Index 0 places each new bar above the existing ones, matching the newest-first order
        // built in loadFavoriteBars.
        favoriteBarsBox.addView(favoriteBarCard, 0);
        final FavoriteBar favoriteBar = new FavoriteBar(favoriteBarCard, favorite, this);
        favoriteBars.put(favorite, favoriteBar);
    }

    @Override
    public void onRemove(final Mix favorite, final FavoriteBar favoriteBar) {
        // Only the view waits for the collapse to finish; the map, store and player below are
        // updated at once.
        favoriteBar.animateCollapse(new AnimationAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {

                // Remove the view after the animation finishes
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a later pass of the main loop, outside the animation's end
                        // callback that is still running.
                        favoriteBarsBox.removeView(favoriteBar.getView());
                    }
                });
            }
        });

        // If this was currently selected -> stop the sounds
        Mix selectedFavorite = getFavoritesManager().getSelectedFavorite();
        if (selectedFavorite != null && selectedFavorite.equals(favorite)) {
            getPlayer().reset();
        }
        // Dropping the entry keeps later selection updates from touching this bar while it
        // animates out.
        favoriteBars.remove(favorite);
        getFavoritesManager().removeFavorite(favorite);

        // The parameter is the favorite's sound count and the value its age in hours, so a
        // two-sound mix made 30 hours ago logs "2" with 30.
        Analytics.logEventWithParamsAndValue(AnalyticsEvent.FAVORITE_DELETED, String.valueOf(favorite.getSounds().size()), TimeUtils.hoursBetween(favorite.getCreatedAt(), System.currentTimeMillis()));
        Analytics.flush();
    }

    @Override
    public void onSelected(Mix favorite) {
            // Selecting a favorite collapses the add button with an animation instead of hiding it
            // outright.
            getFavoritesManager().selectFavorite(favorite);
            animateAddButtonCollapse();

            updateSelection();
            Analytics.logEventWithValue(AnalyticsEvent.FAVORITE_SELECTED, favorite.getSounds().size());
    }

    private FavoritesStore getFavoritesManager() {
        return ModulesManager.getInstance().getFavoritesModule();
    }

    private PlayerModule getPlayer() {
        return ModulesManager.getInstance().getPlayerModule();
    }

    private void setAddButtonVisible(boolean visible) {
        addButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void animateAddButtonCollapse() {
        CollapseAnimation animation = new CollapseAnimation(addButton);
        animation.setDuration(getResources().getInteger(R.integer.favorite_bar_collapse_duration));
        addButton.startAnimation(animation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Falls back to the default handling only when the billing helper did not consume the
        // result.
        if(!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (billingHelper != null) {
            billingHelper.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onPurchased(Product product) {
        if (Product.AD_FREE == product) {
            removeAds();

            // A purchase result can arrive after the fragment has left its activity, so only the
            // toast is guarded while the preference and the log still run.
            if (canUpdateUi()) {
                Toast.makeText(getContext(), R.string.remove_ads_thank_you_toast, Toast.LENGTH_LONG).show();
            }
            Analytics.logEventWithParamsAndValue(AnalyticsEvent.REMOVE_ADS_SUCCESS,
                    String.valueOf(TimeUtils.daysSinceFirstInstall()), TimeUtils.hoursSinceFirstInstall());
        }
    }

    @Override
    public void onAdsRemoved() {
        removeAds();
    }

    private boolean isAdFree() {
        // Reads the same preference that removeAds sets to true.
        return Prefs.get(Prefs.isProVersionPurchased);
    }

    private void removeAds() {
        // Stored before the UI check, so the flag is recorded even when no view is attached.
        Prefs.put(Prefs.isProVersionPurchased, true);
        if (canUpdateUi()) {
            removeAdsButton.setVisibility(View.GONE);
            ((MainActivity)getActivity()).hideAds();
        }
        Analytics.flush();
    }

    @Override
    public void onError(int errorCode, Throwable error) {
        // Billing errors are ignored
    }

    @Override
    public void onRestored(Product product, h skuDetails) {
        if (Product.AD_FREE == product) {
            // Only the ad-free product's details change the button text.
            showPrice(skuDetails);
        }
    }

    private void showPrice(h skuDetails) {
        if (canUpdateUi()) {
            // Puts the product's price text into a formatted string resource.
            removeAdsButton.setText(getResources().getString(R.string.remove_ads_button_with_price, skuDetails.o));
        }
    }

    private boolean canUpdateUi() {
        // getActivity is null before attach and after detach, and isAdded is false once the
        // fragment has been removed.
        return getActivity() != null && isAdded();
    }
}
