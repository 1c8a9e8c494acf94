/*
 * Turns the left and right dB graphs of the passed EQData into two six-value arrays for an
 * equalizer view, then hands the unchanged data to the play screen. As on the graph screen,
 * SBPConst.ISLARGE picks which view class sits under R.id.EQUALIZER, and views must be found
 * before initValues fills them.
 */
package com.sk.soundbest.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.sk.soundbest.R;
import com.sk.soundbest.constant.SBPConst;
import com.sk.soundbest.data.EQData;
import com.sk.soundbest.util.SBUtil;
import com.sk.soundbest.view.ResultEqualizerHighView;
import com.sk.soundbest.view.ResultEqualizerView;

public class SoundTestResultSettingActivity extends Activity implements View.OnClickListener {

	private ImageButton btn_info;
	private ImageButton btn_close;
	private Button btn_next;

	private EQData mEqData;
	
	private ResultEqualizerView mEQView;
	private ResultEqualizerHighView mEQHView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_resultsetting);

		initViews();
		initValues();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_next) {
			Intent intent = new Intent(this, SoundTestPlayActivity.class);
			intent.putExtra("key_eqdata", mEqData);
			startActivity(intent);
			// The play screen replaces this one, so going back from it does not return here.
			finish();
		} else if (v == btn_info) {
			Intent i = new Intent(this, SoundInfoActivity.class);
			startActivity(i);
		} else if (v == btn_close) { 
			onBackPressed();
		}
	}

	private void initViews() {
		btn_info = (ImageButton) findViewById(R.id.btn_popup_info);
		btn_close = (ImageButton) findViewById(R.id.btn_popup_close);
		btn_next = (Button) findViewById(R.id.BTN_NEXT);
		
		// Only the field matching ISLARGE is set; the other stays null.
		if(!SBPConst.ISLARGE) { 
			mEQView = (ResultEqualizerView)findViewById(R.id.EQUALIZER);
		} else {
			mEQHView = (ResultEqualizerHighView)findViewById(R.id.EQUALIZER);
		}
		
		btn_info.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		btn_next.setOnClickListener(this); 
	}

	private void initValues() {
		// Both arrays go to SBUtil.convertEQGrp with the dB graphs and then straight to the view,
		// so what convertEQGrp leaves in them is what is shown; each side has six slots.
		int[] tLeft = new int[6];
		int[] tRight = new int[6];
		mEqData = (EQData) getIntent().getParcelableExtra("key_eqdata");
		// The last argument is passed as true here; its meaning lies in SBUtil.convertEQGrp.
		SBUtil.convertEQGrp(mEqData.getLeftDbGraph(), mEqData.getRightDbGraph(), tLeft, tRight, true);
		
		if(!SBPConst.ISLARGE) { 
			mEQView.setEQ(tLeft, tRight);
		} else {
			mEQHView.setEQ(tLeft, tRight);
		}		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
