package com.sk.soundbest.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Tells the handler of headset plugs: message 10 when a wired headset goes in, 11 when it comes
 * out.
 */
public class HeadsetReceiver extends BroadcastReceiver {
	private Handler mHandler;

	public HeadsetReceiver(Handler handler) {
		mHandler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Registering replays the last plug state at once, and message 11 registers again, so
		// that replay is passed over or the two would call each other without end.
		if (isInitialStickyBroadcast()) {
			return;
		}
		if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
			int state = intent.getIntExtra("state", -1);
			if (state == 1) {
				mHandler.sendEmptyMessage(10);
			} else if (state == 0) {
				mHandler.sendEmptyMessage(11);
			}
		}
	}
}
