/*
 * Stores user playlists in a local SQLite database with two tables: one row per playlist
 * (autoincrement id, name, date) and one row per song in a playlist, keyed by playlist id and song
 * id, which also copies the playlist name and the song's metadata. SQLiteOpenHelper creates both
 * tables on first open and, on a version change, drops and recreates them. Each insert, delete and
 * query runs while holding the monitor of the Context, catches any exception and falls back to 0,
 * an empty string or the rows read before the failure. Playlist and song rows are linked only by
 * the stored id and name, so deleting a playlist row leaves its song rows until a detail delete is
 * called with the same id and name.
 */
package com.sk.soundbest.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sk.soundbest.data.FolderData;
import com.sk.soundbest.data.MP3Data;
import com.sk.soundbest.util.SBUtil;

import java.util.ArrayList;

public class UserListDatabase extends SQLiteOpenHelper {
	/**
	 * Tag for every message below, all of which are logged at error level.
	 */
	private static final String TAG = "PlaylistDatabase";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which drops both tables and every stored
	 * playlist with them.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_NAME = "playlist_database";

	private static final String PLAYLIST_TABLE = "playlist_table";

	private static final String COL_PLIST_ID = "plist_id";
	private static final String COL_PLIST_NAME = "plist_name";
	private static final String COL_PLIST_DATE = "plist_date";

	private static final String DETAILLIST_TABLE = "detaillist_table";

	/**
	 * Holds the playlist's plist_id, while COL_DLIST_NAME holds a copy of its name; the detail
	 * deletes match both together.
	 */
	private static final String COL_DLIST_ID = "dlist_id";
	private static final String COL_DLIST_NAME = "dlist_name";
	private static final String COL_DLIST_SONGID = "dlist_songid";
	private static final String COL_DLIST_SONGTITLE = "dlist_songtitle";
	private static final String COL_DLIST_SONGARTIST = "dlist_songartist";
	private static final String COL_DLIST_SONGALBUM = "dlist_songalbum";
	private static final String COL_DLIST_SONGFNAME = "dlist_songfname";
	private static final String COL_DLIST_SONGALBUMART = "dlist_songalbumart";
	private static final String COL_DLIST_SONGALBUMID = "dlist_songalbumid";
	/**
	 * The SQL column is named dlist_songadur; every query goes through this constant, so reads and
	 * writes stay in step.
	 */
	private static final String COL_DLIST_SONGDUR = "dlist_songadur";
	private static final String COL_DLIST_SONGTRACK = "dlist_songtrack";
	private static final String COL_DLIST_DATE = "dlist_date";

	/**
	 * Database Creation SQL statement
	 */

	private static final String DATABASE_CREATE_PLAYLIST_TABLE = "create table "
			+ PLAYLIST_TABLE
			+ " ("
			+ COL_PLIST_ID
			+ " integer primary key autoincrement, "
			+ COL_PLIST_NAME
			+ " text not null, "
			+ COL_PLIST_DATE
			+ " text not null);";

	/**
	 * The composite primary key allows a song at most once per playlist: inserting the same
	 * (playlist id, song id) pair again makes insertOrThrow throw, and the insert methods then
	 * return 0. Every column after the first four is nullable text, so numbers put here are stored
	 * and read back as text.
	 */
	private static final String DATABASE_CREATE_DETAILLIST_TABLE = "create table "
			+ DETAILLIST_TABLE
			+ " ("
			+ COL_DLIST_ID
			+ " integer not null, "
			+ COL_DLIST_NAME
			+ " text not null, "
			+ COL_DLIST_SONGID
			+ " text not null, "
			+ COL_DLIST_SONGTITLE
			+ " text not null, "
			+ COL_DLIST_SONGARTIST
			+ " text, "
			+ COL_DLIST_SONGALBUM
			+ " text, "
			+ COL_DLIST_SONGFNAME
			+ " text, "
			+ COL_DLIST_SONGALBUMART
			+ " text, "
			+ COL_DLIST_SONGALBUMID
			+ " text, "
			+ COL_DLIST_SONGDUR
			+ " text, "
			+ COL_DLIST_SONGTRACK
			+ " text, "
			+ COL_DLIST_DATE
			+ " text, primary key("
			+ COL_DLIST_ID
			+ ","
			+ COL_DLIST_SONGID
			+ "));";


	private Context context;
	/**
	 * Column lists passed to the query helpers; the row readers look each column up by name within
	 * these.
	 */
	private String[] playlist_selection = new String[] { COL_PLIST_ID,
			COL_PLIST_NAME, COL_PLIST_DATE };
	private String[] detaillist_selection = new String[] { COL_DLIST_ID,
			COL_DLIST_NAME, COL_DLIST_SONGID, COL_DLIST_SONGTITLE,
			COL_DLIST_SONGARTIST, COL_DLIST_SONGALBUM, COL_DLIST_SONGFNAME,
			COL_DLIST_SONGALBUMART, COL_DLIST_SONGALBUMID, COL_DLIST_SONGDUR,
			COL_DLIST_SONGTRACK, COL_DLIST_DATE };

	/**
	 * Opening is lazy: the tables are created only on the first getReadableDatabase or
	 * getWritableDatabase call.
	 */
	public UserListDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Used as the lock for every statement, so instances built with the same Context serialize
		// their database access.
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both statements share one try, so if the first fails the second is skipped and only a
		// log line records it.
		try {
			db.execSQL(DATABASE_CREATE_PLAYLIST_TABLE);
			db.execSQL(DATABASE_CREATE_DETAILLIST_TABLE);
			Log.e(TAG, "TABLE CREATED");
		} catch (Exception e) {
			Log.e(TAG, "CREATE TABLE FAILED");
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops rather than migrates: all playlist and song rows are lost, then onCreate rebuilds
		// empty tables.
		db.execSQL("drop table if exists " + PLAYLIST_TABLE);
		db.execSQL("drop table if exists " + DETAILLIST_TABLE);
		onCreate(db);

	}

	/**
	 * Returns the new plist_id from the autoincrement key, or 0 if the insert threw; row ids start
	 * at 1, so 0 never names a real playlist.
	 */
	public long createUserPlaylist(FolderData userPlaylist) {
		long rtn = 0;
		// Stored as text, so the date ordering used by the readers is the string order of whatever
		// SBUtil.getDate produces.
		String date = SBUtil.getDate();
		Log.e(TAG, "DATE :" + date);
		try {
			synchronized (context) {
				ContentValues cv = new ContentValues();
				cv.put(COL_PLIST_NAME, userPlaylist.getFolderName());
				cv.put(COL_PLIST_DATE, date);
				rtn = getWritableDatabase().insertOrThrow(PLAYLIST_TABLE, null,
						cv);
				Log.e(TAG, "CREATELIST RETURN CODE : " + rtn);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}

	/**
	 * Distinct query whose selection is raw SQL with no bound arguments, so callers quote their
	 * own literals. Returns null if the query throws; otherwise the caller owns the cursor and
	 * must close it.
	 */
	private Cursor queryUserPlaylist(String[] column, String selection,
			String sort) {
		Cursor c = null;
		try {
			synchronized (context) {
				c = getReadableDatabase().query(true, PLAYLIST_TABLE, column,
						selection, null, null, null, sort, null);
			}
		} catch (SQLException se) {
			se.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return c;

	}
	/**
	 * Newest playlists first by the stored date text. Only name and id come from each row; the
	 * other two FolderData arguments are fixed at "" and 0. A query failure leaves the list empty
	 * rather than null.
	 */
	public ArrayList<FolderData> getUserPlaylist() {
		ArrayList<FolderData> rtn = null;
		Cursor c = null;
		try {
			c = queryUserPlaylist(playlist_selection, null, COL_PLIST_DATE
					+ " desc");
			rtn = new ArrayList<FolderData>();
			Log.e(TAG, "GETPLAYLIST SIZE : " + c.getCount());
			while ((c != null) && (c.moveToNext())) {
				int pId = c.getInt(c.getColumnIndex(COL_PLIST_ID));
				String pNm = c.getString(c.getColumnIndex(COL_PLIST_NAME));
				FolderData m3p = new FolderData("", pNm, 0, pId);
				rtn.add(m3p);
			}
		} catch (SQLException se) {
			se.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return rtn;
	}
	/**
	 * Returns the id as text, or "" when no row matches; if several playlists share the title, the
	 * last row read wins. Quoting example: Rock 'n' Roll becomes 'Rock ''n'' Roll', and a null
	 * title matches the name "null".
	 */
	public String getUserPlaylistIdByTitle(String title) {
		// single quotes are doubled so the title stays a literal
		String selection = COL_PLIST_NAME + " = " + "'"
				+ String.valueOf(title).replace("'", "''") + "'";
		Cursor c = null;
		String rtn = "";
		try {
			c = queryUserPlaylist(playlist_selection, selection, null);
			while ((c != null) && (c.moveToNext())) {
				int pId = c.getInt(c.getColumnIndex(COL_PLIST_ID));
				rtn = String.valueOf(pId);
			}
		} catch (SQLException se) {
			se.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return rtn;
	}
	/**
	 * The id is quoted as text, but the integer affinity of plist_id converts '5' to 5, so it
	 * still matches row 5. Returns "" when no row matches.
	 */
	public String getUserPlaylistTitleById(long pId) {
		String selection = COL_PLIST_ID + " = " + "'" + pId + "'";
		Cursor c = null;
		String rtn = "";
		try {
			c = queryUserPlaylist(playlist_selection, selection, null);
			while ((c != null) && (c.moveToNext())) {
				String pNm = c.getString(c.getColumnIndex(COL_PLIST_NAME));
				rtn = pNm;
			}
		} catch (SQLException se) {
			se.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return rtn;
	}
	/**
	 * Deletes by id only from the playlist table and returns the rows removed, 0 or 1 since the id
	 * is the primary key, or 0 on failure. Song rows remain until deleteSongFrUserDetailPlaylist
	 * is called with the same id and name.
	 */
	public int deleteUserPlaylist(int id, String name) {
		int rtn = 0;
		StringBuilder whereClause = new StringBuilder();
		whereClause.append(COL_PLIST_ID).append(" = ").append(id);
		try {
			synchronized (context) {
				rtn = getWritableDatabase().delete(PLAYLIST_TABLE,
						whereClause.toString(), null);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
		return rtn;
	}

	/**
	 * Same contract as queryUserPlaylist, but over the song table: null on failure, caller closes
	 * the cursor.
	 */
	private Cursor queryUserDetailPlaylist(String[] column, String selection,
			String sort) {
		Cursor c = null;
		try {
			synchronized (context) {
				c = getReadableDatabase().query(true, DETAILLIST_TABLE, column,
						selection, null, null, null, sort, null);
			}
		} catch (SQLException se) {
			se.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return c;

	}
	
	/**
	 * Returns the songs of every playlist in one list, oldest first by date text; each MP3Data
	 * carries its playlist id, name and date, with the boolean argument fixed at false.
	 */
	public ArrayList<MP3Data> getUserDetailPlaylist() {
		ArrayList<MP3Data> rtn = null;
		Cursor c = null;
		try {
			c = queryUserDetailPlaylist(detaillist_selection, null,
					COL_DLIST_DATE + " asc");
			rtn = new ArrayList<MP3Data>();
			while ((c != null) && (c.moveToNext())) {
				int pId = c.getInt(c.getColumnIndex(COL_DLIST_ID));
				String pNm = c.getString(c.getColumnIndex(COL_DLIST_NAME));
				// The song id is stored as text; getLong lets SQLite convert it back to a number.
				long sId = c.getLong(c.getColumnIndex(COL_DLIST_SONGID));
				String sTitle = c.getString(c
						.getColumnIndex(COL_DLIST_SONGTITLE));
				String sArtist = c.getString(c
						.getColumnIndex(COL_DLIST_SONGARTIST));
				String sAlbum = c.getString(c
						.getColumnIndex(COL_DLIST_SONGALBUM));
				String sFName = c.getString(c
						.getColumnIndex(COL_DLIST_SONGFNAME));
				String sAlbumArt = c.getString(c
						.getColumnIndex(COL_DLIST_SONGALBUMART));
				// A row whose album id, duration or track is null or not numeric makes the parse
				// throw, and the catch below returns only the rows added before it.
				long sAlbumId = Long.valueOf(c.getString(c
						.getColumnIndex(COL_DLIST_SONGALBUMID)));
				long sDuration = Long.valueOf(c.getString(c
						.getColumnIndex(COL_DLIST_SONGDUR)));
				int sTrack = Integer.parseInt(c.getString(c
						.getColumnIndex(COL_DLIST_SONGTRACK)));
				String pDate = c.getString(c.getColumnIndex(COL_DLIST_DATE));
				MP3Data m3p = new MP3Data(sId, sTitle, sArtist, sAlbum, sFName,
						sAlbumArt, sAlbumId, sDuration, sTrack, false, pId,
						pNm, pDate);
				rtn.add(m3p);
			}
		} catch (SQLException se) {
			se.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return rtn;
	}


	/**
	 * Takes the playlist id and name from the song itself; returns the new row id, or 0 when the
	 * insert throws, including for a song already in that playlist.
	 */
	public long insertSongToUserDetailPlaylist(MP3Data song) {
		long rtn = 0;
		String date = SBUtil.getDate();
		try {
			synchronized (context) {
				ContentValues cv = new ContentValues();
				cv.put(COL_DLIST_ID, song.getPlaylistId());
				cv.put(COL_DLIST_NAME, song.getPlaylistTitle());
				cv.put(COL_DLIST_SONGID, song.getId());
				cv.put(COL_DLIST_SONGTITLE, song.getTitle());
				cv.put(COL_DLIST_SONGARTIST, song.getArtist());
				cv.put(COL_DLIST_SONGALBUM, song.getAlbum());
				cv.put(COL_DLIST_SONGFNAME, song.getPath());
				cv.put(COL_DLIST_SONGALBUMART, song.getAlbumArt());
				cv.put(COL_DLIST_SONGALBUMID, song.getAlbumId());
				cv.put(COL_DLIST_SONGDUR, song.getDuration());
				cv.put(COL_DLIST_SONGTRACK, song.getTrack());
				cv.put(COL_DLIST_DATE, date);
				rtn = getWritableDatabase().insertOrThrow(DETAILLIST_TABLE,
						null, cv);
				Log.e(TAG, "INSERT_SONG_TO_USERDETAIL_PLAYLIST RETURN CODE : "
						+ rtn);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}

	/**
	 * Writes the same row as the single-argument version, but the playlist id and name come from
	 * the arguments instead of the song.
	 */
	public long insertSongToUserDetailPlaylist(MP3Data song, int playlistId,
			String playlistName) {
		long rtn = 0;
		String date = SBUtil.getDate();
		try {
			synchronized (context) {
				ContentValues cv = new ContentValues();
				cv.put(COL_DLIST_ID, playlistId);
				cv.put(COL_DLIST_NAME, playlistName);
				cv.put(COL_DLIST_SONGID, song.getId());
				cv.put(COL_DLIST_SONGTITLE, song.getTitle());
				cv.put(COL_DLIST_SONGARTIST, song.getArtist());
				cv.put(COL_DLIST_SONGALBUM, song.getAlbum());
				cv.put(COL_DLIST_SONGFNAME, song.getPath());
				cv.put(COL_DLIST_SONGALBUMART, song.getAlbumArt());
				cv.put(COL_DLIST_SONGALBUMID, song.getAlbumId());
				cv.put(COL_DLIST_SONGDUR, song.getDuration());
				cv.put(COL_DLIST_SONGTRACK, song.getTrack());
				cv.put(COL_DLIST_DATE, date);
				rtn = getWritableDatabase().insertOrThrow(DETAILLIST_TABLE,
						null, cv);
				Log.e(TAG, "INSERT_SONG_TO_USERDETAIL_PLAYLIST RETURN CODE : "
						+ rtn);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
		return rtn;
	}

	/**
	 * Removes every song of one playlist; id and name must both match, so (3, "Mix") becomes
	 * dlist_id=3 and dlist_name='Mix', and rows stored under another name for id 3 are kept.
	 */
	public int deleteSongFrUserDetailPlaylist(int playlistId,
			String playlistName) {
		int rtn = 0;
		StringBuilder whereClause = new StringBuilder();
		whereClause.append(COL_DLIST_ID).append("=").append(playlistId)
				.append(" and ").append(COL_DLIST_NAME).append("='")
				.append(String.valueOf(playlistName).replace("'", "''"))
				.append("'");
		try {
			synchronized (context) {
				rtn = getWritableDatabase().delete(DETAILLIST_TABLE,
						whereClause.toString(), null);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
		return rtn;
	}

	/**
	 * Adding the song id narrows the delete to at most one row, since (playlist id, song id) is
	 * the primary key.
	 */
	public int deleteSongFrUserDetailPlaylist(long songId, int playlistId,
			String playlistName) {
		int rtn = 0;
		StringBuilder whereClause = new StringBuilder();
		whereClause.append(COL_DLIST_ID).append("=").append(playlistId)
				.append(" and ").append(COL_DLIST_NAME).append("='")
				.append(String.valueOf(playlistName).replace("'", "''"))
				.append("'").append(" and ")
				.append(COL_DLIST_SONGID).append("=").append(songId);
		try {
			synchronized (context) {
				rtn = getWritableDatabase().delete(DETAILLIST_TABLE,
						whereClause.toString(), null);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
		return rtn;
	}
	/**
	 * A null where clause removes every song row of every playlist; playlist rows stay.
	 */
	public int deleteAllDet() {
		int rtn = 0;
		try {
			synchronized (context) {
				rtn = getWritableDatabase().delete(DETAILLIST_TABLE, null, null);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
		return rtn;
	}
	/**
	 * Removes every playlist row but no song rows; AUTOINCREMENT never reuses ids, so new
	 * playlists still get ids above any left in the song table.
	 */
	public int deleteAll() {
		int rtn = 0;
		try {
			synchronized (context) {
				rtn = getWritableDatabase().delete(PLAYLIST_TABLE, null, null);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage());
		}
		return rtn;
	}
}
