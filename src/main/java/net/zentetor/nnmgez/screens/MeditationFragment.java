/*
 * Supplies the meditation category and its layout so the shared sound page builds one box per
 * meditation sound.
 */
package net.zentetor.nnmgez.screens;

import net.zentetor.sounds.SoundCategory;
import net.zentetor.uf.R;

public class MeditationFragment extends SoundPageFragment {
    @Override
    protected SoundCategory getCategory() {
        return SoundCategory.MEDITATION;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_meditation;
    }
}
