/*
 * Lets the user tick songs from a copy of SBUtil.mTempList and removes the ticked ones from the
 * playlist named by the intent extras. The delete button turns the flags in booleanlist into
 * arrayDeletelist, then deleteListTask removes each song by its id on a background thread and
 * finishes the activity with RESULT_OK.
 */
package com.sk.soundbest.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sk.soundbest.R;
import com.sk.soundbest.adapter.DelSongAdapter;
import com.sk.soundbest.data.MP3Data;
import com.sk.soundbest.db.UserListDatabase;
import com.sk.soundbest.util.SBUtil;
import com.sk.soundbest.view.CustomTouchList;

import java.util.ArrayList;

public class SoundBestDelPlaylistActivity extends Activity implements AdapterView.OnItemClickListener {
	private static String TAG = SoundBestDelPlaylistActivity.class.getName();

	private TextView mTitleView;
	private ImageButton mBackBtn, mBtnDel;
	private CustomTouchList mListArray;
	public DelSongAdapter songAdapter;
	private ArrayList<MP3Data> arraylist;
	private ArrayList<MP3Data> arrayDeletelist;
	public boolean[] booleanlist;
	private String listTitle;
	private int listId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_del_list);

		// Order matters: initViews shows listTitle from getValues, and setSongList needs both the
		// adapter and the list built earlier.
		getValues();
		initViews();
		initAdapter();
		setSongList();
	}

	@Override
	public void onBackPressed() {
		SoundBestDelPlaylistActivity.this.finish();	
	}


	private void getValues(){
		// getExtras() returns null when the intent carries no extras, so the caller must set both
		// keys.
		listId = getIntent().getExtras().getInt("key_listid");
		listTitle = getIntent().getExtras().getString("key_listname");
	}

	@SuppressWarnings("unchecked")
	private void initViews(){
		mTitleView = (TextView)findViewById(R.id.TEXT_TITLE);
		mBackBtn = (ImageButton)findViewById(R.id.BUTTON_BACK);
		mBackBtn.setVisibility(View.VISIBLE);
		mBtnDel = (ImageButton)findViewById(R.id.BUTTON_OK);
		mBackBtn.setOnClickListener(clistener);
		mBtnDel.setOnClickListener(clistener);
		
		mTitleView.setText(listTitle);
		mTitleView.setSelected(true);

		mListArray = (CustomTouchList)findViewById(R.id.LIST_SONG);
		mListArray.setDivider(null);
		mListArray.setOnItemClickListener(this);
		
		// The shallow clone keeps the same MP3Data objects in a list of its own, so booleanlist
		// indices keep pointing at the same songs.
		arraylist = (ArrayList<MP3Data>) SBUtil.mTempList.clone();
		arrayDeletelist = new ArrayList<MP3Data>();
		// There is one flag per arraylist position; every flag starts out false.
		booleanlist = new boolean[arraylist.size()];
		for(int j=0; j<arraylist.size(); j++){
			booleanlist[j] = false;
		}
	}


	private void initAdapter(){
		songAdapter = new DelSongAdapter(SoundBestDelPlaylistActivity.this);
	}

	private void setSongList() {
		// Adding songs in arraylist order keeps adapter position i equal to booleanlist index i.
		songAdapter.clear();
		if(arraylist != null){
			if(arraylist.size() != 0){
				for (MP3Data file : arraylist) {
					songAdapter.add(file);
				}
			}
		}
		mListArray.setAdapter(songAdapter);
	}
	
	private void setCheckData(){
		// For example, flags {true, false, true} queue elements 0 and 2 for deletion.
		for(int i=0; i<booleanlist.length; i++){
			if(booleanlist[i]){
				arrayDeletelist.add(arraylist.get(i));
			}
		}
		// This runs even when nothing is ticked; no rows are deleted and the result is still
		// RESULT_OK.
		new deleteListTask().execute();
	}

	private class deleteListTask extends AsyncTask<String, Void, Void>{

		private ProgressDialog Dialog = new ProgressDialog(SoundBestDelPlaylistActivity.this);
        
		@Override
		protected void onPreExecute() {
			Dialog.setMessage("Deleting From Playlist...");
			Dialog.setCancelable(false);
		    Dialog.show();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			// Runs off the UI thread: each song is removed by its id from the playlist given by
			// listId and listTitle, then the database is closed.
			UserListDatabase db = new UserListDatabase(SoundBestDelPlaylistActivity.this);
			
			for(int i=0; i<arrayDeletelist.size(); i++){
				MP3Data mdata = arrayDeletelist.get(i);
				db.deleteSongFrUserDetailPlaylist(mdata.getId(), listId, listTitle);
			}
			db.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Back on the UI thread, the dialog closes and the caller receives RESULT_OK before
			// the activity finishes.
			Dialog.dismiss();
			Toast.makeText(SoundBestDelPlaylistActivity.this, "DELETED FROM PLAYLIST", Toast.LENGTH_SHORT).show();
			SoundBestDelPlaylistActivity.this.setResult(RESULT_OK);
			SoundBestDelPlaylistActivity.this.finish();
			
		}
		
	}
	
	private View.OnClickListener clistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The two buttons share this listener and are told apart by reference.
			if(v == mBackBtn){
				onBackPressed();
			}else if(v == mBtnDel){
				setCheckData();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
}
