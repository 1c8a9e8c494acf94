/*
 * Lets the user tick songs from a copy of SBUtil.sBaseList and adds the ticked ones to the
 * playlist named by the intent extras. The add button turns the flags in booleanlist into
 * arrayInserlist, then insertListTask writes each song on a background thread and finishes the
 * activity with RESULT_OK.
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
import com.sk.soundbest.adapter.AddSongAdapter;
import com.sk.soundbest.data.MP3Data;
import com.sk.soundbest.db.UserListDatabase;
import com.sk.soundbest.util.SBUtil;
import com.sk.soundbest.view.CustomTouchList;

import java.util.ArrayList;

public class SoundBestAddPlaylistActivity extends Activity implements AdapterView.OnItemClickListener {
	private static String TAG = SoundBestAddPlaylistActivity.class.getName();

	private TextView mTitleView;
	private ImageButton mBackBtn, mBtnAdd;
	private CustomTouchList mListArray;

	public AddSongAdapter songAdapter;
	private ArrayList<MP3Data> arraylist;
	private ArrayList<MP3Data> arrayInserlist;
	public boolean[] booleanlist;
	private String listTitle;
	private int listId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_add_list);

		// Order matters: initViews shows listTitle from getValues, and setSongList needs both the
		// adapter and the list built earlier.
		getValues();
		initViews();
		initAdapter();
		setSongList();
	}

	@Override
	public void onBackPressed() {
		SoundBestAddPlaylistActivity.this.finish();	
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
		mBtnAdd = (ImageButton)findViewById(R.id.BUTTON_OK);
		mBackBtn.setOnClickListener(clistener);
		mBtnAdd.setOnClickListener(clistener);
		
		mTitleView.setText(listTitle);
		mTitleView.setSelected(true);

		mListArray = (CustomTouchList)findViewById(R.id.LIST_SONG);
		mListArray.setDivider(null);
		mListArray.setOnItemClickListener(this);
		
		// ArrayList.clone is a shallow copy: the same MP3Data objects, held in a list of its own,
		// so the indices stay fixed while booleanlist refers to them.
		arraylist = (ArrayList<MP3Data>) SBUtil.sBaseList.clone();
		arrayInserlist = new ArrayList<MP3Data>();
		// There is one flag per arraylist position. New boolean arrays already hold false, so the
		// loop only restates that default.
		booleanlist = new boolean[arraylist.size()];
		for(int j=0; j<arraylist.size(); j++){
			booleanlist[j] = false;
		}
	}


	private void initAdapter(){
		songAdapter = new AddSongAdapter(SoundBestAddPlaylistActivity.this);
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
		// For example, flags {false, true, true} add elements 1 and 2, in that order.
		for(int i=0; i<booleanlist.length; i++){
			if(booleanlist[i]){
				arrayInserlist.add(arraylist.get(i));
			}
		}
		// This runs even when nothing is ticked; the insert loop then does no work and the
		// activity still finishes with RESULT_OK.
		new insertListTask().execute();
	}

	private class insertListTask extends AsyncTask<String, Void, Void>{

		private ProgressDialog Dialog = new ProgressDialog(SoundBestAddPlaylistActivity.this);
        
		@Override
		protected void onPreExecute() {
			Dialog.setMessage(SoundBestAddPlaylistActivity.this.getString(R.string.insert_playlist));
			Dialog.setCancelable(false);
		    Dialog.show();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			// Runs off the UI thread: one insert per picked song, each with the same listId and
			// listTitle, then the database is closed.
			UserListDatabase db = new UserListDatabase(SoundBestAddPlaylistActivity.this);
			
			for(int i=0; i<arrayInserlist.size(); i++){
				MP3Data mdata = arrayInserlist.get(i);
				db.insertSongToUserDetailPlaylist(mdata, listId, listTitle);
			}
			db.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Back on the UI thread, the dialog closes and the caller receives RESULT_OK before
			// the activity finishes.
			Dialog.dismiss();
			Toast.makeText(SoundBestAddPlaylistActivity.this, "ADDED TO PLAYLIST", Toast.LENGTH_SHORT).show();
			SoundBestAddPlaylistActivity.this.setResult(RESULT_OK);
			SoundBestAddPlaylistActivity.this.finish();
			
		}
		
	}
	
	private View.OnClickListener clistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The two buttons share this listener and are told apart by reference.
			if(v == mBackBtn){
				onBackPressed();
			}else if(v == mBtnAdd){
				setCheckData();
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
