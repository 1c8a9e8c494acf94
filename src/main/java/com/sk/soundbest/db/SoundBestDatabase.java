package com.sk.soundbest.db;

import android.content.Context;

import com.sk.soundbest.data.EQData;

import java.util.ArrayList;

// SKELETON
public class SoundBestDatabase {
	public SoundBestDatabase(Context context) { }
	public void close() { }
	public ArrayList<EQData> getEQList() { return new ArrayList<EQData>(); }
	public ArrayList<EQData> getPresetList() { return new ArrayList<EQData>(); }
	public EQData getApplyEQ() { return null; }
	public long insertPresetEQ(EQData data) { return -1; }
	public long insertEQ(EQData data) { return -1; }
	public EQData getEQ(String title) { return null; }
	public EQData getLatestInsertEQ() { return null; }
	public void updateApply(EQData data) { }
}
