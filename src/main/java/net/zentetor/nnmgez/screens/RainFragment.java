/*
 * Points the shared sound page at the rain category and the rain page layout resource.
 */
package net.zentetor.nnmgez.screens;

import net.zentetor.sounds.SoundCategory;
import net.zentetor.uf.R;

public class RainFragment extends SoundPageFragment {

    @Override
    protected SoundCategory getCategory() {
        return SoundCategory.RAIN;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_rain;
    }
}
