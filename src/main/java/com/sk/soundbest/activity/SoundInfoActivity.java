package com.sk.soundbest.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sk.soundbest.R;

/**
 * The app's help text, opened from the info button of the wizard, result graph, EQ setting and preview screens.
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
