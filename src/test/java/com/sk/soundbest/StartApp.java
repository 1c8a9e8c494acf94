/*
 * Runs the launch path once and prints what the song list shows: seeded media and service first,
 * then IntroActivity, then the screen its captured intent names, then a dump of the title and each
 * row's visible texts.
 */
package com.sk.soundbest;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.soundbest.activity.IntroActivity;
import com.sk.soundbest.activity.SoundBestListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, with Robolectric as its host: `mvn -q test -Dtest=StartApp`. The host puts
 * three songs on the "phone", starts IntroActivity, starts what the intro asks for, and prints
 * the list screen. Everything else is the app's own code.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestMedia.mountStorage();
		TestMedia.addSong("Blue Morning", "The Larks", "First Light", 1, "Rock");
		TestMedia.addSong("Long Road", "The Larks", "First Light", 2, "Rock");
		TestMedia.addSong("Quiet Harbour", "Mira Sol", "Tides", 1, "Jazz");
		TestMedia.bindPlaybackService();

		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		Intent next = null;
		// Polls up to 100 times, 50 ms apart (about 5 s), for the intent IntroActivity starts; the
		// loop ends on the first one found.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			next = shadowOf(intro).getNextStartedActivity();
		}
		SoundBestListActivity list = Robolectric.buildActivity(SoundBestListActivity.class, next).setup().get();
		ListView songs = list.findViewById(R.id.LIST_SONG);
		// Idles the main looper between 50 ms sleeps, again up to 100 times, until the song
		// adapter exists and holds more than one row, so posted load results are applied before
		// printing.
		for (int i = 0; i < 100 && (songs.getAdapter() == null || songs.getAdapter().getCount() <= 1); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		System.out.println("== " + ((TextView) list.findViewById(R.id.TEXT_TITLE)).getText() + " ==");
		ListAdapter adapter = songs.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			System.out.println(texts(adapter.getView(i, null, songs), new StringBuilder()).toString().trim());
		}
	}

	/**
	 * Depth-first over the view tree: appends each visible, non-empty TextView's text plus two
	 * spaces; Buttons count, being TextViews, and other leaf views add nothing.
	 */
	private static StringBuilder texts(View view, StringBuilder out) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append("  ");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}
}
