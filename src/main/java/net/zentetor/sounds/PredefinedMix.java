/*
 * Built-in mixes, each a name string resource plus fixed sound and volume pairs. buildAll turns
 * every constant into a Mix, resolving the name through the given Context. It first converts each
 * pair into a PlayingSound, because the Mix constructor takes playing sounds and reads them back
 * through toSoundVolume.
 */
package net.zentetor.sounds;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.zentetor.uf.R;

public enum PredefinedMix {
    NO1(R.string.predefined_no_1,
            new SoundVolume(SoundEffect.RAIN_MEDIUM, 80),
            new SoundVolume(SoundEffect.RAIN_THUNDER, 20),
            new SoundVolume(SoundEffect.MEDITATION_PIANO, 70)),

    NO2(R.string.predefined_no_2,
            new SoundVolume(SoundEffect.RAIN_ON_LEAVES, 90),
            new SoundVolume(SoundEffect.FOREST_FOREST, 60),
            new SoundVolume(SoundEffect.FOREST_BIRDS, 15)),

    NO3(R.string.predefined_no_3,
            new SoundVolume(SoundEffect.FOREST_WIND, 20),
            new SoundVolume(SoundEffect.FOREST_FIRE, 90)),

    NO4(R.string.predefined_no_4,
            new SoundVolume(SoundEffect.CITY_SUBWAY, 20),
            new SoundVolume(SoundEffect.MEDITATION_PIANO, 100),
            new SoundVolume(SoundEffect.MEDITATION_BROWN_NOISE, 10)),

    NO5(R.string.predefined_no_5,
            new SoundVolume(SoundEffect.MEDITATION_STONES, 100),
            new SoundVolume(SoundEffect.FOREST_CREEK, 15),
            new SoundVolume(SoundEffect.FOREST_BIRDS, 10)),

    NO6(R.string.predefined_no_6,
            new SoundVolume(SoundEffect.RAIN_OCEAN, 50),
            new SoundVolume(SoundEffect.MEDITATION_FLUTE, 100),
            new SoundVolume(SoundEffect.MEDITATION_WIND_CHIMES, 10)),

    NO7(R.string.predefined_no_7,
            new SoundVolume(SoundEffect.MEDITATION_BELL, 5),
            new SoundVolume(SoundEffect.MEDITATION_WHITE_NOISE, 25)),

    NO8(R.string.predefined_no_8,
            new SoundVolume(SoundEffect.CITY_CAR, 100),
            new SoundVolume(SoundEffect.RAIN_ON_WINDOW, 80)),
    ;

    private int nameResId;
    private SoundVolume[] soundSpecs;

    /**
     * The varargs array is kept as given, and only buildAll reads it.
     */
    PredefinedMix(int nameResId, SoundVolume ... soundSpecs) {
        this.nameResId = nameResId;
        this.soundSpecs = soundSpecs;
    }

    public static Mix[] buildAll(Context ctx) {
        Mix[] mixes = new Mix[values().length];

        // One clock reading serves the whole batch, so the timestamps depend only on each
        // constant's position.
        long currentTime = System.currentTimeMillis();

        for (int i=0; i<values().length; i++) {
            PredefinedMix pm = values()[i];
            String name = ctx.getResources().getString(pm.nameResId);
            // Subtracting the index gives each mix its own createdAt, which Mix.equals compares;
            // with a time of 1000, NO1 gets 1000 and NO8 gets 993, so newest-first order matches
            // declaration order.
            long createdAt = currentTime - i;

            List<PlayingSound> playingSounds = new ArrayList<>();
            for (SoundVolume soundSpec : pm.soundSpecs) {
                // Carries each pair's sound and volume into a PlayingSound with the boolean flag
                // set to true.
                PlayingSound playingSound = new PlayingSound(soundSpec.getSound(), true, soundSpec.getVolume());
                playingSounds.add(playingSound);
            }

            mixes[i] = new Mix(name, createdAt, playingSounds);
        }

        return mixes;
    }
}
