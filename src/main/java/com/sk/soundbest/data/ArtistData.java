/*
 * Holds an artist name paired with a song count; the setters change both without any validation.
 */
package com.sk.soundbest.data;

public class ArtistData {
	private String artist;
	private int songNum;

	public ArtistData(String artist, int songNum) {
		this.artist = artist;
		this.songNum = songNum;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getArtist() {
		return artist;
	}

	public void setSongNum(int songNum) {
		this.songNum = songNum;
	}

	public int getSongNum() {
		return songNum;
	}
}
