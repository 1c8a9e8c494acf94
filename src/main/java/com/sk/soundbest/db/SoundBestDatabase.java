/*
 * Keeps saved EQ curves and presets in one SQLite table and maps rows to and from EQData. Writes
 * go through insert and updateApply, and reads go through queryEQ with a filter, a sort order and
 * a limit. Each int array column is flattened by toText on the way in and rebuilt by toArray on
 * the way out. Every access locks on the Context passed to the constructor, so helpers built from
 * the same Context serialize their work. updateApply keeps at most one row applied.
 */
package com.sk.soundbest.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sk.soundbest.data.EQData;

import java.util.ArrayList;

/**
 * Saved EQs and presets in one table. Presets are the rows dated PRESET_DATE; the int arrays are
 * stored as comma separated text.
 */
public class SoundBestDatabase extends SQLiteOpenHelper {
	private static final String TAG = "SoundBestDatabase";

	/**
	 * Raising this makes onUpgrade drop the table, losing every saved EQ and preset.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_NAME = "soundbest_database";

	private static final String EQ_TABLE = "eq_table";

	private static final String COL_EQ_ID = "eq_id";
	private static final String COL_EQ_TITLE = "eq_title";
	private static final String COL_EQ_DATE = "eq_date";
	private static final String COL_EQ_APPLY = "eq_apply";
	private static final String COL_EQ_LEFT = "eq_left";
	private static final String COL_EQ_RIGHT = "eq_right";
	private static final String COL_EQ_LEFTGRP = "eq_leftgrp";
	private static final String COL_EQ_RIGHTGRP = "eq_rightgrp";
	private static final String COL_EQ_LEFTDBGRP = "eq_leftdbgrp";
	private static final String COL_EQ_RIGHTDBGRP = "eq_rightdbgrp";

	/**
	 * Rows with exactly this date are presets; a saved EQ carrying it would move to the preset
	 * list.
	 */
	private static final String PRESET_DATE = "99999999";

	private static final String DATABASE_CREATE_EQ_TABLE = "create table "
			+ EQ_TABLE + " ("
			+ COL_EQ_ID + " integer primary key autoincrement, "
			+ COL_EQ_TITLE + " text not null, "
			+ COL_EQ_DATE + " text not null, "
			+ COL_EQ_APPLY + " integer not null, "
			+ COL_EQ_LEFT + " text, "
			+ COL_EQ_RIGHT + " text, "
			+ COL_EQ_LEFTGRP + " text, "
			+ COL_EQ_RIGHTGRP + " text, "
			+ COL_EQ_LEFTDBGRP + " text, "
			+ COL_EQ_RIGHTDBGRP + " text);";

	private Context context;
	/**
	 * This order fixes the cursor indexes 0 to 9 that queryEQ reads, so reordering it breaks the
	 * mapping.
	 */
	private String[] eq_selection = new String[] { COL_EQ_ID, COL_EQ_TITLE,
			COL_EQ_DATE, COL_EQ_APPLY, COL_EQ_LEFT, COL_EQ_RIGHT, COL_EQ_LEFTGRP,
			COL_EQ_RIGHTGRP, COL_EQ_LEFTDBGRP, COL_EQ_RIGHTDBGRP };

	public SoundBestDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A failure is only logged, so later queries fail inside queryEQ and return empty lists.
		try {
			db.execSQL(DATABASE_CREATE_EQ_TABLE);
			Log.e(TAG, "TABLE CREATED");
		} catch (Exception e) {
			Log.e(TAG, "CREATE TABLE FAILED");
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + EQ_TABLE);
		onCreate(db);
	}

	/**
	 * Stores a preset under PRESET_DATE, whatever date it carries.
	 */
	public long insertPresetEQ(EQData data) {
		return insert(data, PRESET_DATE);
	}

	public long insertEQ(EQData data) {
		return insert(data, data.getDate());
	}

	/**
	 * Every row goes in not applied; only updateApply applies one. Returns 0 on failure.
	 */
	private long insert(EQData data, String date) {
		long rtn = 0;
		try {
			// Only helpers that share the same Context object exclude one another here.
			synchronized (context) {
				ContentValues cv = new ContentValues();
				cv.put(COL_EQ_TITLE, data.getTitle());
				cv.put(COL_EQ_DATE, date);
				// New rows are never applied, so an insert cannot leave two rows applied.
				cv.put(COL_EQ_APPLY, 0);
				cv.put(COL_EQ_LEFT, toText(data.getLeft()));
				cv.put(COL_EQ_RIGHT, toText(data.getRight()));
				cv.put(COL_EQ_LEFTGRP, toText(data.getLeftGraph()));
				cv.put(COL_EQ_RIGHTGRP, toText(data.getRightGraph()));
				cv.put(COL_EQ_LEFTDBGRP, toText(data.getLeftDbGraph()));
				cv.put(COL_EQ_RIGHTDBGRP, toText(data.getRightDbGraph()));
				// insertOrThrow raises on a failed insert, for example a null title against the
				// not null column. SQLite row ids start at 1, so the 0 left by the catch marks
				// failure.
				rtn = getWritableDatabase().insertOrThrow(EQ_TABLE, null, cv);
				Log.e(TAG, "INSERT EQ RETURN CODE : " + rtn);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}

	/**
	 * Saved EQs, newest first; the presets are left out.
	 */
	public ArrayList<EQData> getEQList() {
		// Ordered by the date text, with id descending as the tie break among rows of the same
		// date.
		return queryEQ(COL_EQ_DATE + " != ?", new String[] { PRESET_DATE },
				COL_EQ_DATE + " desc, " + COL_EQ_ID + " desc", null);
	}

	/**
	 * Presets in the order they were stored.
	 */
	public ArrayList<EQData> getPresetList() {
		return queryEQ(COL_EQ_DATE + " = ?", new String[] { PRESET_DATE },
				COL_EQ_ID + " asc", null);
	}

	public EQData getApplyEQ() {
		// With no applied row this gives null.
		return first(queryEQ(COL_EQ_APPLY + " = ?", new String[] { "1" }, null, "1"));
	}

	/**
	 * Returns null when no EQ or preset has this title.
	 */
	public EQData getEQ(String title) {
		return first(queryEQ(COL_EQ_TITLE + " = ?", new String[] { title }, null, "1"));
	}

	public EQData getLatestInsertEQ() {
		// Autoincrement ids only grow, so the highest id is the latest insert, whether preset or
		// saved EQ.
		return first(queryEQ(null, null, COL_EQ_ID + " desc", "1"));
	}

	/**
	 * Applies this EQ (by its id) and clears every other.
	 */
	public void updateApply(EQData data) {
		try {
			synchronized (context) {
				SQLiteDatabase db = getWritableDatabase();
				ContentValues off = new ContentValues();
				off.put(COL_EQ_APPLY, 0);
				// Every row is cleared first; if the second update matches no id, nothing stays
				// applied.
				db.update(EQ_TABLE, off, null, null);
				ContentValues on = new ContentValues();
				on.put(COL_EQ_APPLY, 1);
				db.update(EQ_TABLE, on, COL_EQ_ID + " = ?",
						new String[] { String.valueOf(data.getId()) });
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private EQData first(ArrayList<EQData> list) {
		// Gives null, not an empty result, so callers must check for it.
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * Rows read before a failure are returned.
	 */
	private ArrayList<EQData> queryEQ(String selection, String[] args,
			String sort, String limit) {
		ArrayList<EQData> rtn = new ArrayList<EQData>();
		Cursor c = null;
		try {
			synchronized (context) {
				c = getReadableDatabase().query(EQ_TABLE, eq_selection,
						selection, args, null, null, sort, limit);
			}
			// A null array column makes toArray throw, which ends the read at that row.
			while (c.moveToNext()) {
				rtn.add(new EQData(c.getInt(0), c.getString(1), c.getString(2),
						c.getInt(3) == 1, toArray(c.getString(4)),
						toArray(c.getString(5)), toArray(c.getString(6)),
						toArray(c.getString(7)), toArray(c.getString(8)),
						toArray(c.getString(9))));
			}
		} catch (SQLException se) {
			se.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				// Closed in finally, so the cursor is released even when reading stops early.
				c.close();
			}
		}
		return rtn;
	}

	/**
	 * { 12, 10, 14 } is stored as "12,10,14".
	 */
	private static String toText(int[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(values[i]);
		}
		return sb.toString();
	}

	private static int[] toArray(String text) {
		// toArray reverses toText: "12,10,14" gives { 12, 10, 14 }. A part that is not a number
		// throws NumberFormatException, which queryEQ catches.
		String[] parts = text.split(",");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Integer.parseInt(parts[i]);
		}
		return values;
	}
}
