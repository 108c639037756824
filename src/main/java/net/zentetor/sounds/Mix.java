/*
 * Named, timestamped list of sound and volume pairs that round-trips through JSON under the keys
 * name, createdAt and sounds. One constructor snapshots playing sounds through toSoundVolume; the
 * other rebuilds a mix from the JSON that toJson writes.
 */
package net.zentetor.sounds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mix implements Jsonable {
    private String name;
    private long createdAt;
    private List<SoundVolume> sounds = new ArrayList<>();

    public Mix(String name, long createdAt, Collection<PlayingSound> playingSounds) {
        this.name = name;
        this.createdAt = createdAt;

        for (PlayingSound playingSound : playingSounds) {
            sounds.add(playingSound.toSoundVolume());
        }
    }

    /**
     * Throws JSONException when any key is missing or has the wrong type, since getString, getLong
     * and getJSONArray do not fall back to defaults.
     */
    public Mix(JSONObject json) throws JSONException {
        this.name = json.getString("name");
        this.createdAt = json.getLong("createdAt");

        sounds = new ArrayList<>();
        JSONArray soundsJsonArray = json.getJSONArray("sounds");
        for (int i = 0; i < soundsJsonArray.length(); i++) {
            JSONObject sound = soundsJsonArray.getJSONObject(i);
            SoundVolume soundVolume = new SoundVolume(sound);
            sounds.add(soundVolume);
        }
    }

    /**
     * Returns the field itself, so a caller that changes the list changes this mix.
     */
    public List<SoundVolume> getSounds() {
        return sounds;
    }

    public String getName() {
        return name;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    @Override
    public boolean equals(Object o) {
        // Two mixes are equal when their createdAt values match, whatever their names or sounds;
        // PredefinedMix offsets its timestamps so its mixes stay distinct.
        return o instanceof Mix && (o == this || getCreatedAt() == ((Mix) o).getCreatedAt());
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject mix = new JSONObject();
        mix.put("name", name);
        mix.put("createdAt", createdAt);

        JSONArray sounds = new JSONArray();
        for (SoundVolume sound : this.sounds) {
            JSONObject soundSpec = sound.toJson();
            sounds.put(soundSpec);
        }
        mix.put("sounds", sounds);

        return mix;
    }
}
