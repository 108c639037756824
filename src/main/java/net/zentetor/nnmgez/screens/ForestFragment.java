/*
 * Specializes the shared sound page for the forest category, supplying the layout that holds its
 * sound boxes.
 */
package net.zentetor.nnmgez.screens;

import net.zentetor.sounds.SoundCategory;
import net.zentetor.uf.R;

public class ForestFragment extends SoundPageFragment {

    @Override
    protected SoundCategory getCategory() {
        return SoundCategory.FOREST;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_forest;
    }
}
