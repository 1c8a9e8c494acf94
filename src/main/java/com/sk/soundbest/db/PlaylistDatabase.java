/*
 * Stores user playlists in a local SQLite database through SQLiteOpenHelper, using one table of
 * playlist headers (auto-numbered id, name, creation date) and one table of song entries keyed by
 * playlist id plus song id. Public methods turn PlayListData and PlayListDetailData objects into
 * rows and back. Reads go through the private queryPList and queryDList helpers, which return a
 * cursor that the calling method iterates and closes. Each insert, delete and query runs inside a
 * block synchronized on the Context given to the constructor. Failures are caught and logged, so
 * callers get 0, an empty string, or a partial or empty list instead of an exception.
 */
package com.sk.soundbest.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.sk.soundbest.data.MP3Data;
import com.sk.soundbest.data.PlayListData;
import com.sk.soundbest.data.PlayListDetailData;
import com.sk.soundbest.util.SBUtil;

import java.util.ArrayList;

public class PlaylistDatabase extends SQLiteOpenHelper {

    private static final String TAG = "PlaylistDatabase";

    private static final String DATABASE_NAME = "playlist_database";

    private static final String PLAYLIST_TABLE = "playlist_table";
    private static final String DETAILLIST_TABLE = "detaillist_table";

    private static final String COL_PLIST_ID = "plist_id";
    private static final String COL_PLIST_NAME = "plist_name";
    private static final String COL_PLIST_DATE = "plist_date";

    private static final String COL_DLIST_ID = "dlist_id";
    private static final String COL_DLIST_NAME = "dlist_name";
    private static final String COL_DLIST_SONGID = "dlist_songid";
    private static final String COL_DLIST_SONGTITLE = "dlist_songtitle";
    private static final String COL_DLIST_SONGARTIST = "dlist_songartist";
    private static final String COL_DLIST_SONGALBUM = "dlist_songalbum";
    private static final String COL_DLIST_SONGFNAME = "dlist_songfname";
    private static final String COL_DLIST_SONGALBUMART = "dlist_songalbumart";
    private static final String COL_DLIST_SONGALBUMID = "dlist_songalbumid";
    private static final String COL_DLIST_SONGDUR = "dlist_songadur";
    private static final String COL_DLIST_SONGTRACK = "dlist_songtrack";
    private static final String COL_DLIST_DATE = "dlist_date";

    /**
     * Playlist ids come from autoincrement, so they start at 1 and are not reused after deletes. A
     * result of 0 from insertList therefore means the insert failed.
     */
    private static final String DATABASE_CREATE_PLAYLIST_TABLE = "create table "
            + PLAYLIST_TABLE + " (" + COL_PLIST_ID
            + " integer primary key autoincrement, " + COL_PLIST_NAME
            + " text not null, " + COL_PLIST_DATE + " text not null" + ");";

    /**
     * The composite primary key on playlist id and song id lets a song appear only once per
     * playlist, and a second insert of the same pair fails with a constraint error. Album id,
     * duration and track are declared text, so numeric values are stored as text and parsed back
     * in getPlayDetailList.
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
            + "," + COL_DLIST_SONGID + ")" + ");";

    /**
     * onUpgrade runs only when this number is raised above the version recorded in the database
     * file on the device.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Used as the lock object for the synchronized blocks, so two instances serialize their access
     * only when built with the same Context object.
     */
    private Context context = null;

    /**
     * Projection for playlist queries. The getters look columns up by name, so the order here does
     * not matter.
     */
    private String[] playlist_selection = { COL_PLIST_ID, COL_PLIST_NAME,
            COL_PLIST_DATE };

    private String[] detaillist_selection = { COL_DLIST_ID, COL_DLIST_NAME,
            COL_DLIST_SONGID, COL_DLIST_SONGTITLE, COL_DLIST_SONGARTIST,
            COL_DLIST_SONGALBUM, COL_DLIST_SONGFNAME, COL_DLIST_SONGALBUMART,
            COL_DLIST_SONGALBUMID, COL_DLIST_SONGDUR, COL_DLIST_SONGTRACK,
            COL_DLIST_DATE };

    /**
     * SQLiteOpenHelper opens lazily: it creates or opens the file on the first getWritableDatabase
     * or getReadableDatabase call, and calls onCreate only the first time the file is created.
     */
    public PlaylistDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;

    }

    @Override
    public void onCreate(SQLiteDatabase database) {

        // Both statements run in the same try, so if the first fails the second is skipped. The
        // error is only logged and is not rethrown.
        try {
            database.execSQL(DATABASE_CREATE_PLAYLIST_TABLE);
            database.execSQL(DATABASE_CREATE_DETAILLIST_TABLE);
            Log.e(TAG, "TABLE CREATED");
        } catch (Exception e) {
            Log.e(TAG, "CREATE TABLE FAILED");
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Dropping and recreating both tables discards every playlist and song entry on any
        // version change.
        db.execSQL("drop table if exists "+PLAYLIST_TABLE);
        db.execSQL("drop table if exists "+DETAILLIST_TABLE);

        onCreate(db);
    }

    /*****************************************
     * Method to insert New List
     * 
     *****************************************/
    public long insertList(PlayListData listdata) {
        // Stays 0 when insertOrThrow throws, which callers can tell apart from a real id because
        // autoincrement ids start at 1.
        long rtn_code = 0;
        // The date is stored as text, and getPlayList sorts by it as text, so ordering follows the
        // string's character order.
        String date = SBUtil.getDate();
        Log.e(TAG, "DATE :" + date);
        try {
            synchronized (context) {
                ContentValues values = new ContentValues();
                values.put(COL_PLIST_NAME, listdata.getListTitle());
                values.put(COL_PLIST_DATE, date);
                rtn_code = getWritableDatabase().insertOrThrow(PLAYLIST_TABLE,
                        null, values);
                Log.e(TAG, "CREATELIST RETURN CODE : " + rtn_code);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rtn_code;
    }

    /***********************************************************
     * query on playlist Table
     * 
     * @param projection
     * @param select
     * @param DEFAULT_SORT_ORDER
     * @return
     ***********************************************************/
    private Cursor queryPList(String[] projection, String select,
            String DEFAULT_SORT_ORDER) {

        Cursor cur = null;

        try {
            // Only the query itself runs under the lock; callers iterate the cursor after the lock
            // is released.
            synchronized (context) {

                SQLiteDatabase db = getReadableDatabase();
                // distinct is true, and a null sort order leaves the row order to SQLite. On any
                // exception the returned cursor is null.
                cur = db.query(true, PLAYLIST_TABLE, projection, select, null, null, null,
                        DEFAULT_SORT_ORDER, null);

            }

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cur;
    }

    /************************************************
     * Fetch All Playlist.
     ************************************************/
    public ArrayList<PlayListData> getPlayList() {

        Cursor cursor = null;
        ArrayList<PlayListData> arrayList = null;
        String DEFAULT_SORT_ORDER = COL_PLIST_DATE + " desc";
        try {
            cursor = queryPList(playlist_selection, null, DEFAULT_SORT_ORDER);
            // If queryPList returned null, getCount below throws a NullPointerException that the
            // generic catch logs, and an empty list is returned because arrayList already exists
            // by then.
            arrayList = new ArrayList<PlayListData>();
            Log.e(TAG, "GETPLAYLIST SIZE : " + cursor.getCount());
            while (cursor.moveToNext()) {
                int plistId = cursor.getInt(cursor
                        .getColumnIndex(COL_PLIST_ID));
                String plistNm = cursor.getString(cursor
                        .getColumnIndex(COL_PLIST_NAME));
                // Only the id and name are passed on; the date column is used for sorting and is
                // not copied into the result.
                arrayList.add(new PlayListData(plistId, plistNm));
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return arrayList;
    }

    /************************************************
     * Fetch PlayList Id from PlayList Title
     * 
     * @param title
     ************************************************/
    public String getPlayListId(String title) {

        Cursor cursor = null;
        String id = "";

        try {

            // String.valueOf turns a null title into the text "null". sqlEscapeString quotes the
            // value and doubles embedded quotes, so O'Neil becomes 'O''Neil' and the name is
            // matched literally.
            String whereClause = COL_PLIST_NAME + " = "
                    + DatabaseUtils.sqlEscapeString(String.valueOf(title));
            cursor = queryPList(playlist_selection, whereClause, null);

            // Names carry no unique constraint, so several rows may match. Each pass overwrites
            // id, so the last row returned wins, and no match leaves the empty string.
            while (cursor.moveToNext()) {
                int colId = cursor.getInt(cursor.getColumnIndex(COL_PLIST_ID));
                id = String.valueOf(colId);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return id;
    }

    public String getPlayListTitle(long Id) {

        Cursor cursor = null;
        String title = "";

        try {

            // The id is compared against a quoted literal such as '5'. SQLite's integer affinity
            // on plist_id converts that text to 5 before comparing, so the row is still found.
            // Returns an empty string when no row matches.
            String whereClause = COL_PLIST_ID + " = '" + Id + "'";
            cursor = queryPList(playlist_selection, whereClause, null);

            while (cursor.moveToNext()) {
                String plTitle = cursor.getString(cursor
                        .getColumnIndex(COL_PLIST_NAME));
                title = plTitle;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return title;
    }

    /************************************************
     * Delete PlayList
     ************************************************/
    public int deleteList(int listId, String listNm) {

        int rowCount = 0;
        StringBuilder whereClause = new StringBuilder();
        // Only the playlist row is removed, matched by id alone. Its song entries in the detail
        // table are removed by deleteDetailList.
        whereClause.append(COL_PLIST_ID).append(" = ").append(listId);
        try {
            synchronized (context) {
                rowCount = getWritableDatabase().delete(
                        PLAYLIST_TABLE,
                        whereClause.toString(), null);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }

        // Number of rows deleted: 0 when the id is absent or the delete threw.
        return rowCount;
    }

    /***********************************************************
     * query on detaillist Table
     * 
     * @param projection
     * @param select
     * @param DEFAULT_SORT_ORDER
     * @return
     ***********************************************************/
    private Cursor queryDList(String[] projection, String select,
            String DEFAULT_SORT_ORDER) {

        Cursor cur = null;
        try {
            synchronized (context) {
                SQLiteDatabase db = getReadableDatabase();
                cur = db.query(
                        true,
                        DETAILLIST_TABLE,
                        projection,
                        select,
                        null,
                        null,
                        null,
                        DEFAULT_SORT_ORDER, null);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cur;
    }

    /**
     * Returns the entries of every playlist together, newest first by the stored date text.
     */
    public ArrayList<PlayListDetailData> getPlayDetailList() {

        Cursor cursor = null;
        ArrayList<PlayListDetailData> arrayList = null;
        String DEFAULT_SORT_ORDER = COL_DLIST_DATE + " desc";
        try {
            cursor = queryDList(detaillist_selection, null, DEFAULT_SORT_ORDER);
            arrayList = new ArrayList<PlayListDetailData>();
            while (cursor.moveToNext()) {
                int listId = cursor.getInt(cursor
                        .getColumnIndex(COL_DLIST_ID));
                String listname = cursor.getString(cursor
                        .getColumnIndex(COL_DLIST_NAME));
                // getLong converts the text in the song id column to a number, so a stored "42"
                // reads as 42.
                long id = cursor.getLong(cursor
                        .getColumnIndex(COL_DLIST_SONGID));
                String title = cursor.getString(cursor
                        .getColumnIndex(COL_DLIST_SONGTITLE));
                String artist = cursor.getString(cursor
                        .getColumnIndex(COL_DLIST_SONGARTIST));
                String album = cursor.getString(cursor
                        .getColumnIndex(COL_DLIST_SONGALBUM));
                String path = cursor.getString(cursor
                        .getColumnIndex(COL_DLIST_SONGFNAME));
                String albumArt = cursor.getString(cursor
                        .getColumnIndex(COL_DLIST_SONGALBUMART));
                // These three columns are text and are parsed here. A null or non-numeric value
                // throws, the catch logs it, and the method returns the entries collected before
                // that row. For example, a duration stored as "215000" parses to 215000L.
                long albumId = Long.valueOf(cursor.getString(cursor
                        .getColumnIndex(COL_DLIST_SONGALBUMID)));
                long duration = Long.valueOf(cursor.getString(cursor
                        .getColumnIndex(COL_DLIST_SONGDUR)));
                int track = Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex(COL_DLIST_SONGTRACK)));
                String date = cursor.getString(cursor
                        .getColumnIndex(COL_DLIST_DATE));

                MP3Data dt = new MP3Data(id, title, artist, album, path,
                        albumArt, albumId,
                        duration, track, false);
                // The wrapper keeps the date the entry was added, not the playlist's creation
                // date.
                arrayList.add(new PlayListDetailData(listId, listname, date, dt));
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return arrayList;
    }

    /*****************************************
     * Method to insert a song into a play list
     * 
     *****************************************/
    public long insertSongList(PlayListDetailData listData) {
        long rtn_code = 0;
        String date = SBUtil.getDate();
        Log.e(TAG, "date :" + date);
        try {
            synchronized (context) {
                ContentValues values = new ContentValues();
                // The list id and name come from the entry itself; the overload below takes them
                // as parameters instead.
                values.put(COL_DLIST_ID, listData.getListId());
                values.put(COL_DLIST_NAME, listData.getListName());
                values.put(COL_DLIST_SONGID, listData.getId());
                values.put(COL_DLIST_SONGTITLE, listData.getTitle());
                values.put(COL_DLIST_SONGARTIST, listData.getArtist());
                values.put(COL_DLIST_SONGALBUM, listData.getAlbum());
                values.put(COL_DLIST_SONGFNAME, listData.getPath());
                values.put(COL_DLIST_SONGALBUMART, listData.getAlbumArt());
                values.put(COL_DLIST_SONGALBUMID, listData.getAlbumId());
                values.put(COL_DLIST_SONGDUR, listData.getDuration());
                values.put(COL_DLIST_SONGTRACK, listData.getTrack());
                values.put(COL_DLIST_DATE, date);

                // A duplicate pair of playlist id and song id, or a null title, raises a
                // constraint exception. That exception is a subclass of SQLException, so the
                // method logs it and returns 0.
                rtn_code = getWritableDatabase().insertOrThrow(
                        DETAILLIST_TABLE, null, values);
                Log.e(TAG, "INSERTSONGLIST RETURN CODE : " + rtn_code);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rtn_code;
    }

    /**
     * Performs the same insert, but takes the list id and name from the parameters rather than
     * from listData, so an entry can be filed under another playlist.
     */
    public long insertSongList(PlayListDetailData listData, int listId,
            String listNm) {
        long rtn_code = 0;
        String date = SBUtil.getDate();
        Log.e(TAG, "date :" + date);
        try {
            synchronized (context) {
                ContentValues values = new ContentValues();
                values.put(COL_DLIST_ID, listId);
                values.put(COL_DLIST_NAME, listNm);
                values.put(COL_DLIST_SONGID, listData.getId());
                values.put(COL_DLIST_SONGTITLE, listData.getTitle());
                values.put(COL_DLIST_SONGARTIST, listData.getArtist());
                values.put(COL_DLIST_SONGALBUM, listData.getAlbum());
                values.put(COL_DLIST_SONGFNAME, listData.getPath());
                values.put(COL_DLIST_SONGALBUMART, listData.getAlbumArt());
                values.put(COL_DLIST_SONGALBUMID, listData.getAlbumId());
                values.put(COL_DLIST_SONGDUR, listData.getDuration());
                values.put(COL_DLIST_SONGTRACK, listData.getTrack());
                values.put(COL_DLIST_DATE, date);

                rtn_code = getWritableDatabase().insertOrThrow(
                        DETAILLIST_TABLE, null, values);
                Log.e(TAG, "INSERTSONGLIST RETURN CODE : " + rtn_code);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }

        return rtn_code;
    }

    /**
     * Removes all song entries filed under one playlist and returns how many rows were deleted, 0
     * on failure.
     */
    public int deleteDetailList(int listId, String listNm) {

        int rowCount = 0;
        StringBuilder whereClause = new StringBuilder();
        // Matches on both id and name, so an entry whose stored name differs from listNm is kept.
        // For example, listId 3 and "Road Trip" give dlist_id=3 and dlist_name='Road Trip'.
        whereClause.append(COL_DLIST_ID).append("=").append(listId).append(" and ")
                .append(COL_DLIST_NAME).append("=")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(listNm)));
        try {
            synchronized (context) {
                rowCount = getWritableDatabase().delete(
                        DETAILLIST_TABLE,
                        whereClause.toString(),
                        null);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }

        return rowCount;
    }

    /**
     * Removes a single song from a single playlist; all three conditions must hold for a row to be
     * deleted.
     */
    public int deleteDetailList(long songId, int listId, String listNm) {

        int rowCount = 0;
        StringBuilder whereClause = new StringBuilder();
        // The song id is appended as a number. dlist_songid has text affinity, so SQLite converts
        // the number to text for the comparison, and songId 42 matches a stored "42".
        whereClause.append(COL_DLIST_ID).append("=").append(listId).append(" and ")
                .append(COL_DLIST_NAME).append("=")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(listNm)))
                .append(" and ").append(COL_DLIST_SONGID)
                .append("=").append(songId);
        try {
            synchronized (context) {
                rowCount = getWritableDatabase().delete(
                        DETAILLIST_TABLE,
                        whereClause.toString(),
                        null);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }

        // At most one row can match, because playlist id plus song id is the primary key, so the
        // result is 0 or 1.
        return rowCount;
    }
}
