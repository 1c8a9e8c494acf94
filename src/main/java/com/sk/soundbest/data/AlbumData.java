package com.sk.soundbest.data;

/**
 * Plain holder of an album row: art path (may be null or empty), album name and artist.
 */
public class AlbumData {
	private String albumArt;
	private String album;
	private String artist;

	public AlbumData(String albumArt, String album, String artist) {
		this.albumArt = albumArt;
		this.album = album;
		this.artist = artist;
	}

	public String getAlbumArt() {
		return albumArt;
	}

	public String getAlbum() {
		return album;
	}

	public String getArtist() {
		return artist;
	}
}
