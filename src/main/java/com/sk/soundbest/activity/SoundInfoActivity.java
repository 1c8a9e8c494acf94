package com.sk.soundbest.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sk.soundbest.R;

/**
 * The app's help text, opened from the step wizard's info button.
 */
public class SoundInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_info);

		findViewById(R.id.btn_popup_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
