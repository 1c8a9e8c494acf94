package com.sk.soundbest.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.sk.soundbest.R;
import com.sk.soundbest.adapter.ListEQAdapter;
import com.sk.soundbest.adapter.ListPresetAdapter;
import com.sk.soundbest.data.EQData;
import com.sk.soundbest.db.SoundBestDatabase;
import com.sk.soundbest.util.MusicUtils;
import com.sk.soundbest.util.SBUtil;

/**
 * My EQ: the saved EQs and the presets, the applied one checked. A tapped row becomes the applied
 * EQ. A bottom tab closes the screen with RESULT_OK and the tab's title string id as "title".
 */
public class SoundEQSelectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView mEQListView;
	private ListView mPresetListView;
	private Button btn_add;

	private ImageButton mSongListView;
	private ImageButton mFolderView;
	private ImageButton mMyEQView;
	private ImageButton mAlbumView;
	private ImageButton mArtistView;

	private ListEQAdapter mEQAdapter;
	private ListPresetAdapter mPresetAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_eq_list);

		initViews();
	}

	/**
	 * The lists are read again on every return, so an EQ saved by a new test or by the result
	 * screens shows up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getEQList();
	}

	private void initViews() {
		mEQListView = (ListView) findViewById(R.id.list_eq);
		mPresetListView = (ListView) findViewById(R.id.list_preset);
		btn_add = (Button) findViewById(R.id.btn_eq_add);

		mSongListView = (ImageButton) findViewById(R.id.MENU_SONG_LIST);
		mFolderView = (ImageButton) findViewById(R.id.MENU_FOLDER_LIST);
		mMyEQView = (ImageButton) findViewById(R.id.MENU_MY_EQ);
		mAlbumView = (ImageButton) findViewById(R.id.MENU_ALBUM);
		mArtistView = (ImageButton) findViewById(R.id.MENU_ARTIST);
		mMyEQView.setSelected(true);

		mEQAdapter = new ListEQAdapter(this);
		mPresetAdapter = new ListPresetAdapter(this);
		mEQListView.setAdapter(mEQAdapter);
		mPresetListView.setAdapter(mPresetAdapter);

		mEQListView.setOnItemClickListener(this);
		mPresetListView.setOnItemClickListener(this);
		btn_add.setOnClickListener(this);
		mSongListView.setOnClickListener(this);
		mFolderView.setOnClickListener(this);
		mMyEQView.setOnClickListener(this);
		mAlbumView.setOnClickListener(this);
		mArtistView.setOnClickListener(this);
	}

	private void getEQList() {
		SoundBestDatabase db = new SoundBestDatabase(this);
		mEQAdapter.clear();
		mEQAdapter.addAll(db.getEQList());
		mPresetAdapter.clear();
		mPresetAdapter.addAll(db.getPresetList());
		db.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EQData data;
		if (parent == mEQListView) {
			data = mEQAdapter.getItem(position);
		} else {
			data = mPresetAdapter.getItem(position);
		}

		SoundBestDatabase db = new SoundBestDatabase(this);
		db.updateApply(data);
		db.close();
		data.setApply(true);
		SBUtil.sEqData = data;

		try {
			MusicUtils.sService.setEqualizer(SBUtil.convertEQArray(this, data), true);
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// Read back so the check moves to the applied row in both lists.
		getEQList();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_add) {
			startActivity(new Intent(this, SoundTestStepActivity.class));
		} else if (v == mSongListView) {
			closeWithTitle(R.string.full_list);
		} else if (v == mFolderView) {
			closeWithTitle(R.string.folder_list);
		} else if (v == mArtistView) {
			closeWithTitle(R.string.artist);
		} else if (v == mAlbumView) {
			closeWithTitle(R.string.album_list);
		}
		// MENU_MY_EQ is this screen, so it does nothing.
	}

	/**
	 * The caller's request-1 handler opens the tab whose title string id comes back as "title".
	 */
	private void closeWithTitle(int titleId) {
		Intent intent = new Intent();
		intent.putExtra("title", titleId);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Shows the saved EQ at position in the result graph again, from where the setting, preview
	 * and save screens follow.
	 */
	public void changeEQDetail(int position) {
		Intent intent = new Intent(this, SoundTestResultGraphActivity.class);
		intent.putExtra("key_eqdata", mEQAdapter.getItem(position));
		startActivity(intent);
	}
}
