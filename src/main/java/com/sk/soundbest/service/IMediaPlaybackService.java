package com.sk.soundbest.service;

import android.os.RemoteException;

// SKELETON: filled in by the playback work.
public interface IMediaPlaybackService {
	long[] getQueue() throws RemoteException;
	void open(long[] list, int position) throws RemoteException;
	void play() throws RemoteException;
	void pause() throws RemoteException;
	void stop() throws RemoteException;
	boolean isPlaying() throws RemoteException;
	void next() throws RemoteException;
	void prev() throws RemoteException;
	void setEqualizer(int[] levels, boolean on) throws RemoteException;
	void setTestMusic() throws RemoteException;
	void setLooping(boolean looping) throws RemoteException;
	void reloadQueue() throws RemoteException;
}
