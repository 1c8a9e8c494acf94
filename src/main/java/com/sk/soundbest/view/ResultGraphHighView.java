/*
 * Scales whatever ResultGraphView draws by 1.5 on both axes about the canvas origin; saving and
 * restoring around the call keeps the scale from reaching later drawing.
 */
package com.sk.soundbest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * ResultGraphView drawn SCALE times larger, for a 1280-pixel screen.
 */
public class ResultGraphHighView extends ResultGraphView {
	public static final float SCALE = 1.5f;

	public ResultGraphHighView(Context context, AttributeSet attrs) {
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
