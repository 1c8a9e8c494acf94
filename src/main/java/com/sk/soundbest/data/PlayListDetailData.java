/*
 * Pairs a track with the playlist that holds it, inheriting every MP3Data field copied from a
 * source track and adding its own playlist id, name and date. Both constructors call MP3Data's
 * ten-argument constructor, so the inherited playlistId stays -1 whatever listId is passed here.
 */
package com.sk.soundbest.data;

public class PlayListDetailData extends MP3Data {
	private int listId;
	private String listName;
	private String listDate;

	/**
	 * Only the four-argument constructor sets this reference and listDate; the three-argument one
	 * leaves both null.
	 */
	private MP3Data mdata;

	public PlayListDetailData(int listId, String listName, String listDate, MP3Data data) {
		// The source track's path goes through MP3Data's split, so it must be non-null and contain
		// a "/" or construction throws.
		super(data.getId(), data.getTitle(), data.getArtist(), data.getAlbum(), data.getPath(), data.getAlbumArt(), data.getAlbumId(), data.getDuration(), data.getTrack(), data.isFavorite());
		this.listId = listId;
		this.listName = listName;
		this.listDate = listDate;
		this.mdata = data;
	}

	public PlayListDetailData(int listId, String listName, MP3Data data) {
		super(data.getId(), data.getTitle(), data.getArtist(), data.getAlbum(), data.getPath(), data.getAlbumArt(), data.getAlbumId(), data.getDuration(), data.getTrack(), data.isFavorite());
		this.listId = listId;
		this.listName = listName;
	}

	public int getListId() {
		return listId;
	}

	public void setListId(int listId) {
		this.listId = listId;
	}

	public String getListDate() {
		return listDate;
	}

	public void setListDate(String listDate) {
		this.listDate = listDate;
	}

	public String getListName() {
		return listName;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public MP3Data getMdata() {
		return mdata;
	}

	public void setMdata(MP3Data mdata) {
		this.mdata = mdata;
	}

}
