/*
 * Keeps the list of saved mixes and the selected one in memory and writes every change to
 * preferences as JSON. It listens to the player module so that any sound change it did not cause
 * itself ends the selection. It tells one ChangeListener when the selection is cleared or when the
 * answer of canAddFavorite flips. Selecting a favorite loads that mix into the player with the
 * listener muted. Prefs must be initialized before construction, since the constructor reads saved
 * state from it.
 */
package net.zentetor.ambient.modules;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.zentetor.nnmgez.prefs.Prefs;
import net.zentetor.sounds.JsonParser;
import net.zentetor.sounds.Mix;
import net.zentetor.sounds.PlayingSound;
import net.zentetor.sounds.PredefinedMix;
import net.zentetor.sounds.SoundEffect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the saved mixes and the selected mix, persisted under FAVORITES and SELECTED_FAVORITE.
 * canAddReported holds the last canAddFavorite value reported, so the listener fires only when
 * it changes.
 */
class FavoritesManager implements FavoritesStore {

    private Context context;
    private List<Mix> favorites;
    private Mix selectedFavorite;
    private boolean canAddReported;
    private ChangeListener listener;
    private boolean suppressNotify = false;

    public FavoritesManager(Context context) {
        this.context = context;
        this.favorites = loadFavorites();
        this.selectedFavorite = loadSelectedFavorite();
        // Seeded with the current value, so the first sound change notifies only if it really
        // flips the answer.
        canAddReported = canAddFavorite();
        // Any change of the sounds clears the selection, except changes caused by
        // setSelectedFavorite's own loadMix and saveSoundStates.
        playerModule().addSoundsListener(new PlayerModule.SoundsListener() {
            @Override
            public void onSoundsChanged() {
                if (!suppressNotify){
                    clearSelectedFavorite();
                    // Checked after clearing, so with a mix selected and sounds still on the value
                    // goes from false to true and the listener can fire twice: once from
                    // clearSelectedFavorite and once here.
                    if (canAddReported != canAddFavorite()){
                        canAddReported = canAddFavorite();
                        notifyListener();
                    }
                }
            }
        });
    }

    @Override
    public void addDefaultFavorites(Context context) {
        Mix[] mixes = PredefinedMix.buildAll(context);
        // Appends to whatever is already saved with no duplicate check, so a second call adds the
        // predefined mixes again.
        favorites.addAll(Arrays.asList(mixes));
        saveFavorites();
    }

    @Override
    public boolean canAddFavorite() {
        // True only when no mix is selected and some sound is on.
        return selectedFavorite == null && playerModule().hasSounds();
    }

    @Override
    public Mix createFavorite(String title) {
        Map<SoundEffect, PlayingSound> sounds = playerModule().getSounds();
        long creationTime = System.currentTimeMillis();
        // The mix is built from the player's current sounds and is then selected without playing,
        // because the player already holds exactly these sounds.
        Mix mix = new Mix(title, creationTime, sounds.values());
        favorites.add(mix);
        saveFavorites();
        setSelectedFavorite(mix, false);
        return mix;
    }

    private PlayerModule playerModule() {
        return ModulesManager.getInstance().getPlayerModule();
    }

    @Override
    public List<Mix> getFavorites() {
        // Returns the live list, not a copy; edits made through it are not persisted until this
        // class next saves.
        return favorites;
    }

    @Override
    public void removeFavorite(Mix favoriteMix) {
        // Removal goes by equals, and the list is saved even if the mix was not present.
        favorites.remove(favoriteMix);
        saveFavorites();
        if (favoriteMix.equals(selectedFavorite)) {
            clearSelectedFavorite();
        }
    }

    @Override
    public void selectFavorite(Mix favoriteMix) {
        setSelectedFavorite(favoriteMix, true);
    }

    private void setSelectedFavorite(Mix favoriteMix, boolean andPlay){
        this.selectedFavorite = favoriteMix;
        // While a mix is selected canAddFavorite is false, so the reported value is set to match
        // without notifying.
        this.canAddReported = false;
        saveSelectedFavorite(selectedFavorite);
        if (andPlay){
            // Set around loadMix and saveSoundStates so that change callbacks fired synchronously by
            // switching mixes don't clear the selection just made.
            suppressNotify = true;
            playerModule().loadMix(favoriteMix);
            playerModule().saveSoundStates();
            suppressNotify = false;
        }
    }

    @Override
    public Mix getSelectedFavorite() {
        return selectedFavorite;
    }

    public void clearSelectedFavorite() {
        if (selectedFavorite != null) {
            selectedFavorite = null;
            // Writing null stores an empty string, which loadSelectedFavorite reads back as null.
            saveSelectedFavorite(selectedFavorite);
            notifyListener();
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    @Override
    public void setChangeListener(ChangeListener listener) {
        this.listener = listener;
    }

    private Mix loadSelectedFavorite(){
        // Yields null when nothing is stored or the stored JSON fails to parse.
        return Prefs.readJsonObject(Prefs.selectedFavorite, new JsonParser<Mix>() {
            @Override
            public Mix fromJson(JSONObject jsonObject) throws JSONException {
                return new Mix(jsonObject);
            }
        });
    }

    private void saveSelectedFavorite(Mix favoriteMix){
        Prefs.writeJsonObject(Prefs.selectedFavorite, favoriteMix);
    }

    private List<Mix> loadFavorites() {
        // Missing data gives an empty list rather than null.
        return Prefs.readJsonArray(Prefs.favorites, new JsonParser<Mix>() {
            @Override
            public Mix fromJson(JSONObject jsonObject) throws JSONException {
                return new Mix(jsonObject);
            }
        });
    }

    private void saveFavorites(){
        Prefs.writeJsonArray(Prefs.favorites, favorites);
    }
}
