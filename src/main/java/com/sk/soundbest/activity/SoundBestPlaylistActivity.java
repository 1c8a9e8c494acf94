/*
 * Shows saved playlists grouped by list name and lets the user open one to play its songs, or
 * delete a whole list or a single song. onCreate finds the views, creates the adapters and
 * listeners, then starts GetList, which reads playlist and detail rows off the UI thread and
 * groups them. GetList's onPostExecute calls setPlayList to fill the top-level list. Two
 * CustomTouchList views share the screen, and mListType decides which one is visible and which
 * adapter the click, context-menu and back handlers read. Each deletion writes to PlaylistDatabase
 * and then reloads through GetList, which lands back on the top-level list.
 */
package com.sk.soundbest.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.soundbest.R;
import com.sk.soundbest.adapter.PlaylistAdapter;
import com.sk.soundbest.adapter.PlaylistSongAdapter;
import com.sk.soundbest.data.MP3Data;
import com.sk.soundbest.data.PlayListData;
import com.sk.soundbest.data.PlayListDetailData;
import com.sk.soundbest.db.PlaylistDatabase;
import com.sk.soundbest.util.MusicUtils;
import com.sk.soundbest.util.SBUtil;
import com.sk.soundbest.view.CustomTouchList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;

public class SoundBestPlaylistActivity extends Activity implements AdapterView.OnItemClickListener, MusicUtils.Defs, ServiceConnection {
	private static String TAG = SoundBestPlaylistActivity.class.getName();
	
	private TextView mTitleView;

	private ArrayList<PlayListData> mPlist;
	/**
	 * Every detail row as returned by the database, before grouping.
	 */
	private ArrayList<PlayListDetailData> mPDetlist;
	/**
	 * The group currently open in the detail view; it is the same list object held in mListMap, so
	 * sorting it also reorders that group.
	 */
	private ArrayList<PlayListDetailData> mTemplist;
	private ArrayList<MP3Data> mFullList;
	/**
	 * Detail rows keyed by list name, in the order each name first appears in mPDetlist.
	 */
	private LinkedHashMap<String, ArrayList<PlayListDetailData>> mListMap;
	
	private PlaylistAdapter mPlayListAdapter;
	private PlaylistSongAdapter mPlayListSongAdapter;

	private ImageButton mSongListView;
	private ImageButton mFolderView;
	private ImageButton mMyEQView;
	private ImageButton mAlbumView;
	private ImageButton mArtistView;
	private ImageButton mBackBtn;
	private ImageView mBtnPlayerView;
	
	private LinearLayout layout_list;
	private LinearLayout layout_nomusic;
		
	private int mPrevIndex;
	/**
	 * Position captured when a context menu opens; the delete dialog's button reads it later,
	 * after the menu is gone.
	 */
	private int mSelectedPosition;
	private int mTitleId;
	/**
	 * Also used as the index into mListArray, so it must stay TYPE_LIST or TYPE_DETAIL.
	 */
	private int mListType = 0;
	
	private LinkedHashMap<String, ArrayList<MP3Data>> mPlayMap;
	
	public static final int TYPE_LIST = 0;
	public static final int TYPE_DETAIL = 1;
	
	/**
	 * The four tab buttons put a TABINDEX of 0 to 3 into the launching intent and return it as
	 * this activity's result. The EQ button starts a picker with request code 1. Back steps from
	 * the detail view to the list view, or closes the screen when already there.
	 */
	private View.OnClickListener clistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == mSongListView) {
				Intent i = getIntent().putExtra("TABINDEX", 0);
				setResult(RESULT_OK, i);
				finish();
			} else if(v == mFolderView) {
				Intent i = getIntent().putExtra("TABINDEX", 1);
				setResult(RESULT_OK, i);
				finish();
			} else if(v == mMyEQView) {
				Intent i = new Intent(SoundBestPlaylistActivity.this, SoundEQSelectActivity.class);
				startActivityForResult(i, 1);
			} else if(v == mArtistView) {
				Intent i = getIntent().putExtra("TABINDEX", 2);
				setResult(RESULT_OK, i);
				finish();
			} else if(v == mAlbumView) {
				Intent i = getIntent().putExtra("TABINDEX", 3);
				setResult(RESULT_OK, i);
				finish();
			} else if (v == mBackBtn) {
				if(mListType == TYPE_DETAIL) {
					setPlayList();
				} else {
					finish();
				}
			} else if(v == mBtnPlayerView) {
				Context c = v.getContext();
				c.startActivity(new Intent(c, SoundBestPlayActivity.class));
			}
		}
	};
	
	private CustomTouchList[] mListArray = null;
	/**
	 * Order matters: index 0 (TYPE_LIST) is the playlist view and index 1 (TYPE_DETAIL) is the
	 * song view.
	 */
	private int[] mListResId = {R.id.LIST_FOLDER, R.id.LIST_SONG};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_playlist);
		
		// initViews must run before initEvents, which attaches listeners to the views it finds.
		// getPlayList comes last because setPlayList needs both the adapters and the list views.
		initViews();
		initAdapters();
		initEvents();
		
		getPlayList();
	}

	private void initViews() {
		layout_list = (LinearLayout)findViewById(R.id.layout_list);
		layout_nomusic = (LinearLayout)findViewById(R.id.layout_no_music);
		mTitleView = (TextView)findViewById(R.id.TEXT_TITLE);
		mSongListView = (ImageButton)findViewById(R.id.MENU_SONG_LIST);
		mFolderView = (ImageButton)findViewById(R.id.MENU_FOLDER_LIST);
		mMyEQView = (ImageButton)findViewById(R.id.MENU_MY_EQ);
		mAlbumView = (ImageButton)findViewById(R.id.MENU_ALBUM);
		mArtistView = (ImageButton)findViewById(R.id.MENU_ARTIST);
		mBackBtn = (ImageButton)findViewById(R.id.BUTTON_BACK);
		mBackBtn.setVisibility(View.VISIBLE);
		mBtnPlayerView = (ImageView)findViewById(R.id.BUTTON_CHANGE_PLAYER);
		
		// Falls back to the user_playlist string when the caller passes no title; the id is kept
		// so setPlayList can restore it after a playlist name was shown.
		mTitleId = getIntent().getIntExtra("title", R.string.user_playlist);
		mTitleView.setText(mTitleId);
		mTitleView.setSelected(true); //한줄 이상의 텍스트를 스크롤링하기 위해
		
		initListViews();
	}
	
	private void initListViews() {
		if(mListArray == null) {
			mListArray = new CustomTouchList[2];
		}
		for(int i=0; i<mListArray.length; i++) {
			mListArray[i] = (CustomTouchList)findViewById(mListResId[i]);
			mListArray[i].setDivider(null);
			// Both lists report clicks and context menus to this activity, which tells them apart
			// by mListType.
			mListArray[i].setOnItemClickListener(this);
			//onCreateContextMenu event
			mListArray[i].setOnCreateContextMenuListener(this);
		}
		
		setVisibleList();	
	}
	
	private void setVisibleList() {
		if(mListType == TYPE_LIST) {
			mListArray[TYPE_LIST].setVisibility(View.VISIBLE);
			mListArray[TYPE_DETAIL].setVisibility(View.INVISIBLE);
		} else {
			mListArray[TYPE_LIST].setVisibility(View.INVISIBLE);
			mListArray[TYPE_DETAIL].setVisibility(View.VISIBLE);
		}
	}

	private void initEvents() {
		mSongListView.setOnClickListener(clistener);
		mFolderView.setOnClickListener(clistener);
		mMyEQView.setOnClickListener(clistener);
		mAlbumView.setOnClickListener(clistener);
		mArtistView.setOnClickListener(clistener);
		mBackBtn.setOnClickListener(clistener);
		mBtnPlayerView.setOnClickListener(clistener);
	}

	private void initAdapters() {
		mPlayListAdapter = new PlaylistAdapter(this);
		mPlayListSongAdapter = new PlaylistSongAdapter(this);
	}
	
	public void getPlayList() {
		new GetList().execute();
	}
	
	private void setPlayList() {
		mListType = TYPE_LIST;
		mTitleView.setText(mTitleId);
		mPlayListAdapter.clear();
		// Groups are built only when the playlist table returned rows, so detail rows alone leave
		// the list empty.
		if(mPlist != null && mPlist.size() > 0) {
			for(String listNm : mListMap.keySet()) {
				String name = "";
				String date = null;
				int id = 0;
				ArrayList<PlayListDetailData> list = mListMap.get(listNm);
				int total = list.size();
				// The name, id and date come from the first row with a non-null list name, the
				// newest song's. A group with no such row shows an empty name and id 0.
				for(PlayListDetailData mp3 : list) {
					if(mp3.getListName() != null) {
						name = mp3.getListName();
						id = mp3.getListId();
						date = mp3.getListDate();
						break;
					}
				}
				PlayListData data = new PlayListData(id, name, total, date);
				mPlayListAdapter.add(data);
			}
		}
		
		//정렬
		Comparator<PlayListData> comparator = new Comparator<PlayListData>() {
			public int compare(PlayListData object1, PlayListData object2) {
				String name1 = object1.getListDate();
				String name2 = object2.getListDate();
				if(name1 != null && name2 != null) 
					return name1.compareTo(name2);
				return -1;
			}
		};
		mPlayListAdapter.sort(comparator);
		
		// mListType was just set to TYPE_LIST, so this fills the playlist view.
		mListArray[mListType].setAdapter(mPlayListAdapter);
		setVisibleList();
	}
	
	private void setSongList(int id, String title) {
		mListType = TYPE_DETAIL;
		mTitleView.setText(title);
		// The group is looked up by its displayed title, which is the list name used as the key in
		// GetList.
		mTemplist = mListMap.get(title);
		
		mPlayListSongAdapter.clear();
		
		//정렬
		Comparator<PlayListDetailData> comparator = new Comparator<PlayListDetailData>() {
			public int compare(PlayListDetailData object1, PlayListDetailData object2) {
				String date1 = object1.getListDate();
				String date2 = object2.getListDate();
				if(date1 != null && date2 != null) 
					return date1.compareTo(date2);
				return -1;
			}
		};
		// Sorts a copy and then refills the same list in place. This gives mTemplist, mListMap and
		// the adapter one order, so a row's adapter position matches its index in the playing list
		// built by makePlayList.
		PlayListDetailData[] array = new PlayListDetailData[mTemplist.size()];
		mTemplist.toArray(array);
		Arrays.sort(array, comparator);
		mTemplist.clear();
		mTemplist.addAll(Arrays.asList(array));
		
		if(mTemplist != null && mTemplist.size() != 0)
			for(PlayListDetailData data : mTemplist)
				mPlayListSongAdapter.add(data);
		
		mListArray[mListType].setAdapter(mPlayListSongAdapter);
		setVisibleList();
		
		mBackBtn.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onBackPressed() {
		if(mListType == TYPE_DETAIL) {
			setPlayList();
		} else {
			finish();
		}
	}
	
	private class GetList extends AsyncTask<String, Void, Void> {
		/**
		 * One dialog per task run; it cannot be cancelled, so the screen is blocked until loading
		 * ends.
		 */
		private ProgressDialog Dialog = new ProgressDialog(SoundBestPlaylistActivity.this);
		
		@Override
		protected void onPreExecute() {
			Dialog.setMessage(getString(R.string.load_db));
			Dialog.setCancelable(false);
			Dialog.show();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			PlaylistDatabase db = new PlaylistDatabase(SoundBestPlaylistActivity.this);
			mPlist = db.getPlayList();
			mPDetlist = db.getPlayDetailList();
			db.close();
			
			mListMap = new LinkedHashMap<String, ArrayList<PlayListDetailData>>();
			mPlayMap = new LinkedHashMap<String, ArrayList<MP3Data>>();
			if(mPDetlist != null && mPDetlist.size() > 0) {
				for(PlayListDetailData data : mPDetlist) {
					ArrayList<PlayListDetailData> list;
					if(mListMap.containsKey(data.getListName())) {
						list = mListMap.get(data.getListName());
					} else {
						list = new ArrayList<PlayListDetailData>();
					}
					list.add(data);
					mListMap.put(data.getListName(), list);
					
					MP3Data mdata = data.getMdata();
					ArrayList<MP3Data> songlist;
					if(mPlayMap.containsKey(data.getListName())) {
						songlist = mPlayMap.get(data.getListName());
					} else {
						songlist = new ArrayList<MP3Data>();
					}
					songlist.add(mdata);
					mPlayMap.put(data.getListName(), songlist);
				}
			}
			
			return null;
		}
				
		@Override
		protected void onPostExecute(Void unused) {
			// Runs on the UI thread, so the fields filled in doInBackground can be shown here.
			Dialog.dismiss();
			
			setPlayList();
		}
	}
	
	/**
	 * Copies the open group's songs, in display order, into the shared playing list that playback
	 * reads.
	 */
	private void makePlayList() {
		Log.e(TAG, mTemplist.size()+"");
	    ArrayList<MP3Data> list = new ArrayList<MP3Data>();
	    for(int i=0;i<mTemplist.size();i++) {
	    	list.add(mTemplist.get(i).getMdata());
	    }
	    SBUtil.mPlayingList = list;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index, long arg3) {
		// In the detail view, the tapped position becomes the current index into the list
		// makePlayList just built. In the list view, the tap opens that playlist's songs.
		if(mListType == TYPE_DETAIL) {
			makePlayList();
			SBUtil.sCurrent = index;
			MusicUtils.playAll(this);
		} else {
			mPrevIndex = index;
			PlayListData data = mPlayListAdapter.getItem(index);
			int id = data.getListId();
			String title = data.getListTitle();
			setSongList(id, title);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfoIn) {
		AdapterView.AdapterContextMenuInfo mi = (AdapterView.AdapterContextMenuInfo) menuInfoIn;
		mSelectedPosition =  mi.position;
		if(mListType == TYPE_LIST) {
			// Item id 10 is the only action offered in both modes, and onContextItemSelected
			// matches it.
			menu.setHeaderTitle((mPlayListAdapter.getItem(mSelectedPosition)).getListTitle());
			menu.addSubMenu(0, 10, 0, R.string.delete_item);
		} else {
			menu.setHeaderTitle((mPlayListSongAdapter.getItem(mSelectedPosition)).getTitle());
			menu.addSubMenu(0, 10, 0, R.string.delete_item);
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case 10:
			AlertDialog.Builder delDialog = new AlertDialog.Builder(this);
			delDialog.setMessage(getString(R.string.confirm_delete));
			// When the song being removed is the last one shown, the playlist row is also deleted,
			// so no empty playlist is left behind.
			delDialog.setPositiveButton(getString(R.string.confirm_yes), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
	        		if(mListType == TYPE_LIST) {
	        			int pid = mPlayListAdapter.getItem(mSelectedPosition).getListId();
	        			String pnm = mPlayListAdapter.getItem(mSelectedPosition).getListTitle();
	        			deleteList(pid, pnm);
	        		} else {
	        			long sid = mPlayListSongAdapter.getItem(mSelectedPosition).getId();
	        			int pid = mPlayListSongAdapter.getItem(mSelectedPosition).getListId();
	        			String pnm = mPlayListSongAdapter.getItem(mSelectedPosition).getListName();
	        			if(mPlayListSongAdapter.getCount() == 1) {
	        				PlaylistDatabase db = new PlaylistDatabase(SoundBestPlaylistActivity.this);
	        				db.deleteList(pid, pnm);
	        				db.close();
	        			}	        			
	        			deleteSong(sid, pid, pnm);
	        		}
		        }
		    });
			delDialog.setNegativeButton(getString(R.string.confirm_no), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		        }
		    })
		    .create()
		    .show();
			
			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}
	
	/**
	 * Removes the playlist row and all of its detail rows, then reloads, which shows the top-level
	 * list again.
	 */
	private void deleteList(int pid, String pnm) {
		PlaylistDatabase db = new PlaylistDatabase(SoundBestPlaylistActivity.this);
		db.deleteList(pid, pnm);
		db.deleteDetailList(pid, pnm);
		db.close();
		getPlayList();
	}
	
	/**
	 * Removes one detail row, matched by song id, list id and list name, then reloads, which
	 * returns to the top-level list rather than the song view.
	 */
	private void deleteSong(long sid, int pid, String pnm) {
		PlaylistDatabase db = new PlaylistDatabase(SoundBestPlaylistActivity.this);
		db.deleteDetailList(sid, pid, pnm);
		db.close();
		getPlayList();
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {		
	}
	
	@Override
	public void onServiceDisconnected(ComponentName name) {
		// The screen closes when the service connection drops.
		finish();
	}
}
