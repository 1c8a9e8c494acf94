package com.sk.soundbest.activity;

import android.app.Activity;

// SKELETON
public class SoundEQSelectActivity extends Activity {
	public void changeEQDetail(int position) { }
}
