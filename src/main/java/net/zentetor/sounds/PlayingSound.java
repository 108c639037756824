/*
 * Holds one sound effect with its volume and a playing flag, and converts that state to and from a
 * JSON object keyed by the effect's numeric id. toSoundVolume drops the flag to give the
 * volume-only form.
 */
package net.zentetor.sounds;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayingSound implements Jsonable {
	private SoundEffect sound;
	private int volume;
	private boolean playing;

	public PlayingSound(SoundEffect sound) {
        // A new instance starts stopped at volume 50; no range is enforced on volume anywhere in
        // this class.
        this(sound, false, 50);
	}

	public PlayingSound(SoundEffect sound, boolean isPlaying, int volume) {
		this.sound = sound;
		this.volume = volume;
		this.playing = isPlaying;
	}

    public PlayingSound(JSONObject json) throws JSONException {
        // An unknown soundId does not fail here, because fromId falls back to RAIN_LIGHT; a
        // missing key throws JSONException instead.
        this.sound = SoundEffect.fromId(json.getInt("soundId"));
        this.volume = json.getInt("volume");
        this.playing = json.getBoolean("isPlaying");
    }

    public SoundEffect getSound() {
        return sound;
    }

	public boolean isPlaying() {
		return playing;
	}
	
	public void setPlaying(boolean playing) {
		this.playing  = playing;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public SoundVolume toSoundVolume() {
		return new SoundVolume(sound, volume);
	}

	@Override
	public String toString() {
		return sound.toString() + " playing: " + playing + " volume: " + volume;
	}

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("soundId", sound.getSoundId());
        json.put("volume", volume);
        json.put("isPlaying", playing);
        return json;
    }
}
