package com.sk.soundbest.activity;

import android.app.Activity;

// SKELETON
public class CreatePlaylist extends Activity {

}
