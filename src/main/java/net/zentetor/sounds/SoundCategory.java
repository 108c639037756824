/*
 * Groups the sound effects into four categories, each carrying the drawables for a seek bar's
 * thumb and progress track. It answers which category an effect belongs to through a reverse map
 * from effect to category, built lazily on first lookup.
 */
package net.zentetor.sounds;

import static net.zentetor.sounds.SoundEffect.*;

import java.util.HashMap;
import java.util.Map;

import net.zentetor.uf.R;

public enum SoundCategory {

    RAIN(R.drawable.seek_thumb_rain,
            R.drawable.seek_bar_progress_rain,
            RAIN_LIGHT,
            RAIN_MEDIUM,
            RAIN_THUNDER,
            RAIN_UNDER_UMBRELLA,
            RAIN_ON_ROOF,
            RAIN_ON_WINDOW,
            RAIN_ON_LEAVES,
            RAIN_WATER,
            RAIN_OCEAN
    ),
    FOREST(R.drawable.seek_thumb_forest,
            R.drawable.seek_bar_progress_forest,
            FOREST_FOREST,
            FOREST_CREEK,
            FOREST_LEAVES,
            FOREST_BIRDS,
            FOREST_WATERFALL,
            FOREST_WIND,
            FOREST_FIRE,
            FOREST_GRASSHOPPER,
            FOREST_FROGS
    ),
    CITY(R.drawable.seek_thumb_city,
            R.drawable.seek_bar_progress_city,
            CITY_CAR,
            CITY_TRAFFIC,
            CITY_RAILS,
            CITY_SUBWAY,
            CITY_AIRPLANE,
            CITY_RESTAURANT,
            CITY_KEYBOARD,
            CITY_FAN,
            CITY_WASHING_MACHINE
    ),
    MEDITATION(R.drawable.seek_thumb_meditation,
            R.drawable.seek_bar_progress_meditation,
            MEDITATION_PIANO,
            MEDITATION_FLUTE,
            MEDITATION_STONES,
            MEDITATION_BOWL,
            MEDITATION_BELL,
            MEDITATION_WIND_CHIMES,
            MEDITATION_WHITE_NOISE,
            MEDITATION_PINK_NOISE,
            MEDITATION_BROWN_NOISE
    );

    private int thumbRes;
    private int progressRes;
    private SoundEffect[] sounds;

    SoundCategory(int thumbRes, int progressRes, SoundEffect... sounds) {
        this.thumbRes = thumbRes;
        this.progressRes = progressRes;
        this.sounds = sounds;
    }

    /**
     * Null until the first forSound call; getSoundToGroupMap fills it once and returns the same
     * map on every later call.
     */
    private static Map<SoundEffect, SoundCategory> soundToGroup = null;

    public int getThumbRes() {
        return thumbRes;
    }

    public int getProgressRes() {
        return progressRes;
    }

    /**
     * Returns the enum's own array rather than a copy, so callers must not write into it; a change
     * would also alter what the reverse map contains if it is built afterwards.
     */
    public SoundEffect[] getSounds() {
        return sounds;
    }

    public static SoundCategory forSound(SoundEffect sound) {
        SoundCategory result = getSoundToGroupMap().get(sound);
        // An effect listed in no category maps to RAIN instead of null, so callers always get a
        // category to style with.
        return result == null ? RAIN : result;
    }

    private static Map<SoundEffect, SoundCategory> getSoundToGroupMap() {
        if (soundToGroup == null) {
            soundToGroup = new HashMap<SoundEffect, SoundCategory>();
            // Categories are visited in declaration order, and put overwrites, so a sound listed
            // in two categories would end up mapped to the later one.
            for (SoundCategory category : SoundCategory.values()) {
                for (SoundEffect sound : category.getSounds()) {
                    soundToGroup.put(sound, category);
                }
            }
        }
        return soundToGroup;
    }
}
