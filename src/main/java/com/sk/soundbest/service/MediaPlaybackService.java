package com.sk.soundbest.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.sk.soundbest.R;
import com.sk.soundbest.constant.SBPConst;
import com.sk.soundbest.data.MP3Data;
import com.sk.soundbest.util.SBUtil;

import java.util.ArrayList;

/**
 * Plays the queue one song at a time by path through one MediaPlayer; the end of a song starts
 * the next one. The sound test's track goes through the same player, so the Equalizer on its
 * audio session shapes both.
 */
public class MediaPlaybackService extends Service {
	private static String TAG = MediaPlaybackService.class.getName();

	/** Sent to this app whenever another song is loaded. */
	public static final String META_CHANGED = "com.sk.soundbest.metachanged";

	private MediaPlayer mPlayer;
	private Equalizer mEqualizer;
	private ArrayList<MP3Data> mQueue = new ArrayList<MP3Data>();
	private int mPlayPos = -1;
	// True while the player holds a prepared source. stop() clears it, so play() prepares again.
	private boolean mPrepared = false;
	private final ServiceStub mBinder = new ServiceStub();

	@Override
	public void onCreate() {
		super.onCreate();
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(mCompletionListener);
		mEqualizer = new Equalizer(0, mPlayer.getAudioSessionId());
	}

	@Override
	public void onDestroy() {
		mEqualizer.release();
		mPlayer.release();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * The last song ends the queue; any other plays the next one.
	 */
	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			if (mPlayPos + 1 < mQueue.size()) {
				mPlayPos++;
				openCurrent();
				mBinder.play();
			}
		}
	};

	/**
	 * Loads the queue's current song, prepared but not started, with the applied EQ
	 * (SBUtil.sEqData, off when there is none).
	 */
	private void openCurrent() {
		MP3Data data = mQueue.get(mPlayPos);
		SBUtil.sCurrentId = data.getId();
		mPlayer.reset();
		mPrepared = false;
		try {
			mPlayer.setDataSource(data.getPath());
			mPlayer.prepare();
			mPrepared = true;
		} catch (Exception e) {
			Log.e(TAG, "cannot play " + data.getPath(), e);
		}
		mBinder.setEqualizer(SBUtil.convertEQArray(this, SBUtil.sEqData), SBUtil.sEqData != null);
		sendBroadcast(new Intent(META_CHANGED).setPackage(getPackageName()));
	}

	private class ServiceStub extends Binder implements IMediaPlaybackService {
		@Override
		public long[] getQueue() {
			long[] list = new long[mQueue.size()];
			for (int i = 0; i < list.length; i++) {
				list[i] = mQueue.get(i).getId();
			}
			return list;
		}

		@Override
		public void open(ArrayList<MP3Data> list, int position) {
			// A copy, because the list screens sort the list they show, which may be this one.
			mQueue = new ArrayList<MP3Data>(list);
			if (position >= 0 && position < mQueue.size()) {
				mPlayPos = position;
				openCurrent();
			}
		}

		@Override
		public void play() {
			try {
				if (!mPrepared) {
					mPlayer.prepare();
					mPrepared = true;
				}
				mPlayer.start();
			} catch (Exception e) {
				// nothing is loaded
				Log.e(TAG, "cannot start", e);
			}
		}

		@Override
		public void pause() {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}
		}

		@Override
		public void stop() {
			if (mPrepared) {
				mPlayer.stop();
				mPrepared = false;
			}
		}

		@Override
		public boolean isPlaying() {
			return mPlayer.isPlaying();
		}

		@Override
		public void next() {
			if (mQueue.size() > 0) {
				mPlayPos = (mPlayPos + 1) % mQueue.size();
				openCurrent();
				play();
			}
		}

		@Override
		public void prev() {
			if (mQueue.size() > 0) {
				mPlayPos = (mPlayPos - 1 + mQueue.size()) % mQueue.size();
				openCurrent();
				play();
			}
		}

		/**
		 * The Equalizer has no bands per ear, so band b gets the mean of left b and right b:
		 * ((left - 12) * 100 + (right - 12) * 100) / 2 millibel, kept within MINEQLEVEL..MAXEQLEVEL.
		 */
		@Override
		public void setEqualizer(int[] levels, boolean on) {
			for (short b = 0; b < SBPConst.GBBANDCNT && b < mEqualizer.getNumberOfBands(); b++) {
				int level = (levels[b] + levels[b + SBPConst.GBBANDCNT] - 24) * 50;
				level = Math.max(SBPConst.MINEQLEVEL, Math.min(SBPConst.MAXEQLEVEL, level));
				mEqualizer.setBandLevel(b, (short) level);
			}
			mEqualizer.setEnabled(on);
		}

		/**
		 * The queue and its place stay as they are; reloadQueue returns to them.
		 */
		@Override
		public void setTestMusic() {
			mPlayer.reset();
			mPrepared = false;
			try {
				mPlayer.setDataSource(MediaPlaybackService.this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.test));
				mPlayer.prepare();
				mPrepared = true;
			} catch (Exception e) {
				Log.e(TAG, "cannot load the test track", e);
			}
			mPlayer.setLooping(true);
		}

		@Override
		public void setLooping(boolean looping) {
			mPlayer.setLooping(looping);
		}

		@Override
		public void reloadQueue() {
			if (mPlayPos >= 0 && mPlayPos < mQueue.size()) {
				openCurrent();
			} else {
				// no queue: drop the test track so that play() has nothing to start
				mPlayer.reset();
				mPrepared = false;
				setEqualizer(SBUtil.convertEQArray(MediaPlaybackService.this, SBUtil.sEqData), SBUtil.sEqData != null);
			}
		}
	}
}
