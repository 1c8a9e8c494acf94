/*
 * Shows the playback service's queue and drives playback with transport buttons and row taps. It
 * binds to the service and listens for the service's song-change broadcast. Resume, connection,
 * broadcast, button and row tap all end in refresh. refresh passes the queue's ids to
 * SBUtil.makeFullList, lists SBUtil.mPlayingList, and takes the title from the entry whose id
 * equals SBUtil.sCurrentId. The receiver registered and the binding made in onCreate are both
 * undone in onDestroy.
 */
package com.sk.soundbest.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.soundbest.R;
import com.sk.soundbest.adapter.PlaySongAdapter;
import com.sk.soundbest.data.MP3Data;
import com.sk.soundbest.service.MediaPlaybackService;
import com.sk.soundbest.util.MusicUtils;
import com.sk.soundbest.util.SBUtil;

/**
 * The player: the service's queue (as SBUtil.mPlayingList) with the current song highlighted, the
 * current song's title, play/pause, previous and next. A tap on a row plays that song.
 */
public class SoundBestPlayActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, ServiceConnection {

	private TextView mTitleView;
	private ImageButton mListBtn;
	private ImageButton mPrevBtn;
	private ImageButton mPlayBtn;
	private ImageButton mNextBtn;
	private ListView mListView;
	private PlaySongAdapter mAdapter;
	/**
	 * Checked for null in onDestroy before unbinding.
	 */
	private MusicUtils.ServiceToken mToken;

	// The service tells of every song it loads, also when one song ends and the next begins.
	private BroadcastReceiver mStatusListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_play);

		mTitleView = (TextView) findViewById(R.id.TEXT_SONG_TITLE);
		mListBtn = (ImageButton) findViewById(R.id.BUTTON_CHANGE_LIST);
		mPrevBtn = (ImageButton) findViewById(R.id.BUTTON_PREV);
		mPlayBtn = (ImageButton) findViewById(R.id.BUTTON_PLAY);
		mNextBtn = (ImageButton) findViewById(R.id.BUTTON_NEXT);
		mListView = (ListView) findViewById(R.id.playlist);

		mListBtn.setOnClickListener(this);
		mPrevBtn.setOnClickListener(this);
		mPlayBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mAdapter = new PlaySongAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		mToken = MusicUtils.bindToService(this, this);
		IntentFilter filter = new IntentFilter(MediaPlaybackService.META_CHANGED);
		// The exported flag exists from API 33; not exported limits the receiver to broadcasts
		// from this app, and the service sends META_CHANGED with its own package set.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mStatusListener, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mStatusListener, filter);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes on return, because the queue or the play state may have changed while another
		// screen was on top.
		refresh();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mStatusListener);
		if (mToken != null) {
			MusicUtils.unbindFromService(mToken);
		}
		super.onDestroy();
	}

	/**
	 * Shows the service's queue, rebuilt as the list screen does, the current song's title and
	 * whether it plays.
	 */
	private void refresh() {
		mAdapter.clear();
		// The title stays no_play unless some listed entry's id matches the current id.
		mTitleView.setText(R.string.no_play);
		try {
			// Before the service connects, the shared list is shown as it already stands.
			if (MusicUtils.sService != null) {
				SBUtil.makeFullList(MusicUtils.sService.getQueue());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		for (MP3Data data : SBUtil.mPlayingList) {
			mAdapter.add(data);
			// If several entries share the current id, the last one's title is shown.
			if (data.getId() == SBUtil.sCurrentId) {
				mTitleView.setText(data.getTitle());
			}
		}
		// A TextView runs a marquee ellipsize only while selected, so this lets a long title
		// scroll.
		mTitleView.setSelected(true);
		try {
			// The play button's selected state means playing; with no service it shows as not
			// playing.
			mPlayBtn.setSelected(MusicUtils.sService != null && MusicUtils.sService.isPlaying());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mListBtn) {
			// The list button needs no service, so it is handled before the null check.
			finish();
			return;
		}
		if (MusicUtils.sService == null) {
			return;
		}
		try {
			if (v == mPlayBtn) {
				if (MusicUtils.sService.isPlaying()) {
					MusicUtils.sService.pause();
				} else {
					MusicUtils.sService.play();
				}
			} else if (v == mPrevBtn) {
				MusicUtils.sService.prev();
			} else if (v == mNextBtn) {
				MusicUtils.sService.next();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Refreshes at once; a song change also arrives later as META_CHANGED and refreshes again.
		refresh();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
		if (MusicUtils.sService == null) {
			return;
		}
		SBUtil.sCurrent = index;
		try {
			// open copies the list and only loads the song, so play must follow it.
			MusicUtils.sService.open(SBUtil.mPlayingList, index);
			MusicUtils.sService.play();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		refresh();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		refresh();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Every control here depends on the service, so losing it closes the screen.
		finish();
	}
}
