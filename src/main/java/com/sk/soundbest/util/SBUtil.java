package com.sk.soundbest.util;

import android.content.Context;
import android.media.AudioManager;

import com.sk.soundbest.constant.SBPConst;
import com.sk.soundbest.data.EQData;
import com.sk.soundbest.data.MP3Data;

import java.util.ArrayList;

// SKELETON (library half): filled in by the library work. The EQ members below are final.
public class SBUtil {
	public static ArrayList<MP3Data> sBaseList = new ArrayList<MP3Data>();
	public static ArrayList<MP3Data> mPlayingList = new ArrayList<MP3Data>();
	public static int sCurrent = 0;
	public static ArrayList<MP3Data> mTempList = new ArrayList<MP3Data>();
	public static long sCurrentId = -1;
	public static EQData sEqData = null;

	public static ArrayList<MP3Data> updateMP3(Context context) { return sBaseList; }
	public static void makeFullList(long[] queue) { }
	public static String getDate() { return ""; }
	public static String getTime(int seconds) { return ""; }
	public static boolean isInsertedExternalStorage() { return true; }
	public static void showDialog(Context context, String message) { }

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
