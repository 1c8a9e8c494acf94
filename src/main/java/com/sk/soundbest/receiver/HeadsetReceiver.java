package com.sk.soundbest.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

// SKELETON
public class HeadsetReceiver extends BroadcastReceiver {
	public HeadsetReceiver(Handler handler) { }
	@Override public void onReceive(Context context, Intent intent) { }
}
