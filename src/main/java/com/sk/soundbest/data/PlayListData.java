/*
 * Describes a playlist by id, title, song count and date. The shorter constructors leave songCnt
 * at 0 and listDate null, so code built on them must not rely on those fields.
 */
package com.sk.soundbest.data;

public class PlayListData {
	private int listId;
	private String listTitle;
	private int songCnt;
	private String listDate;

	/**
	 * This is the only constructor that sets listDate.
	 */
	public PlayListData(int listId, String listTitle, int songCnt, String listdate) {
		this.listId = listId;
		this.listTitle = listTitle;
		this.songCnt = songCnt;
		this.listDate = listdate;
	}

	public PlayListData(int listId, String listTitle, int songCnt) {
		this.listId = listId;
		this.listTitle = listTitle;
		this.songCnt = songCnt;
	}

	public PlayListData(int listId, String listTitle) {
		this.listId = listId;
		this.listTitle = listTitle;
	}

	public int getListId() {
		return listId;
	}

	public void setListId(int listId) {
		this.listId = listId;
	}

	public String getListTitle() {
		return listTitle;
	}

	public void setListTitle(String listTitle) {
		this.listTitle = listTitle;
	}

	public int getSongCnt() {
		return songCnt;
	}

	public void setSongCnt(int songCnt) {
		this.songCnt = songCnt;
	}

	public String getListDate() {
		return listDate;
	}

	public void setListDate(String listDate) {
		this.listDate = listDate;
	}
}
