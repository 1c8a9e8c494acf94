package com.sk.soundbest.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.view.SubMenu;

import com.sk.soundbest.R;
import com.sk.soundbest.constant.SBPConst;
import com.sk.soundbest.data.FolderData;
import com.sk.soundbest.db.UserListDatabase;
import com.sk.soundbest.service.IMediaPlaybackService;

import java.util.ArrayList;

// SKELETON (playback half): filled in by the playback work. makePlaylistMenu and query are final.
public class MusicUtils {
	public interface Defs {
		public final static int PLAYLIST_SELECTED = 3;
		public final static int NEW_PLAYLIST = 4;
	}

	public static IMediaPlaybackService sService = null;

	public static class ServiceToken {
	}

	public static ServiceToken bindToService(Activity context, ServiceConnection callback) { return null; }
	public static void unbindFromService(ServiceToken token) { }
	public static void playAll(Context context) { }
	public static void shuffleAll(Context context, Cursor cursor) { }

	/**
	 * Offers "new playlist" and every user playlist; a playlist's item carries its id and name in
	 * its intent, as onContextItemSelected reads them.
	 */
	public static void makePlaylistMenu(Context context, SubMenu sub) {
		sub.clear();
		sub.add(1, Defs.NEW_PLAYLIST, 0, R.string.new_playlist);
		UserListDatabase db = new UserListDatabase(context);
		ArrayList<FolderData> playlists = db.getUserPlaylist();
		db.close();
		if (playlists == null) {
			return;
		}
		for (FolderData playlist : playlists) {
			Intent intent = new Intent();
			intent.putExtra(SBPConst.KEY_PLISTID, playlist.getFolderId());
			intent.putExtra(SBPConst.KEY_PLISTNM, playlist.getFolderName());
			sub.add(1, Defs.PLAYLIST_SELECTED, 0, playlist.getFolderName()).setIntent(intent);
		}
	}

	/**
	 * The cursor, or null when the provider is missing or refuses the query.
	 */
	public static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		try {
			ContentResolver resolver = context.getContentResolver();
			if (resolver == null) {
				return null;
			}
			return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
		} catch (UnsupportedOperationException ex) {
			return null;
		}
	}
}
