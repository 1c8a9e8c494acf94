package com.sk.soundbest.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;

// SKELETON
public class AnimateDrawable extends Drawable {
	public AnimateDrawable(Drawable target, Animation animation) { }
	@Override public void draw(Canvas canvas) { }
	@Override public void setAlpha(int alpha) { }
	@Override public void setColorFilter(ColorFilter cf) { }
	@Override public int getOpacity() { return PixelFormat.TRANSLUCENT; }
}
