/*
 * Adds nothing to ListView; the two constructors forward for creation in code and for inflation
 * from layout XML.
 */
package com.sk.soundbest.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The ListView that every list layout holds.
 */
public class CustomTouchList extends ListView {
	public CustomTouchList(Context context) {
		super(context);
	}

	public CustomTouchList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
