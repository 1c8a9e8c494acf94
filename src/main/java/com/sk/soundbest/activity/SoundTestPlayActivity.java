/*
 * Plays a test track through the music service with an equalizer built from the EQData passed
 * under "key_eqdata", and lets the user pause it, switch the EQ on and off, and move on to saving.
 * onCreate reads the data and sets media volume to half, wires the buttons with the EQ on, then
 * turns the data into a band array, applies it, loads the test track and starts it. arrEQ and
 * isApply are shared state: each toggle re-sends the same array with the new flag. Leaving by
 * next, close or back stops playback, clears looping and reloads the queue. A ringing or off-hook
 * call stops the track through mHandler.
 */
package com.sk.soundbest.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.soundbest.R;
import com.sk.soundbest.data.EQData;
import com.sk.soundbest.util.MusicUtils;
import com.sk.soundbest.util.SBUtil;

public class SoundTestPlayActivity extends Activity implements View.OnClickListener {

	private ImageButton btn_info;
	private ImageButton btn_close;
	private Button btn_play;
	private Button btn_switch;
	private TextView text_switch;
	private Button btn_next;
	
	/**
	 * Whether the EQ is sent to the service as enabled; initViews sets it true before initEQ first
	 * sends it.
	 */
	private boolean isApply;
	private boolean isSave;
	private EQData mEqData;
	/**
	 * Band array derived once in initEQ and re-sent unchanged on every toggle; null until initEQ
	 * runs.
	 */
	private int[] arrEQ;
	private final int CHECK_MSG = 0;
	private final int RECEIVE_CALL = 12;
	private LinearLayout mMyEQView;
	/**
	 * Registered for call-state changes in onCreate and detached with LISTEN_NONE in onDestroy.
	 */
	private UserPhoneStateListener PSListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_soundtest_play);
		
		// Order matters: initValues must fill mEqData before initEQ converts it, and initViews
		// must set isApply before initEQ passes it to the service.
		initValues();
		initViews();
		initEQ();
		PSListener = new UserPhoneStateListener();
		TelephonyManager tmPhone = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tmPhone.listen(PSListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	
	@Override
	public void onDestroy() {
		// Drops any pending CHECK_MSG so the handler does not act on the service after this screen
		// is gone.
		mHandler.removeMessages(CHECK_MSG);
		TelephonyManager tmPhone = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		tmPhone.listen(PSListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}	
	
	/**
	 * A RemoteException at any step is only logged, so a failure after setEqualizer can leave the
	 * EQ set but the test track not loaded or not playing.
	 */
	private void initEQ() {
		try {
			arrEQ = SBUtil.convertEQArray(this, mEqData); 
			MusicUtils.sService.setEqualizer(arrEQ, isApply);
			MusicUtils.sService.setTestMusic();
			MusicUtils.sService.play();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		btn_info = (ImageButton) findViewById(R.id.btn_popup_info);
		btn_close = (ImageButton) findViewById(R.id.btn_popup_close);
		btn_play = (Button) findViewById(R.id.btn_test_play);
		btn_switch = (Button) findViewById(R.id.btn_test_switch);
		text_switch = (TextView) findViewById(R.id.text_test_switch);
		btn_next = (Button) findViewById(R.id.btn_next);
		
		btn_info.setOnClickListener(this);
		btn_close.setOnClickListener(this);
		btn_play.setOnClickListener(this);
		btn_switch.setOnClickListener(this);
		btn_next.setOnClickListener(this);
			
		// The screen opens with the EQ on and the play button selected, matching initEQ, which
		// starts playback right after.
		isApply = true; 
		setEQBtn();
		btn_play.setSelected(true);
	}
 
	private void setEQBtn() {
		if (isApply) {
			btn_switch.setSelected(true);
			text_switch.setText(getString(R.string.text_test_playon));
		} else {
			btn_switch.setSelected(false);
			text_switch.setText(getString(R.string.text_test_playoff));
		}
	}

	private void initValues() {
		mEqData	 = (EQData) getIntent().getParcelableExtra("key_eqdata");
		SBUtil.setMediaVolumeHalf(this);
	}

	@Override
	public void onClick(View v) {
		//play button
		if (v == btn_play) { 
			try {
				if (MusicUtils.sService.isPlaying()) {
					MusicUtils.sService.pause();
					btn_play.setSelected(false);
				}
				else {
					MusicUtils.sService.play();
					btn_play.setSelected(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} 
		//equalizer on off
		else if (v == btn_switch) {
			// setEQBtn keeps the switch's selected state equal to isApply, so a selected switch
			// means the EQ is on and this click turns it off.
			if (v.isSelected()) { 
				isApply = false;
			} else { 
				isApply = true; 
			}
			
			try {
				MusicUtils.sService.setEqualizer(arrEQ, isApply);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			setEQBtn();
			// The window is dimmed while the EQ is off and returns to normal brightness when it is
			// back on.
			setBrightness(isApply);
		}
		//next button
		else if (v == btn_next) {
			try {
				// The test track is stopped and the queue restored before the save screen opens;
				// isApply goes along so the saved EQ can be marked applied.
				MusicUtils.sService.stop();
				MusicUtils.sService.setLooping(false);
				MusicUtils.sService.reloadQueue();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			Intent intent = new Intent(this, SoundTestSaveActivity.class);
			intent.putExtra("key_eqdata", mEqData); 
			intent.putExtra("isApply", isApply);
			startActivityForResult(intent, 3);
		}
		//close button
		else if (v == btn_close) {
			onBackPressed();
		}
		//info button
		else if (v == btn_info) {
			Intent i = new Intent(this, SoundInfoActivity.class);
			startActivity(i);
		}
	}

	@Override
	public void onBackPressed() {
		// Playing or paused, the test track gives way to the queue's song with the applied EQ.
		try {
			MusicUtils.sService.stop();
			MusicUtils.sService.setLooping(false);
			MusicUtils.sService.reloadQueue();
		} catch (RemoteException e) {
			e.printStackTrace();
		}    
		super.onBackPressed();
	}
	
	/**
	 * Any return from the save screen, saved or not and whatever the codes, runs onBackPressed, so
	 * playback is reset and this screen closes too.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		onBackPressed();
	}
	
	private class UserPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
		        // Other call states, such as idle, are ignored, so the track is not resumed when a
		        // call ends.
		        if(state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK)   {
		                mHandler.sendEmptyMessage(RECEIVE_CALL);      
		        }
		        super.onCallStateChanged(state, incomingNumber);
		}
	}
	
	private final Handler mHandler = new Handler () {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CHECK_MSG:
				// Stops only if something is still playing, then resets looping and the queue the
				// same way the exit paths do.
				removeMessages(CHECK_MSG);
				try {
					if (MusicUtils.sService.isPlaying()) {
						MusicUtils.sService.stop();
						MusicUtils.sService.setLooping(false);
						MusicUtils.sService.reloadQueue();
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case RECEIVE_CALL:
				try {
					// Only stops playback; looping and the queue are left as they are, and the
					// play button shows as paused.
					MusicUtils.sService.stop();
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
				btn_play.setSelected(false);
				break;
			default : 
				super.handleMessage(msg);
				break;
			}
		};
	};
	
	
	private void setBrightness(boolean on) {
		WindowManager.LayoutParams lpWindow = getWindow().getAttributes();    
		if(on) {
			// A negative value means the system's preferred brightness; 0.4 dims this window while
			// the EQ is off.
			lpWindow.screenBrightness = -1F;
		}  else {
			lpWindow.screenBrightness = 0.4F;
		} 
		getWindow().setAttributes(lpWindow);
	}
}
