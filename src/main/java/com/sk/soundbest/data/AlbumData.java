package com.sk.soundbest.data;

// SKELETON
public class AlbumData {
	public AlbumData(String albumArt, String album, String artist) { }
	public String getAlbumArt() { return null; }
	public String getAlbum() { return null; }
	public String getArtist() { return null; }
}
