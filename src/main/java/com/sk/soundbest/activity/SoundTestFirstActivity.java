package com.sk.soundbest.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.sk.soundbest.R;
import com.sk.soundbest.db.SoundBestDatabase;

/**
 * Offered on the first run (request 2 of the list). Start opens the step wizard. The test
 * screens close one another, so once a test has been saved this screen shows again and closes
 * with RESULT_OK; the list then stays. Leaving with no EQ saved lets the list close the app.
 */
public class SoundTestFirstActivity extends Activity implements View.OnClickListener {

	private ImageButton btn_close;
	private Button btn_start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_soundtest_first);

		btn_close = (ImageButton) findViewById(R.id.btn_popup_close);
		btn_start = (Button) findViewById(R.id.BTN_NEXT);
		btn_close.setOnClickListener(this);
		btn_start.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SoundBestDatabase db = new SoundBestDatabase(this);
		int count = db.getEQList().size();
		db.close();
		if (count > 0) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn_start) {
			startActivity(new Intent(this, SoundTestStepActivity.class));
		} else if (v == btn_close) {
			onBackPressed();
		}
	}
}
