/*
 * Scales the parent's fixed 360 x 240 pixel drawing by 1.5 on both axes about the origin, so it
 * covers 540 x 360; the save/restore pair keeps that scale local.
 */
package com.sk.soundbest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * ResultEqualizerView drawn SCALE times larger, for a 1280-pixel screen.
 */
public class ResultEqualizerHighView extends ResultEqualizerView {
	public static final float SCALE = 1.5f;

	public ResultEqualizerHighView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int sc = canvas.save();
		canvas.scale(SCALE, SCALE);
		super.onDraw(canvas);
		canvas.restoreToCount(sc);
	}
}
