/*
 * Leads the user through three instruction steps before the sound test, changing the background,
 * text and four step markers at each step. Step 2 needs a wired headset: Next is disabled while
 * none is plugged in, and a HeadsetReceiver listening for ACTION_HEADSET_PLUG reports changes back
 * through mHandler. From step 3, Next opens SoundTestActivity and closes this screen. The receiver
 * in mHeadsetReceiver is unregistered before it is replaced and again in onDestroy.
 */
package com.sk.soundbest.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sk.soundbest.R;
import com.sk.soundbest.receiver.HeadsetReceiver;

public class SoundTestStepActivity extends Activity implements View.OnClickListener { 

	private ImageButton btn_info;
	private ImageButton btn_close;
	private ImageButton btn_next;
	
	private RelativeLayout bg_img;
	private TextView tv_comment;
	private ImageView[] img_point;
	
	/**
	 * Indexes bg_resId and text_resId, which hold three entries each, so setStepImage works only
	 * for STEP1 to STEP3.
	 */
	private int mCurrentStep;  
	/**
	 * Null until step 2 is first reached.
	 */
	private BroadcastReceiver mHeadsetReceiver;
	
	public static final int STEP1 = 0x00;
	public static final int STEP2 = 0x01;
	public static final int STEP3 = 0x02;
	public static final int STEP4 = 0x03;
	
	
	//Mapping Resources.
	private int bg_resId[] = {
			R.drawable.eq_popup_s01, 
			R.drawable.eq_popup_s02,
			R.drawable.eq_popup_s04
			};
	private int text_resId[] = {
			R.string.text_test_step1, 
			R.string.text_test_step2,
			R.string.text_test_step3
			};
	private int img_on_resId[] = {
			R.drawable.eq_popup_step01_on, 
			R.drawable.eq_popup_step02_on, 
			R.drawable.eq_popup_step03_on, 
			R.drawable.eq_popup_step04_on
			};
	private int img_off_resId[] = {
			R.drawable.eq_popup_step01, 
			R.drawable.eq_popup_step02, 
			R.drawable.eq_popup_step03, 
			R.drawable.eq_popup_step04
			};
	/**
	 * Ids of the four marker views, matched by index to img_on_resId and img_off_resId.
	 */
	private int img_point_resId[] = {
			R.id.IMG_TEST_POINT1,
			R.id.IMG_TEST_POINT2,
			R.id.IMG_TEST_POINT3, 
			R.id.IMG_TEST_POINT4
			};  
	/**
	 * The HeadsetReceiver is given this handler. Message 10 enables Next. Message 11 disables it
	 * and re-runs goStep2, which replaces the receiver in mHeadsetReceiver with a new one.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what == 10) {
				btn_next.setEnabled(true);
			} 
			else if(msg.what == 11) {
				btn_next.setEnabled(false);   
				goStep2();
			}
			return true;   
		}
	}); 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_popup_soundtest_step); 
		initViews(); 
		setStepImage();
	} 

	private void initViews() {
		mCurrentStep = STEP1;
		bg_img = (RelativeLayout)findViewById(R.id.IMG_TEST_STEP);
		tv_comment = (TextView)findViewById(R.id.TEXT_COMMENT);

		// Allocated only once, so the four markers are looked up into the same array.
		if(img_point == null) {
			img_point = new ImageView[4];
		} 

		for(int i=0; i<img_point.length; i++) {
			img_point[i] = (ImageView)findViewById(img_point_resId[i]);
			img_point[i].setImageResource(img_off_resId[i]);
		}

		btn_info = (ImageButton) findViewById(R.id.btn_popup_info);
		btn_close = (ImageButton) findViewById(R.id.btn_popup_close);
		btn_info.setOnClickListener(this);
		btn_close.setOnClickListener(this);

		btn_next = (ImageButton)findViewById(R.id.BTN_NEXT);
		btn_next.setOnClickListener(this);
	}
	
	private void setStepImage() {
		tv_comment.setText(getString(text_resId[mCurrentStep]));
		bg_img.setBackgroundResource(bg_resId[mCurrentStep]);
		
		// Every marker is reset to off, then the one at mCurrentStep is switched on.
		for(int i=0; i<img_point.length; i++) {
			img_point[i].setImageResource(img_off_resId[i]);
			if(i == mCurrentStep) {
				img_point[i].setImageResource(img_on_resId[i]);
			}
		}
	}
	
	private void goStep2() {
		mCurrentStep = STEP2;
		setStepImage();
		// Message 11 can arrive while step 3 shows, since the receiver stays registered, so the
		// Next background goes from the start image back to the next image.
		btn_next.setBackgroundResource(R.drawable.btn_test_next_selector);
		
		AudioManager am = (AudioManager)getSystemService(AUDIO_SERVICE);
		// With a headset already in, Next stays enabled; without one, it waits for message 10.
		if(!am.isWiredHeadsetOn()) {
			btn_next.setEnabled(false);
		}
		//regist headset receiver
		if(mHeadsetReceiver != null) {
			unregisterReceiver(mHeadsetReceiver);
		}
		mHeadsetReceiver = new HeadsetReceiver(mHandler);   
		registerReceiver(mHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
	}
	
	@Override
	protected void onDestroy() {
		// Checked because the receiver exists only once step 2 has been reached.
		if(mHeadsetReceiver != null) {
			unregisterReceiver(mHeadsetReceiver);
			mHeadsetReceiver = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_next) {  
			// Step 1 to 2 does what goStep2 does, except that no earlier receiver is unregistered
			// and the Next background is left as it is.
			if(mCurrentStep == STEP1) {
				mCurrentStep = STEP2;
				setStepImage();
					
				AudioManager am = (AudioManager)getSystemService(AUDIO_SERVICE);
				if(!am.isWiredHeadsetOn()) {
					btn_next.setEnabled(false);
				}
				//regist headset receiver
				mHeadsetReceiver = new HeadsetReceiver(mHandler);   
				registerReceiver(mHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
			} else if(mCurrentStep == STEP2) {
				mCurrentStep = STEP3;
				setStepImage();
				// At step 3, Next shows the start image and the next click begins the test.
				btn_next.setBackgroundResource(R.drawable.btn_test_start_selector);
			} else if(mCurrentStep == STEP3) {
				Intent intent = new Intent(this, SoundTestActivity.class);
				startActivity(intent);
				finish();
			}
		} else if(v == btn_info) {
			Intent i = new Intent(this, SoundInfoActivity.class);
			startActivity(i);
		} else if (v == btn_close) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
