package com.sk.soundbest.service;

import android.os.RemoteException;

import com.sk.soundbest.data.MP3Data;

import java.util.ArrayList;

/**
 * What the screens ask of MediaPlaybackService. The service runs in the app's process and its
 * Binder implements this interface, so MusicUtils.sService is that Binder itself.
 */
public interface IMediaPlaybackService {
	/** The ids of the queue's songs, in play order. */
	long[] getQueue() throws RemoteException;
	/** Makes a copy of list the queue and loads its song at position, not yet started. */
	void open(ArrayList<MP3Data> list, int position) throws RemoteException;
	void play() throws RemoteException;
	void pause() throws RemoteException;
	void stop() throws RemoteException;
	boolean isPlaying() throws RemoteException;
	void next() throws RemoteException;
	void prev() throws RemoteException;
	/** levels: five left bands then five right bands, 0..24 with 12 flat. on enables the EQ. */
	void setEqualizer(int[] levels, boolean on) throws RemoteException;
	/** Loads the app's test track in place of the queue's song and loops it. */
	void setTestMusic() throws RemoteException;
	void setLooping(boolean looping) throws RemoteException;
	/** Goes back to the queue's current song, with the applied EQ. */
	void reloadQueue() throws RemoteException;
}
