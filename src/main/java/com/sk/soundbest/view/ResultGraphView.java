/*
 * Draws a two-series line graph of six points per side, with marker drawables that slide from a
 * shared starting height to each point. Construction loads both markers, makes transparent line
 * paints and six empty points per side. setPoints then maps values to pixel positions, builds a
 * one-second translate animation for each marker, and adds listeners that make each side's line
 * opaque once an animation ends. onDraw draws nothing until setPoints has run; after that it joins
 * consecutive points and draws the animated markers.
 */
package com.sk.soundbest.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.sk.soundbest.R;

public class ResultGraphView extends View {

	private String TAG = ResultGraphView.class.getSimpleName();
	private Activity mActivity;
	
	private Paint mLLine, mRLine;

	private Drawable mLeftP,mRightP;
	private AnimateDrawable[] mLeftDr,mRightDr;
	private Point[] mLeft, mRight;
	
	private int sLeftY,sRightY;

	public ResultGraphView(final Context context,
			final AttributeSet attributes, final int style) {
		super(context, attributes, style);
		// The cast requires an Activity context; any other context throws ClassCastException.
		mActivity = (Activity) context;
		initViews();
		setUI();
	}

	public ResultGraphView(final Context context, final AttributeSet attributes) {
		this(context, attributes, 0);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		// The marker arrays stay null until setPoints runs, so there is nothing to draw before
		// then.
		if (mLeft == null || mRight == null || mLeftDr == null) {
			return;
		}
		
		// Five segments join the six points on each side, and the +14 and +10 offsets shift both
		// ends away from the point's top-left position.
		for (int i = 1; i < 6; i++) {
			canvas.drawLine(mLeft[i - 1].x+14, mLeft[i - 1].y+10, mLeft[i].x+14, mLeft[i].y+10, mLLine);
			canvas.drawLine(mRight[i - 1].x+14, mRight[i - 1].y+10, mRight[i].x+14, mRight[i].y+10, mRLine);

		}
		
		for(int i=0;i<6;i++){
			mLeftDr[i].draw(canvas);
			mRightDr[i].draw(canvas);
			// Requesting another frame while drawing keeps the markers' animations advancing.
			invalidate();
		}

	}

	@Override
	public void invalidate() {
		super.invalidate();
	}

	private void initViews() {
		mLeftP = mActivity.getResources().getDrawable(R.drawable.eq_popup_graph03_l);	
		mLeftP.setBounds(0, 0, mLeftP.getIntrinsicWidth(), mLeftP.getIntrinsicHeight());
		mRightP =  mActivity.getResources().getDrawable(R.drawable.eq_popup_graph03_r);	
		mRightP.setBounds(0, 0, mRightP.getIntrinsicWidth(), mRightP.getIntrinsicHeight());
		
		mLLine = new Paint();
		// Color 0 is fully transparent, so the lines stay hidden until the end listeners in
		// setPoints set an opaque color.
		mLLine.setColor(0);
		mLLine.setAntiAlias(true);
		mLLine.setDither(true);
		mLLine.setStyle(Paint.Style.FILL_AND_STROKE);
		mLLine.setStrokeWidth(1f);

		mRLine = new Paint();
		mRLine.setColor(0);
		mRLine.setAntiAlias(true);
		mRLine.setDither(true);
		mRLine.setStyle(Paint.Style.FILL_AND_STROKE);
		mRLine.setStrokeWidth(1f);

		mLeft = new Point[6];
		mRight = new Point[6];
		
		// Both series begin their slide from the same y, 146.
		sLeftY = 193-46-1;
		sRightY = 193-46-1;

		for (int i = 0; i < mLeft.length; i++) {
			mLeft[i] = new Point();
			mRight[i] = new Point();
		}
	}

	private void setUI(){
		setBackgroundResource(R.drawable.eq_popup_bg05);
	}
	
	/**
	 * Both arrays need at least six values, because indices 0 to 5 are read without a length
	 * check; a shorter array throws ArrayIndexOutOfBoundsException.
	 */
	public void setPoints(int[] left, int[] right) {
		
		for(int i=0;i<left.length;i++){
			Log.e(TAG,"LEFT["+i+"] : "+left[i]);
		}
		for(int i=0;i<right.length;i++){
			Log.e(TAG,"RIGHT["+i+"] : "+right[i]);
		}

		Animation[] anl = new Animation[6];
		Animation[] anr = new Animation[6];
		mLeftDr = new AnimateDrawable[6];
		mRightDr = new AnimateDrawable[6];
		for (int i = 0; i < 6; i++) {
			// Points are spaced 251/5 px apart, and right points sit 21 px right of left ones; for
			// i = 2, left x = 85 + 100.4, truncated to 185.
			mLeft[i].x = (int) (65 + 20 + (i * 251 / 5f));
			mRight[i].x = (int) (65 + 41 + (i * 251 / 5f));

			// y grows linearly with the value; 35 gives 50 + 96.5, truncated to 146.
			mLeft[i].y =(int) (50+(left[i]*193/70f));
			mRight[i].y =(int) (50+(right[i]*193/70f));
			
			anl[i] = new TranslateAnimation(mLeft[i].x, mLeft[i].x, sLeftY, mLeft[i].y);
			anr[i] = new TranslateAnimation(mRight[i].x, mRight[i].x, sRightY, mRight[i].y);
			
			anl[i].setDuration(1000);
			// The animation must be initialized before it can compute a transformation; these
			// sizes do not change absolute-pixel translations.
			anl[i].initialize(10, 10, 10, 10);
			
			anr[i].setDuration(1000);
			anr[i].initialize(10, 10, 10, 10);

			mLeftDr[i] = new AnimateDrawable(mLeftP, anl[i]);
			mRightDr[i] = new AnimateDrawable(mRightP, anr[i]);
			
			anl[i].startNow();
			anr[i].startNow();
						
			// All six left listeners share mLLine, so the left line stays transparent until one of
			// its animations ends.
			anl[i].setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					mLLine.setColor(0);	
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					mLLine.setARGB(255, 235, 70, 22); //#eb4616				
				}
			});
			anr[i].setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					mRLine.setColor(0);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					mRLine.setARGB(255, 68, 153, 192); //#4499c0
				}
			});
		} 
	}

}
