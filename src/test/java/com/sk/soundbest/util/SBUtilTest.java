/*
 * Tests of SBUtil's static helpers against a fake media store filled by TestMedia. updateMP3 both
 * returns its list and stores that same object in sBaseList. makeFullList builds mPlayingList from
 * queue ids by looking them up in that base list, so it needs updateMP3 to have run first.
 */
package com.sk.soundbest.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import com.sk.soundbest.TestMedia;
import com.sk.soundbest.data.MP3Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SBUtilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void updateMP3ReadsOnlyMusic() {
		ArrayList<MP3Data> none = SBUtil.updateMP3(context);
		assertTrue(none.isEmpty());
		assertSame(none, SBUtil.sBaseList);

		String path = TestMedia.addSong("Blue Morning", "The Larks", "First Light", 3, "Rock");
		// An audio row flagged IS_MUSIC 0 must be left out, leaving only the added song.
		ContentValues ring = new ContentValues();
		ring.put(MediaStore.Audio.Media.DISPLAY_NAME, "bell.mp3");
		ring.put(MediaStore.Audio.Media.IS_MUSIC, 0);
		ring.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/Rings/");
		context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ring);

		ArrayList<MP3Data> songs = SBUtil.updateMP3(context);
		assertSame(songs, SBUtil.sBaseList);
		assertEquals(1, songs.size());
		MP3Data song = songs.get(0);
		// All the fields are joined so one assertion covers them. 215000 is the duration in ms
		// that TestMedia gives each song.
		assertEquals("Blue Morning|The Larks|First Light|3|215000", song.getTitle() + "|" + song.getArtist() + "|" + song.getAlbum() + "|" + song.getTrack() + "|" + song.getDuration());
		assertEquals(path, song.getPath());
		assertTrue(song.getDirpath().endsWith("/Music/Rock"));
		assertEquals("Rock", song.getDirName());
	}

	@Test
	public void makeFullListFollowsTheQueue() {
		TestMedia.addSong("A", "X", "Y", 1, "Rock");
		TestMedia.addSong("B", "X", "Y", 2, "Rock");
		ArrayList<MP3Data> songs = SBUtil.updateMP3(context);
		// Entries follow the queue order rather than the base list, and id 999, which matches no
		// song, is dropped.
		SBUtil.makeFullList(new long[] { songs.get(1).getId(), 999, songs.get(0).getId() });
		assertEquals(2, SBUtil.mPlayingList.size());
		assertSame(songs.get(1), SBUtil.mPlayingList.get(0));
		assertSame(songs.get(0), SBUtil.mPlayingList.get(1));
	}

	@Test
	public void getTimeGivesMinutesAndSeconds() {
		// Seconds split into minutes and seconds with the seconds padded to two digits, so 215 s
		// gives 3:35.
		assertEquals("3:35", SBUtil.getTime(215));
		assertEquals("0:05", SBUtil.getTime(5));
		assertEquals("10:00", SBUtil.getTime(600));
	}

	@Test
	public void getDateSortsAsTextInTimeOrder() throws Exception {
		// Two calls with no pause between them must still return strictly increasing 17-character
		// strings that sort as text.
		String first = SBUtil.getDate();
		String second = SBUtil.getDate();
		Thread.sleep(20);
		String third = SBUtil.getDate();
		assertEquals(17, first.length());
		assertTrue(first.compareTo(second) < 0);
		assertTrue(second.compareTo(third) < 0);
	}
}
