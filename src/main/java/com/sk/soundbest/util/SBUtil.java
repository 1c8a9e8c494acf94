package com.sk.soundbest.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.sk.soundbest.constant.SBPConst;
import com.sk.soundbest.data.EQData;
import com.sk.soundbest.data.MP3Data;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

public class SBUtil {
	private static final String TAG = "SBUtil";

	/**
	 * Every song of the last load. Never null: empty until updateMP3 finds songs.
	 */
	public static ArrayList<MP3Data> sBaseList = new ArrayList<MP3Data>();
	/**
	 * The list being played and the index of the current song in it.
	 */
	public static ArrayList<MP3Data> mPlayingList = new ArrayList<MP3Data>();
	public static int sCurrent = 0;
	/**
	 * The songs of the playlist open in the list screen, for the remove-songs screen.
	 */
	public static ArrayList<MP3Data> mTempList = new ArrayList<MP3Data>();
	public static long sCurrentId = -1;
	public static EQData sEqData = null;

	private static long sLastDate = 0;

	/**
	 * Reads every music item of the external media store into sBaseList and returns it. Album
	 * art comes from the albums table where it has any. Runs off the main thread.
	 */
	public static ArrayList<MP3Data> updateMP3(Context context) {
		ArrayList<MP3Data> list = new ArrayList<MP3Data>();
		HashMap<Long, String> arts = getAlbumArts(context);
		String[] cols = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
				MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.TRACK };
		Cursor c = MusicUtils.query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cols, MediaStore.Audio.Media.IS_MUSIC + "=1", null,
				MediaStore.Audio.Media.TITLE);
		if (c != null) {
			while (c.moveToNext()) {
				String path = c.getString(4);
				// MP3Data splits the path into its folder, so a song without one is left out.
				if (path == null || path.indexOf('/') < 0) {
					continue;
				}
				long albumId = c.getLong(5);
				list.add(new MP3Data(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), path, arts.get(albumId), albumId, c.getLong(6), c.getInt(7), false));
			}
			c.close();
		}
		sBaseList = list;
		return list;
	}

	/**
	 * Album id to art path, for the albums that have art. A media store without an albums table
	 * gives none.
	 */
	private static HashMap<Long, String> getAlbumArts(Context context) {
		HashMap<Long, String> arts = new HashMap<Long, String>();
		Cursor c = null;
		try {
			c = MusicUtils.query(context, MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART }, null,
					null, null);
			while (c != null && c.moveToNext()) {
				if (c.getString(1) != null) {
					arts.put(c.getLong(0), c.getString(1));
				}
			}
		} catch (Exception e) {
			Log.w(TAG, "no album art: " + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return arts;
	}

	/**
	 * Rebuilds mPlayingList from sBaseList in the order of the playback queue's song ids. Ids
	 * that sBaseList lacks are skipped.
	 */
	public static void makeFullList(long[] queue) {
		HashMap<Long, MP3Data> songs = new HashMap<Long, MP3Data>();
		for (MP3Data data : sBaseList) {
			songs.put(data.getId(), data);
		}
		ArrayList<MP3Data> list = new ArrayList<MP3Data>();
		if (queue != null) {
			for (long id : queue) {
				if (songs.containsKey(id)) {
					list.add(songs.get(id));
				}
			}
		}
		mPlayingList = list;
	}

	/**
	 * The time now as fixed-width UTC digits (yyyyMMddHHmmssSSS), so the text sorts in time
	 * order. Each call gives a later time than the one before, so rows saved in one batch keep
	 * their order.
	 */
	public static synchronized String getDate() {
		long now = System.currentTimeMillis();
		if (now <= sLastDate) {
			now = sLastDate + 1;
		}
		sLastDate = now;
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(now));
	}

	/**
	 * Seconds as "m:ss": 215 gives "3:35".
	 */
	public static String getTime(int seconds) {
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	public static boolean isInsertedExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void showDialog(Context context, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * The ten band levels of an EQ, its five left bands then its five right bands, on the 0..24
	 * scale (12 flat). With no EQ the flat levels are given.
	 */
	public static int[] convertEQArray(Context context, EQData data) {
		if (data == null || data.getLeft() == null || data.getRight() == null) {
			return SBPConst.EQ_FLAT.clone();
		}
		int[] levels = new int[SBPConst.GBBANDCNT * 2];
		for (int i = 0; i < SBPConst.GBBANDCNT; i++) {
			levels[i] = data.getLeft()[i];
			levels[i + SBPConst.GBBANDCNT] = data.getRight()[i];
		}
		return levels;
	}

	/**
	 * Fills tLeft and tRight with the six dB gains of each ear moved onto the 0..24 scale that
	 * ResultEqualizerView draws (gain + 12).
	 */
	public static void convertEQGrp(int[] leftDb, int[] rightDb, int[] tLeft, int[] tRight, boolean isDb) {
		for (int i = 0; i < tLeft.length; i++) {
			tLeft[i] = leftDb[i] + 12;
			tRight[i] = rightDb[i] + 12;
		}
	}

	public static void setMediaVolumeHalf(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
	}
}
