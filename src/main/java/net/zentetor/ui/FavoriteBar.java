/*
 * Wraps an already inflated row view for one saved mix. The constructor wires a click anywhere on
 * the row to select the mix, and a click on its remove button to request removal. It then shows
 * the mix name in bold. setSelected toggles the row's selected state and text colour.
 * animateCollapse runs a collapse animation whose end the caller observes through the listener it
 * passes in.
 */
package net.zentetor.ui;

import static net.zentetor.nnmgez.prefs.FontManager.FontType.LATO_BOLD;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import net.zentetor.nnmgez.animation.AnimationAdapter;
import net.zentetor.nnmgez.animation.CollapseAnimation;
import net.zentetor.nnmgez.prefs.FontManager;
import net.zentetor.sounds.Mix;
import net.zentetor.uf.R;

public class FavoriteBar {

	private Mix favorite;

	private ViewGroup root;

	private TextView nameText;

	private FavoriteBarListener listener;

	public FavoriteBar(ViewGroup root, Mix favorite, FavoriteBarListener listener) {
		this.root = root;
		this.listener = listener;
		this.favorite = favorite;
		// The root must already contain the btn_remove and favorite_name views, since both are
		// looked up here.
		setupClick();
		setupRemove();
		bindName();
	}

	public ViewGroup getView() {
		return root;
	}

	private void setupClick() {
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.onSelected(favorite);
			}
		});
	}

	private void setupRemove() {
		root.findViewById(R.id.btn_remove).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The bar passes itself so the listener knows which row to act on, for example
					// to collapse it.
					listener.onRemove(favorite, FavoriteBar.this);
				}
			}
		});
	}

	private void bindName() {
		nameText = root.findViewById(R.id.favorite_name);
		nameText.setText(favorite.getName());
		FontManager.applyFont(nameText, LATO_BOLD);
	}

	public void setSelected(boolean value) {
		// The row's selected state is set alongside the colour, so state-based backgrounds in the
		// layout can follow it.
		root.setSelected(value);
		int colorResId;
		if (value) {
			colorResId = R.color.favorite_bar_text_active;
		} else {
			colorResId = R.color.favorite_bar_text_inactive;
		}
		// The colour is read from resources on each call, choosing the active or inactive text
		// colour by the flag.
		int color = getView().getContext().getResources().getColor(colorResId);
		nameText.setTextColor(color);
	}

	public void animateCollapse(AnimationAdapter animationListener) {
		CollapseAnimation animation = new CollapseAnimation(root);
		// The duration comes from an integer resource, so the collapse timing is configured
		// outside the code.
		animation.setDuration(root.getResources().getInteger(R.integer.favorite_bar_collapse_duration));
		animation.setAnimationListener(animationListener);
		root.startAnimation(animation);
	}


	public interface FavoriteBarListener {
		void onSelected(Mix favorite);

		void onRemove(Mix favorite, FavoriteBar favoriteBar);
	}
}
