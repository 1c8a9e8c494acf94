/*
 * Describes one audio track and passes it between components as a Parcelable. The full
 * constructors derive the directory path and name from the file path, and turn a null title,
 * artist or album into an empty string. writeToParcel and CREATOR must keep the same field order.
 */
package com.sk.soundbest.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MP3Data implements Parcelable {

	private long id;
	private String title;
	private String artist;
	private String album;
	private String path;
	private String dirpath;
	private String dirName;
	private String albumArt;
	private long albumId;
	private long duration;
	private int track;

	private boolean isFavorite;
	private boolean isTitle;

	private String lyrics;

	/**
	 * -1 and empty strings mean no playlist. Only the 13-argument constructor or the setters
	 * change them.
	 */
	private int playlistId = -1;
	private String playlistTitle = "";
	private String playlistDate = "";

	/**
	 * Used by CREATOR; nothing is derived or normalized here, and fields keep Java defaults apart
	 * from the playlist ones set above.
	 */
	public MP3Data() {
		super();
	}

	public MP3Data(long id, String title, String artist, String album, String path, String albumArt, long albumId, long duration, int track, boolean isFavorite) {
		this.id = id;
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.path = path;

		// path must be non-null and contain at least one "/", or this split or the index below
		// throws.
		String[] dpath = path.split("/");

		StringBuilder sb = new StringBuilder("");
		// Joins every segment except the file name. For "/sdcard/Music/a.mp3" the parts are "",
		// "sdcard", "Music" and "a.mp3". The loop appends "", "/", "sdcard", "/", "Music", giving
		// "/sdcard/Music".
		for (int i = 0; i < dpath.length - 1; i++) {
			sb.append(dpath[i]);
			if (i < dpath.length - 2) {
				sb.append("/");
			}
		}

		this.dirpath = sb.toString();
		// The second-to-last segment is the directory name, "Music" in the example above.
		this.dirName = dpath[dpath.length - 2];

		this.albumArt = albumArt;
		this.albumId = albumId;
		this.duration = duration;
		this.track = track;
		this.isFavorite = isFavorite;

		// The null checks run on the fields after assignment, so a null tag becomes "" and getters
		// return a non-null string.
		if (this.title == null) {
			this.title = "";
		}

		if (this.album == null) {
			this.album = "";
		}

		if (this.artist == null) {
			this.artist = "";
		}
	}

	/**
	 * Derives dirpath, dirName and the empty-string tags exactly as the ten-argument constructor
	 * does. It then stores the playlist id, title and date as given, with no null replacement.
	 */
	public MP3Data(long id, String title, String artist, String album, String path, String albumArt, long albumId, long duration, int track, boolean isFavorite, int listId,
			String listTitle, String listDate) {
		this.id = id;
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.path = path;

		String[] dpath = path.split("/");

		StringBuilder sb = new StringBuilder("");
		for (int i = 0; i < dpath.length - 1; i++) {
			sb.append(dpath[i]);
			if (i < dpath.length - 2) {
				sb.append("/");
			}
		}

		this.dirpath = sb.toString();
		this.dirName = dpath[dpath.length - 2];

		this.albumArt = albumArt;
		this.albumId = albumId;
		this.duration = duration;
		this.track = track;
		this.isFavorite = isFavorite;

		if (this.title == null) {
			this.title = "";
		}

		if (this.album == null) {
			this.album = "";
		}

		if (this.artist == null) {
			this.artist = "";
		}

		playlistId = listId;
		playlistTitle = listTitle;
		playlistDate = listDate;
	}

	public int getTrack() {
		return track;
	}

	public void setTrack(int track) {
		this.track = track;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public String getDirpath() {
		return dirpath;
	}

	public void setDirpath(String dirpath) {
		this.dirpath = dirpath;
	}

	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getArtist() {
		return artist;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumArt(String albumArt) {
		this.albumArt = albumArt;
	}

	public String getAlbumArt() {
		return albumArt;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getDuration() {
		return duration;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	/**
	 * This boolean overload of setTitle sets the isTitle flag; the String overload sets the title
	 * text.
	 */
	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}

	public boolean isTitle() {
		return isTitle;
	}

	public String getLyrics() {
		return lyrics;
	}

	public void setLyrics(String lyrics) {
		this.lyrics = lyrics;
	}

	public int getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(int playlistId) {
		this.playlistId = playlistId;
	}

	public String getPlaylistTitle() {
		return playlistTitle;
	}

	public void setPlaylistTitle(String playlistTitle) {
		this.playlistTitle = playlistTitle;
	}

	public String getPlaylistDate() {
		return playlistDate;
	}

	public void setPlaylistDate(String playlistDate) {
		this.playlistDate = playlistDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);

		dest.writeString(title);
		dest.writeString(artist);
		dest.writeString(album);
		dest.writeString(path);
		dest.writeString(dirpath);
		dest.writeString(dirName);
		dest.writeString(albumArt);
		dest.writeLong(albumId);
		dest.writeLong(duration);
		dest.writeInt(track);
		dest.writeString(lyrics);

		// Both flags go out as a two-element array. The reader allocates exactly two elements and
		// reads favorite at 0 and title at 1.
		boolean[] tmpbool = { isFavorite, isTitle };
		dest.writeBooleanArray(tmpbool);
		dest.writeInt(playlistId);
		dest.writeString(playlistTitle);
		dest.writeString(playlistDate);
	}

	public static final Creator<MP3Data> CREATOR = new Creator<MP3Data>() {

		// Reads in the exact order writeToParcel wrote, so reordering either side shifts every
		// later field. setTitle(tmpbool[1]) resolves to the boolean overload.
		@Override
		public MP3Data createFromParcel(Parcel source) {
			MP3Data data = new MP3Data();

			data.setId(source.readLong());

			data.setTitle(source.readString());
			data.setArtist(source.readString());
			data.setAlbum(source.readString());
			data.setPath(source.readString());
			data.setDirpath(source.readString());
			data.setDirName(source.readString());
			data.setAlbumArt(source.readString());
			data.setAlbumId(source.readLong());
			data.setDuration(source.readLong());
			data.setTrack(source.readInt());
			data.setLyrics(source.readString());

			boolean[] tmpbool = new boolean[2];
			source.readBooleanArray(tmpbool);
			data.setFavorite(tmpbool[0]);
			data.setTitle(tmpbool[1]);

			data.setPlaylistId(source.readInt());
			data.setPlaylistTitle(source.readString());
			data.setPlaylistDate(source.readString());

			return data;
		}

		@Override
		public MP3Data[] newArray(int size) {
			return new MP3Data[size];
		}
	};

}
