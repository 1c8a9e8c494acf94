/*
 * Shows the intro layout, then after a two-second delay opens the song list activity and finishes
 * itself; the delay runs on a Timer thread that onDestroy cancels.
 */
package com.sk.soundbest.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sk.soundbest.R;

import java.util.Timer;
import java.util.TimerTask;

public class IntroActivity extends Activity {
	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_intro);
		timer = new Timer();
		IntroTimer mTimer = new IntroTimer();
		timer.schedule(mTimer, 2000);
		
	}

	@Override
	protected void onDestroy() {
		// Leaving the intro, or its end, ends the timer and its thread.
		timer.cancel();
		super.onDestroy();
	}

	class IntroTimer extends TimerTask {

		@Override
		public void run() {
			// This runs on the Timer's own background thread, not on the UI thread.
			Intent intent = new Intent(IntroActivity.this, SoundBestListActivity.class);
			startActivity(intent);
			IntroActivity.this.finish();
		}

	}

}
