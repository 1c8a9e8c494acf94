/*
 * Checks the messages HeadsetReceiver posts to a main-looper Handler, whose callback records
 * msg.what. A sticky unplug sent before registering is replayed on registration and must post
 * nothing. Later live plug and unplug broadcasts post 10 and then 11. Each idle() delivers the
 * queued broadcasts and messages before the list is checked.
 */
package com.sk.soundbest.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HeadsetReceiverTest {

	private static Intent plug(int state) {
		return new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state);
	}

	@Test
	public void plugSendsTenUnplugElevenAndTheReplayedStateIsPassedOver() {
		final List<Integer> got = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper(), msg -> got.add(msg.what));
		Application app = RuntimeEnvironment.getApplication();
		// Being sticky, this broadcast is handed to the receiver as soon as it registers, marked
		// as an initial sticky broadcast.
		app.sendStickyBroadcast(plug(0));
		app.registerReceiver(new HeadsetReceiver(handler), new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.<Integer>asList(), got);

		app.sendBroadcast(plug(1));
		shadowOf(Looper.getMainLooper()).idle();
		app.sendBroadcast(plug(0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(10, 11), got);
	}
}
