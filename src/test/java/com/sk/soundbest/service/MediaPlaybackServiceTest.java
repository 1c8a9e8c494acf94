/*
 * Robolectric tests of MediaPlaybackService through its binder stub, which is also stored in
 * MusicUtils.sService so activities reach the same service. setUp adds three songs to the fake
 * media store, loads them with SBUtil.updateMP3 and clears the static current id and EQ left by
 * earlier tests. The private player and equalizer fields are read through reflection. songEnds
 * advances the main looper 216 s, just past the 215000 ms duration the added songs report, so the
 * current song completes.
 */
package com.sk.soundbest.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.sk.soundbest.R;
import com.sk.soundbest.TestMedia;
import com.sk.soundbest.activity.SoundTestPlayActivity;
import com.sk.soundbest.data.EQData;
import com.sk.soundbest.data.MP3Data;
import com.sk.soundbest.util.MusicUtils;
import com.sk.soundbest.util.SBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaPlaybackServiceTest {

	private MediaPlaybackService service;
	private IMediaPlaybackService stub;
	private ArrayList<MP3Data> songs;

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		TestMedia.mountStorage();
		TestMedia.addSong("A Song", "X", "Y", 1, "Rock");
		TestMedia.addSong("B Song", "X", "Y", 2, "Rock");
		TestMedia.addSong("C Song", "X", "Z", 1, "Jazz");
		songs = SBUtil.updateMP3(app);
		SBUtil.sEqData = null;
		SBUtil.sCurrentId = -1;
		service = TestMedia.createPlaybackService();
		// The service's onBind returns its binder stub, which every test calls into.
		stub = (IMediaPlaybackService) service.onBind(new Intent());
		MusicUtils.sService = stub;
	}

	private ShadowMediaPlayer player() {
		return shadowOf((MediaPlayer) ReflectionHelpers.getField(service, "mPlayer"));
	}

	private short[] bands() {
		Equalizer eq = ReflectionHelpers.getField(service, "mEqualizer");
		short[] levels = new short[5];
		for (short b = 0; b < 5; b++) {
			levels[b] = eq.getBandLevel(b);
		}
		return levels;
	}

	private static void songEnds() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(216000));
	}

	@Test
	public void queueKeepsTheListOrderAndEndsAfterTheLastSong() throws Exception {
		// Opening at index 1 queues the whole list in order and prepares the second song without
		// starting it.
		stub.open(songs, 1);
		assertArrayEquals(new long[] { songs.get(0).getId(), songs.get(1).getId(), songs.get(2).getId() }, stub.getQueue());
		assertEquals(songs.get(1).getId(), SBUtil.sCurrentId);
		assertEquals(DataSource.toDataSource(songs.get(1).getPath()), player().getDataSource());
		assertFalse(stub.isPlaying());

		stub.play();
		songEnds();
		assertEquals(songs.get(2).getId(), SBUtil.sCurrentId);
		assertTrue(stub.isPlaying());
		// After the last song the service stays on it and stops rather than wrapping to the first.
		songEnds();
		assertEquals(songs.get(2).getId(), SBUtil.sCurrentId);
		assertFalse(stub.isPlaying());
	}

	@Test
	public void eachBandGetsTheMeanOfBothEarsInMillibelWithinTheLimits() throws Exception {
		// The first five values are the left ear and the last five the right. Each band gets (mean
		// - 12) * 100 mB, limited to ±1200. For band 1, 0 and 0 give -1200. For band 4, 30 and 30
		// would give 1800, which is limited to 1200.
		stub.setEqualizer(new int[] { 12, 0, 24, 20, 30, 12, 0, 24, 4, 30 }, true);
		assertArrayEquals(new short[] { 0, -1200, 1200, 0, 1200 }, bands());
		assertTrue(((Equalizer) ReflectionHelpers.getField(service, "mEqualizer")).getEnabled());
		// The mean keeps half steps: 13 and 14 give 13.5 and so 150 mB, while -6 and -6 would give
		// -1800, which is limited to -1200.
		stub.setEqualizer(new int[] { 13, 11, 12, 12, -6, 14, 11, 12, 12, -6 }, false);
		assertArrayEquals(new short[] { 150, -100, 0, 0, -1200 }, bands());
		assertFalse(((Equalizer) ReflectionHelpers.getField(service, "mEqualizer")).getEnabled());
	}

	@Test
	public void soundTestPreviewPlaysTheTestTrackThenRestoresTheQueue() throws Exception {
		// With sEqData set before open, the stored EQ is applied at once: level 14 gives 200 mB in
		// every band.
		SBUtil.sEqData = eq(new int[] { 14, 14, 14, 14, 14 });
		stub.open(songs, 1);
		assertArrayEquals(new short[] { 200, 200, 200, 200, 200 }, bands());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SoundTestPlayActivity.class);
		intent.putExtra("key_eqdata", eq(new int[] { 16, 12, 8, 12, 12 }));
		SoundTestPlayActivity a = Robolectric.buildActivity(SoundTestPlayActivity.class, intent).setup().get();
		// The preview replaces the queued song with the looping raw test track and applies the
		// parcel's EQ, where 16, 12 and 8 give 400, 0 and -400.
		assertEquals(DataSource.toDataSource(a, Uri.parse("android.resource://" + a.getPackageName() + "/" + R.raw.test)), player().getDataSource());
		assertTrue(stub.isPlaying());
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(service, "mPlayer")).isLooping());
		assertArrayEquals(new short[] { 400, 0, -400, 0, 0 }, bands());
		Equalizer eq = ReflectionHelpers.getField(service, "mEqualizer");
		assertTrue(eq.getEnabled());
		View eqSwitch = a.findViewById(R.id.btn_test_switch);
		eqSwitch.performClick();
		assertFalse(eq.getEnabled());

		// Leaving the preview stops the test track, turns looping off, reloads the earlier song
		// and restores the stored EQ, enabled again.
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertFalse(stub.isPlaying());
		assertFalse(((MediaPlayer) ReflectionHelpers.getField(service, "mPlayer")).isLooping());
		assertEquals(DataSource.toDataSource(songs.get(1).getPath()), player().getDataSource());
		assertEquals(songs.get(1).getId(), SBUtil.sCurrentId);
		assertArrayEquals(new short[] { 200, 200, 200, 200, 200 }, bands());
		assertTrue(eq.getEnabled());
	}

	private static EQData eq(int[] bands) {
		// Left and right bands are the same array, so each band's mean equals its level.
		return new EQData(0, "t", "0", true, bands, bands, new int[6], new int[6], new int[6], new int[6]);
	}
}
