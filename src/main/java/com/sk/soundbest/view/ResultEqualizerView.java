package com.sk.soundbest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// SKELETON
public class ResultEqualizerView extends View {
	public ResultEqualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setEQ(int[] left, int[] right) { }
}
