/*
 * Pairs a sound effect with a volume, without a playing flag, and round-trips it through JSON
 * using the same soundId and volume keys as PlayingSound; an unknown id loads as RAIN_LIGHT
 * through fromId.
 */
package net.zentetor.sounds;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundVolume implements Jsonable {

    private SoundEffect sound;
    private int volume;

    public SoundVolume(JSONObject json) throws JSONException {
        this.sound = SoundEffect.fromId(json.getInt("soundId"));
        this.volume = json.getInt("volume");
    }

    public SoundVolume(SoundEffect sound, int volume) {
        this.sound = sound;
        this.volume = volume;
    }

    public SoundEffect getSound() {
        return sound;
    }

    public int getVolume() {
        return volume;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("soundId", sound.getSoundId());
        json.put("volume", volume);
        return json;
    }
}
