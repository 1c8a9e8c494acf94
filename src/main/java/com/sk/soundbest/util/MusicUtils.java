package com.sk.soundbest.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.SubMenu;

import com.sk.soundbest.R;
import com.sk.soundbest.activity.SoundBestPlayActivity;
import com.sk.soundbest.constant.SBPConst;
import com.sk.soundbest.data.FolderData;
import com.sk.soundbest.db.UserListDatabase;
import com.sk.soundbest.service.IMediaPlaybackService;
import com.sk.soundbest.service.MediaPlaybackService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MusicUtils {
	public interface Defs {
		public final static int PLAYLIST_SELECTED = 3;
		public final static int NEW_PLAYLIST = 4;
	}

	public static IMediaPlaybackService sService = null;
	private static HashMap<Context, ServiceBinder> sConnectionMap = new HashMap<Context, ServiceBinder>();

	public static class ServiceToken {
		Context mContext;

		ServiceToken(Context context) {
			mContext = context;
		}
	}

	/**
	 * Starts the playback service, so that it outlives the screens, and binds context to it. Once
	 * bound, sService is set and then callback is told. Null when the bind fails.
	 */
	public static ServiceToken bindToService(Activity context, ServiceConnection callback) {
		Intent intent = new Intent(context, MediaPlaybackService.class);
		context.startService(intent);
		ServiceBinder sb = new ServiceBinder(callback);
		if (context.bindService(intent, sb, Context.BIND_AUTO_CREATE)) {
			sConnectionMap.put(context, sb);
			return new ServiceToken(context);
		}
		return null;
	}

	/**
	 * sService is cleared when the last screen unbinds.
	 */
	public static void unbindFromService(ServiceToken token) {
		ServiceBinder sb = sConnectionMap.remove(token.mContext);
		if (sb == null) {
			return;
		}
		token.mContext.unbindService(sb);
		if (sConnectionMap.isEmpty()) {
			sService = null;
		}
	}

	private static class ServiceBinder implements ServiceConnection {
		ServiceConnection mCallback;

		ServiceBinder(ServiceConnection callback) {
			mCallback = callback;
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The service runs in this process, so its Binder is the interface itself.
			sService = (IMediaPlaybackService) service;
			if (mCallback != null) {
				mCallback.onServiceConnected(className, service);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			if (mCallback != null) {
				mCallback.onServiceDisconnected(className);
			}
			sService = null;
		}
	}

	/**
	 * Plays SBUtil.mPlayingList from SBUtil.sCurrent and opens the player screen.
	 */
	public static void playAll(Context context) {
		if (sService == null) {
			return;
		}
		try {
			sService.open(SBUtil.mPlayingList, SBUtil.sCurrent);
			sService.play();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		context.startActivity(new Intent(context, SoundBestPlayActivity.class));
	}

	/**
	 * Makes SBUtil.mPlayingList a new list of the cursor's songs (its _ID column, found in
	 * SBUtil.sBaseList) in a random order, from its first song. The caller plays it with playAll.
	 */
	public static void shuffleAll(Context context, Cursor cursor) {
		long[] ids = new long[cursor.getCount()];
		int idIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
		cursor.moveToPosition(-1);
		while (cursor.moveToNext()) {
			ids[cursor.getPosition()] = cursor.getLong(idIdx);
		}
		SBUtil.makeFullList(ids);
		Collections.shuffle(SBUtil.mPlayingList);
		SBUtil.sCurrent = 0;
	}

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
