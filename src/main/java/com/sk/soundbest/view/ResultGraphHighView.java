package com.sk.soundbest.view;

import android.content.Context;
import android.util.AttributeSet;

// SKELETON
public class ResultGraphHighView extends ResultGraphView {
	public ResultGraphHighView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
