package com.sk.soundbest.activity;

import android.app.Activity;

// SKELETON
public class SoundTestActivity extends Activity {

}
