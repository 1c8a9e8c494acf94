package com.sk.soundbest;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;

import com.sk.soundbest.service.MediaPlaybackService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start: songs in Robolectric's MediaStore, mounted storage,
 * and the real playback service's binder answering bindService.
 */
public class TestMedia {

	/** Puts a song into MediaStore under Music/folder/ and returns its path (_data). */
	public static String addSong(String title, String artist, String album, int track, String folder) {
		Context context = RuntimeEnvironment.getApplication();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.TITLE, title);
		values.put(MediaStore.Audio.Media.ARTIST, artist);
		values.put(MediaStore.Audio.Media.ALBUM, album);
		values.put(MediaStore.Audio.Media.DURATION, 215000);
		values.put(MediaStore.Audio.Media.TRACK, track);
		values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
		values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
		values.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
		values.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/" + folder + "/");
		Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		String path = null;
		Cursor c = context.getContentResolver().query(uri, new String[] { MediaStore.Audio.Media.DATA }, null, null, null);
		if (c != null && c.moveToFirst()) {
			path = c.getString(0);
		}
		if (c != null) {
			c.close();
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(215000, 0));
		return path;
	}

	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * The real playback service, with the app's own test track (raw/test, 1 s) known to the media
	 * stand-in, as a phone plays an app's raw resource.
	 */
	public static MediaPlaybackService createPlaybackService() {
		Context context = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.test)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		return Robolectric.buildService(MediaPlaybackService.class).create().get();
	}

	/** Answers bindService for the playback service with the real service's binder. */
	public static IBinder bindPlaybackService() {
		Context context = RuntimeEnvironment.getApplication();
		IBinder binder = createPlaybackService().onBind(new Intent());
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(context, MediaPlaybackService.class), binder);
		return binder;
	}
}
