/*
 * Plays one randomly chosen entrance effect on a ContentView. The allowed effects are read once
 * from the IxriLixSettings bit mask and cached in a static list, so changing the mask after the
 * first call has no effect. A mask of zero or less enables all effects. The chosen bit selects a
 * flip, a horizontal shake, a vertical shake, a fade or a slide.
 */
package com.ixrilix.android.ads.views.animation;

import android.view.animation.AccelerateInterpolator;

import com.ixrilix.android.ads.IxriLixSettings;
import com.ixrilix.android.ads.views.ContentView;

import java.util.ArrayList;

public class RandomViewAnimator {

	private static ArrayList effectTypes;

	public static void play(ContentView view) {
		if (effectTypes == null) {
			effectTypes = new ArrayList();

			int effectMask = IxriLixSettings.getEffectMask();
			if (effectMask <= 0) {
				// all five effects
				effectMask = 31;
			}
			if ((effectMask & 1) > 0) {
				effectTypes.add(1);
			}
			if ((effectMask & 2) > 0) {
				effectTypes.add(2);
			}
			if ((effectMask & 4) > 0) {
				effectTypes.add(4);
			}
			if ((effectMask & 8) > 0) {
				effectTypes.add(8);
			}
			if ((effectMask & 16) > 0) {
				effectTypes.add(16);
			}
		}
		// This is reached only when a positive mask sets none of the five low bits, for example
		// 32. Nothing plays in that case.
		if (effectTypes.size() == 0) {
			return;
		}

		// Example: with three enabled effects, a random value of 0.4567 gives 4567, and 4567 % 3 =
		// 1, which selects the second enabled effect.
		int effectIndex = (int) (Math.random() * 10000) % effectTypes.size();
		switch ((Integer) effectTypes.get(effectIndex)) {
		case 1: {

			float centerX;
			// Before layout the width is 0, so the pivot falls back to half the screen width.
			if (view.getWidth() != 0) {
				centerX = view.getWidth() / 2.0F;
			} else {
				centerX = view.getContext().getResources()
						.getDisplayMetrics().widthPixels / 2.0F;
			}

			float centerY = view.getHeight() / 2.0F;
			Rotate3dAnimation animation = new Rotate3dAnimation(0, 90, centerX,
					centerY, true);
			animation.setDuration(750);
			animation.setFillAfter(true);
			animation.setInterpolator(new AccelerateInterpolator());
			// When this quarter-turn ends, the listener starts the turn back from -90 degrees,
			// which completes the flip.
			animation.setAnimationListener(new FlipAnimationListener(view,
					centerX, centerY));
			view.startAnimation(animation);
			break;
		}
		case 2:
			try {
				int offsetX;
				if (view.getWidth() != 0) {
					offsetX = view.getWidth();
				} else {
					offsetX = view.getContext().getResources()
							.getDisplayMetrics().widthPixels;
				}
				ShakeAnimation shakeX = new ShakeAnimation(
						ShakeDirection.EHorizontal, new int[] {offsetX, -60, 50, -40, 30, 0});
				shakeX.setDuration(1500);
				shakeX.setFillAfter(true);
				shakeX.setInterpolator(new AccelerateInterpolator());
				view.startAnimation(shakeX);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;

		case 4:
			try {
				int offsetY;
				if (view.getHeight() != 0) {
					offsetY = -view.getHeight();
				} else {
					// Before layout the height is 0, so the offset falls back to 3/20 of the
					// screen width. For example, 480 px gives -72.
					offsetY = -(int) (view.getContext().getResources()
							.getDisplayMetrics().widthPixels * 3.0F / 20.0F);
				}
				ShakeAnimation shakeY = new ShakeAnimation(
						ShakeDirection.EVertical, new int[] {offsetY, 40, -30, 20, -10, 0});
				shakeY.setDuration(1500);
				shakeY.setFillAfter(true);
				shakeY.setInterpolator(new AccelerateInterpolator());
				view.startAnimation(shakeY);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			break;
		case 8:
			(new FadeContentEffect(view)).play();
			break;

		case 16:
			(new SlideContentEffect(view)).play();
			break;

		default:
			return;
		}
	}
}
