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
 * sessionChanged holds the last isDefaultAvailable value reported, so the listener fires only when
 * it changes.
 */
class FavoritesManager implements FavoritesStore {

    private Context context;
    private List<Mix> sessions;
    private Mix currentSession;
    private boolean sessionChanged;
    private ChangeListener listener;
    private boolean suppressNotify = false;

    /**
     * Requires ModulesManager to be installed, because it reaches the player module.
     */
    public FavoritesManager(Context context) {
        this.context = context;
        this.sessions = loadSessions();
        this.currentSession = loadCurrentSession();
        sessionChanged = isDefaultAvailable();
        // Any change of the sounds clears the selection, except changes caused by
        // setCurrentSession's own loadMix and saveSoundStates.
        playerModule().addSoundsListener(new PlayerModule.SoundsListener() {
            @Override
            public void onSoundsChanged() {
                if (!suppressNotify){
                    clearCurrentSession();
                    if (sessionChanged != isDefaultAvailable()){
                        sessionChanged = isDefaultAvailable();
                        notifyListener();
                    }
                }
            }
        });
    }

    @Override
    public void importPresets(Context context) {
        // Appends without checking for duplicates, so a second call stores the presets twice.
        Mix[] mixes = PredefinedMix.buildAll(context);
        sessions.addAll(Arrays.asList(mixes));
        saveSessions();
    }

    @Override
    public boolean isDefaultAvailable() {
        // True only when no mix is selected and some sound is on.
        return currentSession == null && playerModule().hasSounds();
    }

    @Override
    public Mix createSession(String title) {
        // Snapshots the currently playing sounds and selects the new mix without restarting
        // playback.
        Map<SoundEffect, PlayingSound> sounds = playerModule().getSounds();
        long creationTime = System.currentTimeMillis();
        Mix mix = new Mix(title, creationTime, sounds.values());
        sessions.add(mix);
        saveSessions();
        setCurrentSession(mix, false);
        return mix;
    }

    private PlayerModule playerModule() {
        return ModulesManager.getInstance().getPlayerModule();
    }

    @Override
    public List<Mix> getSessions() {
        // Returns the live list. Changes made through it are not saved.
        return sessions;
    }

    @Override
    public void deleteSession(Mix favoriteMix) {
        // Removal relies on Mix.equals, and so does the current-selection check below.
        sessions.remove(favoriteMix);
        saveSessions();
        if (favoriteMix.equals(currentSession)) {
            clearCurrentSession();
        }
    }

    @Override
    public void selectSession(Mix favoriteMix) {
        setCurrentSession(favoriteMix, true);
    }

    private void setCurrentSession(Mix favoriteMix, boolean andPlay){
        this.currentSession = favoriteMix;
        this.sessionChanged = false;
        saveCurrentSession(currentSession);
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
    public Mix getCurrentSession() {
        return currentSession;
    }

    /**
     * No-op when nothing is selected, so the listener only hears about real clears.
     */
    public void clearCurrentSession() {
        if (currentSession != null) {
            currentSession = null;
            saveCurrentSession(currentSession);
            notifyListener();
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onChanged();
        }
    }

    @Override
    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    /**
     * A missing, empty or unparsable saved selection loads as null.
     */
    private Mix loadCurrentSession(){
        return Prefs.readJsonObject(Prefs.selectedFavorite, new JsonParser<Mix>() {
            @Override
            public Mix fromJson(JSONObject jsonObject) throws JSONException {
                return new Mix(jsonObject);
            }
        });
    }

    private void saveCurrentSession(Mix favoriteMix){
        // Null is stored as an empty string, meaning no selection.
        Prefs.writeJsonObject(Prefs.selectedFavorite, favoriteMix);
    }

    private List<Mix> loadSessions() {
        return Prefs.readJsonArray(Prefs.favorites, new JsonParser<Mix>() {
            @Override
            public Mix fromJson(JSONObject jsonObject) throws JSONException {
                return new Mix(jsonObject);
            }
        });
    }

    private void saveSessions(){
        Prefs.writeJsonArray(Prefs.favorites, sessions);
    }
}
