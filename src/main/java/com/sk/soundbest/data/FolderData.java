/*
 * Describes a folder by path, display name and song count, with an optional numeric id. The
 * three-argument constructor sets folderId to -1, so -1 marks a folder built without an id.
 */
package com.sk.soundbest.data;

public class FolderData {
	private String folderPath;
	private String folderName;
	private int songNum;
	private int folderId;

	public FolderData(String folderPath, String folderName, int songNum) {
		this.folderPath = folderPath;
		this.folderName = folderName;
		this.songNum = songNum;
		this.folderId = -1;
	}

	public FolderData(String folderPath, String folderName, int songNum, int folderId) {
		this.folderPath = folderPath;
		this.folderName = folderName;
		this.songNum = songNum;
		this.folderId = folderId;
	}

	/**
	 * The getter and setter spell "path" in lower case, though the field is folderPath.
	 */
	public String getFolderpath() {
		return folderPath;
	}

	public void setFolderpath(String folderpath) {
		this.folderPath = folderpath;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public void setSongNum(int songNum) {
		this.songNum = songNum;
	}

	public int getSongNum() {
		return songNum;
	}

	public int getFolderId() {
		return folderId;
	}

	public void setFolderId(int folderId) {
		this.folderId = folderId;
	}
}
