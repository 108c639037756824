/*
 * Binds the shared sound page to the city sound category and its own layout resource.
 */
package net.zentetor.nnmgez.screens;

import net.zentetor.sounds.SoundCategory;
import net.zentetor.uf.R;

public class CityFragment extends SoundPageFragment {
    @Override
    protected SoundCategory getCategory() {
        return SoundCategory.CITY;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_city;
    }
}
