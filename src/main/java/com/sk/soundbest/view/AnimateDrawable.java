/*
 * Wraps another drawable so each draw first applies the animation's matrix for the current
 * animation time; alpha and color filter pass straight to the target.
 */
package com.sk.soundbest.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * Draws the wrapped drawable moved by the animation's transformation at the time of drawing.
 */
public class AnimateDrawable extends Drawable {
	private Drawable mTarget;
	private Animation mAnimation;
	private Transformation mTransformation = new Transformation();

	public AnimateDrawable(Drawable target, Animation animation) {
		mTarget = target;
		mAnimation = animation;
	}

	@Override
	public void draw(Canvas canvas) {
		// Restoring to this saved count keeps the matrix off anything drawn later on the same
		// canvas.
		int sc = canvas.save();
		mAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), mTransformation);
		canvas.concat(mTransformation.getMatrix());
		mTarget.draw(canvas);
		canvas.restoreToCount(sc);
	}

	@Override
	public void setAlpha(int alpha) {
		mTarget.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mTarget.setColorFilter(cf);
	}

	/**
	 * Translucent whatever the target reports, since the moved image need not cover the bounds.
	 */
	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
