package com.sk.soundbest.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sk.soundbest.R;
import com.sk.soundbest.constant.SBPConst;
import com.sk.soundbest.data.EQData;

/**
 * The hearing test. For the left ear and then the right, each of the six frequencies plays as a
 * sine tone on that ear alone, from 0 dB up by 5 dB each second to 70 dB (full scale). Listen
 * records the level now sounding; a tone left unheard through its second at 70 dB records 70.
 * The results go to the result graph as one EQData.
 */
public class SoundTestActivity extends Activity implements View.OnClickListener {

	private static final int[] FREQ = { 250, 500, 1000, 2000, 4000, 8000 };
	private static final int SAMPLE_RATE = 44100;
	private static final int MAX_DB = 70;
	private static final int STEP_DB = 5;

	private ImageButton btn_close;
	private Button btn_listen;
	private TextView tv_step;

	private AudioTrack mTrack;
	// 0 left ear, 1 right ear.
	private int mEar;
	private int mFreqIndex;
	private int mLevel;
	private int[][] mThreshold = new int[2][FREQ.length];

	private Handler mHandler = new Handler();

	// Runs once a second while a tone sounds.
	private Runnable mRiseTone = new Runnable() {
		@Override
		public void run() {
			if (mLevel >= MAX_DB) {
				nextTone(MAX_DB);
			} else {
				mLevel += STEP_DB;
				setLevel();
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_soundtest);

		btn_close = (ImageButton) findViewById(R.id.btn_popup_close);
		btn_listen = (Button) findViewById(R.id.BTN_LISTEN);
		tv_step = (TextView) findViewById(R.id.TEXT_TEST_STEP);
		btn_close.setOnClickListener(this);
		btn_listen.setOnClickListener(this);

		startTone();
	}

	@Override
	protected void onDestroy() {
		stopTone();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_listen) {
			nextTone(mLevel);
		} else if (v == btn_close) {
			onBackPressed();
		}
	}

	private void startTone() {
		tv_step.setText((mEar == 0 ? "LEFT" : "RIGHT") + "  " + FREQ[mFreqIndex] + "Hz");

		// One second of 16-bit stereo holds a whole number of cycles of every frequency, so it
		// loops without a click. The other ear's channel stays silent.
		byte[] buffer = new byte[SAMPLE_RATE * 4];
		for (int i = 0; i < SAMPLE_RATE; i++) {
			short sample = (short) (Math.sin(2 * Math.PI * FREQ[mFreqIndex] * i / SAMPLE_RATE) * Short.MAX_VALUE);
			int pos = i * 4 + mEar * 2;
			buffer[pos] = (byte) sample;
			buffer[pos + 1] = (byte) (sample >> 8);
		}
		mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, buffer.length, AudioTrack.MODE_STATIC);
		mTrack.write(buffer, 0, buffer.length);
		mTrack.setLoopPoints(0, SAMPLE_RATE, -1);

		mLevel = 0;
		setLevel();
		mTrack.play();
		mHandler.postDelayed(mRiseTone, 1000);
	}

	// 70 dB is full scale: amplitude 10^((dB - 70) / 20).
	private void setLevel() {
		mTrack.setVolume((float) Math.pow(10, (mLevel - MAX_DB) / 20.0));
	}

	private void stopTone() {
		mHandler.removeCallbacks(mRiseTone);
		if (mTrack != null) {
			mTrack.release();
			mTrack = null;
		}
	}

	private void nextTone(int level) {
		mThreshold[mEar][mFreqIndex] = level;
		stopTone();
		mFreqIndex++;
		if (mFreqIndex == FREQ.length) {
			mFreqIndex = 0;
			mEar++;
		}
		if (mEar < 2) {
			startTone();
			return;
		}

		int[] leftDb = getGains(mThreshold[0]);
		int[] rightDb = getGains(mThreshold[1]);
		EQData data = new EQData(0, null, null, false, getBands(leftDb), getBands(rightDb), mThreshold[0], mThreshold[1], leftDb, rightDb);
		Intent intent = new Intent(this, SoundTestResultGraphActivity.class);
		intent.putExtra(SBPConst.KEY_EQDATA, data);
		startActivity(intent);
		finish();
	}

	// gain = (threshold - mean of the ear's six thresholds) / 2, rounded, within -12..12 dB.
	private static int[] getGains(int[] threshold) {
		float mean = 0;
		for (int t : threshold) {
			mean += t;
		}
		mean /= threshold.length;

		int[] gain = new int[threshold.length];
		for (int i = 0; i < threshold.length; i++) {
			gain[i] = Math.max(-12, Math.min(12, Math.round((threshold[i] - mean) / 2)));
		}
		return gain;
	}

	// Band j on the 0..24 scale (12 flat) is 12 + the rounded mean of gains j and j+1.
	private static int[] getBands(int[] gain) {
		int[] band = new int[SBPConst.GBBANDCNT];
		for (int j = 0; j < band.length; j++) {
			band[j] = 12 + Math.round((gain[j] + gain[j + 1]) / 2f);
		}
		return band;
	}
}
