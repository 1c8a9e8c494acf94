/*
 * Shows the left and right graph points of the EQData passed under "key_eqdata" and forwards the
 * same data to the result setting screen. SBPConst.ISLARGE decides which view class is looked up
 * under R.id.GRAPH, and initValues checks the same flag so it uses the field initViews filled.
 * initViews must run first, since initValues draws on the view found there.
 */
package com.sk.soundbest.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.sk.soundbest.R;
import com.sk.soundbest.constant.SBPConst;
import com.sk.soundbest.data.EQData;
import com.sk.soundbest.view.ResultGraphHighView;
import com.sk.soundbest.view.ResultGraphView;

public class SoundTestResultGraphActivity extends Activity implements View.OnClickListener {

	private ImageButton btn_info;
	private ImageButton btn_next;
	private ImageButton btn_close;

	private EQData mEqData;
	
	private ResultGraphView mGraph;
	private ResultGraphHighView mHGraph;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_resultgraph);

		initViews();
		initValues();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_next) {
			Intent intent = new Intent(this, SoundTestResultSettingActivity.class);
			intent.putExtra("key_eqdata", mEqData);
			startActivity(intent);
			// Finishing here means going back from the setting screen skips this graph.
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
		btn_next = (ImageButton) findViewById(R.id.BTN_NEXT);
		btn_close = (ImageButton) findViewById(R.id.btn_popup_close); 
		
		// Only one of mGraph and mHGraph is set; the other stays null, so any new use must check
		// ISLARGE the same way.
		if(!SBPConst.ISLARGE) { 
			mGraph = (ResultGraphView)findViewById(R.id.GRAPH);
		} else {
			mHGraph = (ResultGraphHighView)findViewById(R.id.GRAPH);
		}
		
		btn_info.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_close.setOnClickListener(this);
	}

	private void initValues() {
		mEqData = (EQData) getIntent().getParcelableExtra("key_eqdata");
		if(!SBPConst.ISLARGE) {
			// A missing "key_eqdata" extra makes mEqData null and this call throws.
			mGraph.setPoints(mEqData.getLeftGraph(), mEqData.getRightGraph());
		} else {
			mHGraph.setPoints(mEqData.getLeftGraph(), mEqData.getRightGraph());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
