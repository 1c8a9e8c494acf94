/*
 * Stores the passed EQData under a title the user can edit, defaulting to today's date, after
 * making the title unique in the database. If the play screen had the EQ on, the newly stored row
 * is read back, marked applied and put in SBUtil.sEqData. After a save this screen closes, and the
 * play screen, seeing the result, closes as well.
 */
package com.sk.soundbest.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sk.soundbest.R;
import com.sk.soundbest.data.EQData;
import com.sk.soundbest.db.SoundBestDatabase;
import com.sk.soundbest.util.SBUtil;

import java.util.Date;

public class SoundTestSaveActivity extends Activity implements View.OnClickListener {

	//EQ name.
	private String mEQTitle;
	private EditText text_save;
	private boolean isApply;
	private EQData mEqData;

	private Button btn_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_soundtest_save);

		// The default title is set before initViews, which copies it into the edit field.
		mEQTitle = DateFormat.format("yyyy.MM.dd", new Date()).toString();
		initViews();
		initValues();
	}

	private void initValues() {
		mEqData = (EQData) getIntent().getParcelableExtra("key_eqdata");
		isApply = getIntent().getBooleanExtra("isApply", false);
	}

	@Override
	public void onClick(View v) {
		// The storage check comes before the button check, so any click while storage is missing
		// shows the dialog and saves nothing.
		if (!SBUtil.isInsertedExternalStorage()) {
			SBUtil.showDialog(this, getString(R.string.unmount));
		} 
		else if (v == btn_save) { 
			String title = text_save.getText().toString();
			//if title is null or empty
			if(title == null || title.equals("")) {
				// An empty title does nothing and the screen stays open.
				return;
			} else {
				int number = 1;
				SoundBestDatabase database = new SoundBestDatabase(this);

				mEqData.setDate(DateFormat.format("yyyyMMdd", new Date()).toString());
				String temp = title;
				// The counter is added to the typed title, not to temp: if "Mine" and "Mine(1)"
				// exist, temp becomes "Mine(1)", then "Mine(2)", and the loop stops.
				while (database.getEQ(temp) != null) {// if Title is a same, another title is set
					temp = title + "(" + number++ + ")";
				}
				mEqData.setTitle(temp);
				database.insertEQ(mEqData);
				//apply the saved EQ
				if(isApply) {
					// The row is read back after the insert, so the object passed to updateApply
					// and kept in SBUtil.sEqData is the stored row, not the in-memory copy.
					mEqData = database.getLatestInsertEQ();
					if(mEqData != null) {
						database.updateApply(mEqData);
						mEqData.setApply(true);
						SBUtil.sEqData = mEqData;
					}
				}
				database.close();

				// This closes the screen, which returns a result to the play screen.
				super.onBackPressed();
			}

		} 
	}

	private void initViews() {
		text_save = (EditText) findViewById(R.id.text_save);
		text_save.setText(mEQTitle);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
	}
}
