/*
 * Holds app-wide request codes, preference keys, equalizer bounds and preset tables, along with
 * static mutable state. The non-final static fields are shared by every class in the process, so a
 * write in one place is seen everywhere.
 */
package com.sk.soundbest.constant;

import com.sk.soundbest.data.EQData;

import java.util.ArrayList;

public class SBPConst {
	/********************************************* key define *********************************************/

	// 코드 정의
	public static final int REQUEST_PLAYLIST = 100;
	/**
	 * 16 * 1024 gives 16384.
	 */
	public final static int BUFFER_LENGTH = 16 * 1024;
	public final static int REQUEST_LIST = 2;

	/**
	 * Preference
	 * 
	 */
	public static final String KEY_SHUFFLE = "key_shuffle";
	public static final String KEY_TITLE = "key_title";
	public static final String KEY_EQINDEX = "key_eqindex";
	public static final String KEY_EQDATA = "key_eqdata";

	// MAX MIN EQ Level
	public static final short MAXEQLEVEL = 1200;
	public static final short MINEQLEVEL = -1200;

	// Playlist Key
	public static final String KEY_PLISTID = "key_listid";
	public static final String KEY_PLISTNM = "key_listname";

	/**
	 * These flags are not final and can change at runtime, unlike the constants above.
	 */
	public static boolean IS7BAND = false;
	public static boolean ISLARGE = false;
	
	/**
	 * Matches the five values in each PRE_VALUE row.
	 */
	public static final int GBBANDCNT = 5;

	/********************************************* EQ Data *********************************************/

	public static final String TEMP_FILEPATH = "/sdcard/temp.mp3";
	/**
	 * Both flat tables hold ten entries, all 12.
	 */
	public static final int[] EQ_FLAT = new int[] { 12, 12, 12, 12, 12, 12, 12, 12, 12, 12 };
	public static final int[] EQ_FLAT_7 = new int[] { 12, 12, 12, 12, 12, 12, 12, 12, 12, 12 };
	public static int[] leftgrp;
	public static int[] rightgrp;
	public static int[] leftarr;
	public static int[] rightarr;

	/**
	 * Twelve names, indexed in parallel with the twelve rows of PRE_VALUE. Index 11, "Flat", pairs
	 * with the all-12 row.
	 */
	public static final String[] PRE_NAME = { "摇滚", "重低音", "爵士乐", "流行", "原声", "嘻哈", "拉丁", "R&B", "古典", "舞曲", "Electronic", "Flat" };
	/**
	 * Each row holds GBBANDCNT (5) values, and row i belongs to PRE_NAME[i].
	 */
	public static final int[][] PRE_VALUE = {
			{ 17, 15, 10, 15, 16 },
			{ 8, 14, 16, 15, 10 },
			{ 16, 16, 9, 15, 16 },
			{ 10, 15, 16, 13, 9 },
			{ 17, 14, 15, 17, 15 },
			{ 17, 16, 9, 10, 16 },
			{ 16, 13, 10, 12, 16 },
			{ 19, 13, 9, 16, 17 },
			{ 17, 15, 9, 15, 16 },
			{ 19, 13, 16, 17, 13 },
			{ 16, 13, 15, 14, 17 },
			{ 12, 12, 12, 12, 12 } };
	/**
	 * Starts null, so code must not assume a preset list exists before one is assigned.
	 */
	public static ArrayList<EQData> arrayPreset = null;

	/**
	 * Static and mutable, starting at 0.
	 */
	public static int SONG_COUNT = 0;

	public static boolean isPlayerBack = false;

	public static boolean isPaused = false;

}
