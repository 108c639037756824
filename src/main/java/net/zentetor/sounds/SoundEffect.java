/*
 * Enumerates every playable sound with its stable numeric id, raw audio resource, crossfade time,
 * normal and active icons and the view id of its box. The id, audio resource and crossfade reach
 * the player through the SoundConfig methods. Ids are grouped by hundreds per category: rain 1 to
 * 9, forest 100 to 108, city 200 to 208, meditation 300 to 308. fromId maps a stored id back to a
 * constant, which is how the JSON forms in this package restore their sounds.
 */
package net.zentetor.sounds;

import net.zentetor.player.SoundConfig;
import net.zentetor.uf.R;

public enum SoundEffect implements SoundConfig {

    // Rain
    RAIN_LIGHT(1, R.raw.rain_light, R.drawable.ic_rain_light_normal, R.drawable.ic_rain_light_active, R.id.box_rain_light),
    RAIN_MEDIUM(2, R.raw.rain_normal, R.drawable.ic_rain_medium_normal, R.drawable.ic_rain_medium_active, R.id.box_rain_normal),
    RAIN_THUNDER(3, R.raw.rain_thunders, R.drawable.ic_rain_thunder_normal, R.drawable.ic_rain_thunder_active, R.id.box_rain_thunder),
    RAIN_UNDER_UMBRELLA(4, R.raw.rain_under_umbrella, R.drawable.ic_rain_under_umbrella_normal, R.drawable.ic_rain_under_umbrella_active, R.id.box_rain_under_umbrella),
    RAIN_ON_ROOF(5, R.raw.rain_on_roof, R.drawable.ic_rain_on_roof_normal, R.drawable.ic_rain_on_roof_active, R.id.box_rain_on_roof),
    RAIN_ON_WINDOW(6, R.raw.rain_on_window, R.drawable.ic_rain_on_window_normal, R.drawable.ic_rain_on_window_active, R.id.box_rain_on_window),
    RAIN_ON_LEAVES(7, R.raw.rain_on_leaves, R.drawable.ic_rain_on_leaves_normal, R.drawable.ic_rain_on_leaves_active, R.id.box_rain_on_leaves),
    RAIN_WATER(8, R.raw.rain_water, R.drawable.ic_rain_water_normal, R.drawable.ic_rain_water_active, R.id.box_rain_water),
    RAIN_OCEAN(9, R.raw.rain_ocean, R.drawable.ic_rain_ocean_normal, R.drawable.ic_rain_ocean_active, R.id.box_rain_ocean),
    // Forest
    FOREST_FOREST(100, R.raw.forest_forest, R.drawable.ic_forest_normal, R.drawable.ic_forest_active, R.id.box_forest),
    FOREST_CREEK(101, R.raw.forest_creek, R.drawable.ic_forest_creek_normal, R.drawable.ic_forest_creek_active, R.id.box_forest_creek),
    /**
     * Declaration order here differs from the order in SoundCategory.FOREST; only the numeric id
     * is stored, so reordering constants is harmless but changing an id is not.
     */
    FOREST_WATERFALL(102, R.raw.forest_waterfall, R.drawable.ic_forest_waterfall_normal, R.drawable.ic_forest_waterfall_active, R.id.box_forest_waterfall),
    FOREST_BIRDS(103, R.raw.forest_birds, R.drawable.ic_forest_bird_normal, R.drawable.ic_forest_bird_active, R.id.box_forest_birds),
    FOREST_LEAVES(104, R.raw.forest_leaves, R.drawable.ic_forest_leaves_normal, R.drawable.ic_forest_leaves_active, R.id.box_forest_leaves),
    FOREST_WIND(105, R.raw.forest_wind, R.drawable.ic_forest_wind_normal, R.drawable.ic_forest_wind_active, R.id.box_forest_wind),
    FOREST_FIRE(106, R.raw.forest_fire, R.drawable.ic_forest_campfire_normal, R.drawable.ic_forest_campfire_active, R.id.box_forest_fire),
    FOREST_GRASSHOPPER(107, R.raw.forest_grasshoppers, R.drawable.ic_forest_grasshopper_normal, R.drawable.ic_forest_grasshopper_active, R.id.box_forest_grasshopper),
    FOREST_FROGS(108, R.raw.forest_frogs, R.drawable.ic_forest_frog_normal, R.drawable.ic_forest_frog_active, R.id.box_forest_frogs),
    // City
    CITY_CAR(200, R.raw.city_car, R.drawable.ic_city_car_normal, R.drawable.ic_city_car_active, R.id.box_city_car),
    CITY_TRAFFIC(201, R.raw.city_traffic, R.drawable.ic_city_traffic_normal, R.drawable.ic_city_traffic_active, R.id.box_city_traffic),
    CITY_RAILS(202, R.raw.city_rails, R.drawable.ic_city_rails_normal, R.drawable.ic_city_rails_active, R.id.box_city_rails),
    CITY_SUBWAY(203, R.raw.city_subway, R.drawable.ic_city_subway_normal, R.drawable.ic_city_subway_active, R.id.box_city_subway),
    CITY_AIRPLANE(204, R.raw.city_airplane, R.drawable.ic_city_airplane_normal, R.drawable.ic_city_airplane_active, R.id.box_city_airplane),
    CITY_RESTAURANT(205, R.raw.city_restaurant, R.drawable.ic_city_restaurant_normal, R.drawable.ic_city_restaurant_active, R.id.box_city_restaurant),
    /**
     * Uses the six-argument constructor with a 200 ms crossfade instead of the 4100 ms default.
     */
    CITY_KEYBOARD(206, R.raw.city_keyboard, 200, R.drawable.ic_city_keyboard_normal, R.drawable.ic_city_keyboard_active, R.id.box_city_keyboard),
    CITY_FAN(207, R.raw.city_fan, R.drawable.ic_city_fan_normal, R.drawable.ic_city_fan_active, R.id.box_city_fan),
    CITY_WASHING_MACHINE(208, R.raw.city_washing_machine, R.drawable.ic_city_washing_maschine_normal, R.drawable.ic_city_washing_maschine_active, R.id.box_washing_machine),
    // Meditation
    MEDITATION_PIANO(300, R.raw.meditation_piano, R.drawable.ic_meditation_piano_normal, R.drawable.ic_meditation_piano_active, R.id.box_meditation_piano),
    /**
     * Flute, bowl and bell pass an explicit 1000 ms crossfade instead of the default.
     */
    MEDITATION_FLUTE(301, R.raw.meditation_flute, 1000, R.drawable.ic_meditation_flute_normal, R.drawable.ic_meditation_flute_active, R.id.box_meditation_flute),
    MEDITATION_STONES(302, R.raw.meditation_stones, R.drawable.ic_meditation_stones_normal, R.drawable.ic_meditation_stones_active, R.id.box_meditation_bamboo),
    MEDITATION_BOWL(303, R.raw.meditation_bowl, 1000, R.drawable.ic_meditation_bowl_normal, R.drawable.ic_meditation_bowl_active, R.id.box_meditation_bowl),
    MEDITATION_BELL(304, R.raw.meditation_bells, 1000, R.drawable.ic_meditation_bell_normal, R.drawable.ic_meditation_bell_active, R.id.box_meditation_bell),
    MEDITATION_WIND_CHIMES(305, R.raw.meditation_wind_chimes, R.drawable.ic_meditation_wind_chimes_normal, R.drawable.ic_meditation_wind_chimes_active, R.id.box_meditation_wind_chimes),
    MEDITATION_WHITE_NOISE(306, R.raw.meditation_white_noise, R.drawable.ic_meditation_white_noise_normal, R.drawable.ic_meditation_white_noise_active, R.id.box_meditation_white_noise),
    MEDITATION_PINK_NOISE(307, R.raw.meditation_pink_noise, R.drawable.ic_meditation_pink_noise_normal, R.drawable.ic_meditation_pink_noise_active, R.id.box_meditation_pink_noise),
    MEDITATION_BROWN_NOISE(308, R.raw.meditation_brown_noise, R.drawable.ic_meditation_brown_noise_normal, R.drawable.ic_meditation_brown_noise_active, R.id.box_meditation_brown_noise),
    /**
     * The lone semicolon ends the constant list; the trailing comma before it lets a constant be
     * appended without editing the previous line.
     */
    ;

    /**
     * Persisted identifier, written to JSON as soundId and returned as text by getKey; changing
     * one makes previously saved JSON resolve through fromId to another constant or to the
     * RAIN_LIGHT fallback.
     */
    private final int soundId;
    private final int rawResId;
    /**
     * Stored as long because getCrossfadeDuration in SoundConfig returns long; the five-argument
     * constructor widens its int default into this field.
     */
    private final long crossfadeDuration;
    private final int iconNormalRes;
    private final int iconActiveRes;
    /**
     * View id of the layout box that shows this sound, taken from R.id rather than from the
     * drawable or raw resources.
     */
    private final int boxId;

    /**
     * Five-argument form used by most constants; the crossfade defaults to 4100 ms.
     */
    SoundEffect(int soundId, int rawResId, int iconNormalRes, int iconActiveRes, int boxId) {
        this(soundId, rawResId, 4100, iconNormalRes, iconActiveRes, boxId);
    }

    /**
     * Nothing here checks that ids are unique, and the crossfade can be any long.
     */
    SoundEffect(int soundId, int rawResId, long crossfadeDuration, int iconNormalRes, int iconActiveRes, int boxId) {
        this.soundId = soundId;
        this.rawResId = rawResId;
        this.crossfadeDuration = crossfadeDuration;
        this.iconNormalRes = iconNormalRes;
        this.iconActiveRes = iconActiveRes;
        this.boxId = boxId;
    }

    /**
     * Same value as getKey but as an int; this is the form PlayingSound and SoundVolume write into
     * JSON.
     */
    public int getSoundId() {
        return soundId;
    }

    @Override
    public String getKey() {
        // The player key is the decimal id, for example "206" for CITY_KEYBOARD, so keys stay
        // distinct only as long as the ids do.
        return String.valueOf(soundId);
    }

    @Override
    public int getResId() {
        return rawResId;
    }

    @Override
    public long getCrossfadeDuration() {
        return crossfadeDuration;
    }

    public int getIconNormalRes() {
        return iconNormalRes;
    }

    public int getIconActiveRes() {
        return iconActiveRes;
    }

    public int getBoxId() {
        return boxId;
    }

    public static SoundEffect fromId(int id) {
        // Unknown ids, including 0 or negative values from corrupt JSON, fall back to RAIN_LIGHT
        // rather than null, so callers never see null but cannot tell a bad id from a real id of
        // 1.
        SoundEffect result = RAIN_LIGHT;
        // Linear scan over all 36 constants, where values() returns a fresh array on each call.
        // The break stops at the first match, so with duplicate ids the earlier-declared constant
        // would win; for example, fromId(301) stops at MEDITATION_FLUTE.
        for (SoundEffect soundEffect : values()) {
            if (soundEffect.getSoundId() == id) {
                result = soundEffect;
                break;
            }
        }
        return result;
    }
}
