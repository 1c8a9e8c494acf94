package com.sk.soundbest.view;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class ResultEqualizerHighView extends ResultEqualizerView {
	public ResultEqualizerHighView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
