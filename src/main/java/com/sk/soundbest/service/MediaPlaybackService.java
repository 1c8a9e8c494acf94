package com.sk.soundbest.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

// SKELETON: filled in by the playback work.
public class MediaPlaybackService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return new Binder();
	}
}
