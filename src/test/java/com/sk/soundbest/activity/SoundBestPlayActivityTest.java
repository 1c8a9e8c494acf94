/*
 * Robolectric tests that follow a tap in the song list into the playback service queue and the
 * player screen. `setUp` resets the static playback state (`sService`, `sCurrentId`) and adds
 * three songs. It binds the service and keeps the library as `updateMP3` returns it, and that
 * order is what the tests expect. Assertions compare queue ids, the current id and `isPlaying`
 * against that list, then step through the player's next, previous, play and auto-advance.
 */
package com.sk.soundbest.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.soundbest.R;
import com.sk.soundbest.TestMedia;
import com.sk.soundbest.data.MP3Data;
import com.sk.soundbest.util.MusicUtils;
import com.sk.soundbest.util.SBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SoundBestPlayActivityTest {

	/**
	 * Library in `updateMP3` order. `LIST_SONG` shows `songs.get(i)` at position i + 1.
	 */
	private ArrayList<MP3Data> songs;

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MusicUtils.sService = null;
		// Reset so a current id left by another test cannot make an assertion pass.
		SBUtil.sCurrentId = -1;
		TestMedia.mountStorage();
		TestMedia.addSong("Blue Morning", "The Larks", "First Light", 1, "Rock");
		TestMedia.addSong("Long Road", "The Larks", "First Light", 2, "Rock");
		TestMedia.addSong("Quiet Harbour", "Mira Sol", "Tides", 1, "Jazz");
		TestMedia.bindPlaybackService();
		songs = SBUtil.updateMP3(RuntimeEnvironment.getApplication());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tap(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
		idle();
	}

	private SoundBestListActivity openList() {
		SoundBestListActivity a = Robolectric.buildActivity(SoundBestListActivity.class).setup().get();
		idle();
		return a;
	}

	/**
	 * Copies the ids in list order, matching the layout of `getQueue()`.
	 */
	private static long[] ids(ArrayList<MP3Data> list) {
		long[] ids = new long[list.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = list.get(i).getId();
		}
		return ids;
	}

	@Test
	public void tappingASongPlaysTheShownListFromItAndOpensThePlayer() throws Exception {
		SoundBestListActivity a = openList();
		// Position 2 is `songs.get(1)`. The queue becomes the whole shown list in order, playback
		// starts from that song, and the player opens.
		tap((ListView) a.findViewById(R.id.LIST_SONG), 2);
		assertEquals(SoundBestPlayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertArrayEquals(ids(songs), MusicUtils.sService.getQueue());
		assertEquals(songs.get(1).getId(), SBUtil.sCurrentId);
		assertTrue(MusicUtils.sService.isPlaying());
	}

	@Test
	public void shufflePlaysEverySongOnceAndLeavesTheListAlone() throws Exception {
		SoundBestListActivity a = openList();
		ListView lv = (ListView) a.findViewById(R.id.LIST_SONG);
		// Position 0 is the shuffle row. The queue starts at the current song and holds every
		// song.
		tap(lv, 0);
		assertEquals(SoundBestPlayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		long[] queue = MusicUtils.sService.getQueue();
		assertEquals(queue[0], SBUtil.sCurrentId);
		assertTrue(MusicUtils.sService.isPlaying());
		// Sorting both arrays compares them as sets, so each song is queued exactly once in some
		// order.
		Arrays.sort(queue);
		long[] all = ids(songs);
		Arrays.sort(all);
		assertArrayEquals(all, queue);
		// The adapter still shows the songs in library order after shuffling.
		for (int i = 0; i < songs.size(); i++) {
			assertEquals(songs.get(i).getId(), ((MP3Data) lv.getAdapter().getItem(i + 1)).getId());
		}
	}

	@Test
	public void playerShowsTheQueueAndSteps() throws Exception {
		SoundBestListActivity a = openList();
		// Plays Blue Morning, `songs.get(0)`, with all three songs queued.
		tap((ListView) a.findViewById(R.id.LIST_SONG), 1);
		// The album header row plays nothing, so the player still shows the queue.
		a.findViewById(R.id.MENU_ALBUM).performClick();
		tap((ListView) a.findViewById(R.id.LIST_ALBUM), 0);
		tap((ListView) a.findViewById(R.id.LIST_ALBUM_SONG), 0);
		SoundBestPlayActivity p = Robolectric.buildActivity(SoundBestPlayActivity.class).setup().get();
		idle();
		ListView lv = (ListView) p.findViewById(R.id.playlist);
		TextView title = (TextView) p.findViewById(R.id.TEXT_SONG_TITLE);
		View play = p.findViewById(R.id.BUTTON_PLAY);
		// One row per queued song, and the title shows the current song.
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("Blue Morning", title.getText().toString());

		// Tapping row 1 plays Long Road. Its row takes the `select` background, the others
		// `gradate`, and the play button is selected while playing.
		tap(lv, 1);
		assertEquals("Long Road", title.getText().toString());
		assertEquals(songs.get(1).getId(), SBUtil.sCurrentId);
		assertEquals(R.drawable.list_artist_bg_select, background(lv, 1));
		assertEquals(R.drawable.list_artist_bg_gradate, background(lv, 0));
		assertTrue(play.isSelected());

		// Next moves from Long Road to Quiet Harbour; two presses of Previous go back to Blue
		// Morning.
		p.findViewById(R.id.BUTTON_NEXT).performClick();
		idle();
		assertEquals("Quiet Harbour", title.getText().toString());
		p.findViewById(R.id.BUTTON_PREV).performClick();
		p.findViewById(R.id.BUTTON_PREV).performClick();
		idle();
		assertEquals("Blue Morning", title.getText().toString());

		// The play button toggles: the first press pauses and deselects it, the second plays
		// again.
		play.performClick();
		assertFalse(MusicUtils.sService.isPlaying());
		assertFalse(play.isSelected());
		play.performClick();
		assertTrue(MusicUtils.sService.isPlaying());

		// the end of a song plays the next one
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(216000));
		assertEquals("Long Road", title.getText().toString());
		assertTrue(MusicUtils.sService.isPlaying());

		// The change-list button closes the player.
		p.findViewById(R.id.BUTTON_CHANGE_LIST).performClick();
		assertTrue(p.isFinishing());
	}

	/**
	 * Returns the resource id the row's `PLAY_ROW` background was built from, so backgrounds
	 * compare as ints.
	 */
	private static int background(ListView lv, int position) {
		View row = lv.getAdapter().getView(position, null, lv).findViewById(R.id.PLAY_ROW);
		return shadowOf(row.getBackground()).getCreatedFromResId();
	}

	@Test
	public void backTwiceAtATopTabPausesAndCloses() throws Exception {
		SoundBestListActivity a = openList();
		tap((ListView) a.findViewById(R.id.LIST_SONG), 1);
		// First back at a top tab keeps playing and stays open; the second pauses and finishes.
		a.onBackPressed();
		assertTrue(MusicUtils.sService.isPlaying());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertFalse(MusicUtils.sService.isPlaying());
		assertTrue(a.isFinishing());
	}
}
