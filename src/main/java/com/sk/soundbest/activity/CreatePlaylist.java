/*
 * Collects a playlist name and returns an id and that name through the activity result, reusing an
 * existing playlist with the same name instead of making a second one. One listener serves both
 * buttons, and the database helper is opened and closed within a single click.
 */
package com.sk.soundbest.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sk.soundbest.R;
import com.sk.soundbest.constant.SBPConst;
import com.sk.soundbest.data.FolderData;
import com.sk.soundbest.db.UserListDatabase;

/**
 * Asks for a playlist name. Create returns RESULT_OK with the playlist id as a String and its
 * name; a name that a playlist already has gives that playlist. An empty name creates nothing.
 */
public class CreatePlaylist extends Activity {

	private EditText mPlaylist;
	private Button mCreate;
	private Button mCancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_create_playlist);

		mPlaylist = (EditText) findViewById(R.id.playlist);
		mCreate = (Button) findViewById(R.id.create);
		mCancel = (Button) findViewById(R.id.cancel);
		mCreate.setOnClickListener(clistener);
		mCancel.setOnClickListener(clistener);
	}

	private View.OnClickListener clistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == mCancel) {
				setResult(RESULT_CANCELED);
				finish();
			} else if (v == mCreate) {
				String name = mPlaylist.getText().toString().trim();
				// Returning here sets no result and leaves the screen open, so the user can type
				// again.
				if (name.length() == 0) {
					return;
				}
				UserListDatabase db = new UserListDatabase(CreatePlaylist.this);
				String id = db.getUserPlaylistIdByTitle(name);
				// A zero-length id counts as no match; only then is a row created.
				if (id.length() == 0) {
					// The new row's numeric id is turned into text, so both branches hand back a
					// String.
					id = String.valueOf(db.createUserPlaylist(new FolderData("", name, 0)));
				}
				db.close();

				Intent intent = new Intent();
				intent.putExtra(SBPConst.KEY_PLISTID, id);
				intent.putExtra(SBPConst.KEY_PLISTNM, name);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};
}
