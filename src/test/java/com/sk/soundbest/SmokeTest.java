package com.sk.soundbest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void media() {
		String p = TestMedia.addSong("A", "B", "C", 1, "Rock");
		System.out.println("PATH " + p);
		assertNotNull(p);
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.TITLE }, MediaStore.Audio.Media.IS_MUSIC + "=1", null, MediaStore.Audio.Media.TITLE_KEY);
		System.out.println("COUNT " + c.getCount());
		c.moveToFirst(); System.out.println("ROW " + c.getLong(0) + " " + c.getLong(1) + " " + c.getString(2));
		Cursor a = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, null);
		System.out.println("ALBUMS " + (a == null ? "null" : a.getCount() + " " + java.util.Arrays.toString(a.getColumnNames())));
		TestMedia.bindPlaybackService();
	}
}
