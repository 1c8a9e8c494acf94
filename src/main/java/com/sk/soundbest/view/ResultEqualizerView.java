package com.sk.soundbest.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Six bars per ear on the 0..24 scale, drawn up or down from the flat line at 12. Drawn in
 * pixels on a WIDTH x HEIGHT area: column i spans i * 60 .. i * 60 + 60, its left bar
 * 12..28 and its right bar 32..48 of that; a level v sits at y = HEIGHT - v * 10.
 */
public class ResultEqualizerView extends View {

	public static final int WIDTH = 360;
	public static final int HEIGHT = 240;
	private static final int FLAT = 12;

	private Paint mLPaint, mRPaint, mFlatPaint;
	private int[] mLeft, mRight;

	public ResultEqualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLPaint = new Paint();
		mLPaint.setARGB(255, 235, 70, 22); //#eb4616
		mRPaint = new Paint();
		mRPaint.setARGB(255, 68, 153, 192); //#4499c0
		mFlatPaint = new Paint();
		mFlatPaint.setARGB(255, 160, 160, 160);
		mFlatPaint.setStrokeWidth(2f);
	}

	/**
	 * Each array needs six levels.
	 */
	public void setEQ(int[] left, int[] right) {
		mLeft = left;
		mRight = right;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int flatY = levelY(FLAT);
		canvas.drawLine(0, flatY, WIDTH, flatY, mFlatPaint);
		if (mLeft == null || mRight == null) {
			return;
		}
		int cw = WIDTH / 6;
		for (int i = 0; i < 6; i++) {
			int x = i * cw;
			drawBar(canvas, x + 12, x + 28, mLeft[i], mLPaint);
			drawBar(canvas, x + 32, x + 48, mRight[i], mRPaint);
		}
	}

	private void drawBar(Canvas canvas, int left, int right, int level, Paint paint) {
		int y = levelY(level);
		int flatY = levelY(FLAT);
		canvas.drawRect(left, Math.min(y, flatY), right, Math.max(y, flatY), paint);
	}

	private int levelY(int level) {
		return HEIGHT - level * HEIGHT / 24;
	}
}
