/*
 * End-to-end Robolectric tests of the hearing test and the screens around it. On first run the
 * list stores the presets and offers the test for a result. The step screen enables Next only with
 * a wired headset. The test screen turns response times, in looper time, into graphs and EQ
 * levels, and these pass through the graph, setting and preview screens to the save screen. Other
 * tests cover the help button, numbered duplicate titles and stopping a closed test. The `@After`
 * hook clears the static service and EQ so each test starts without them.
 */
package com.sk.soundbest.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sk.soundbest.R;
import com.sk.soundbest.TestMedia;
import com.sk.soundbest.data.EQData;
import com.sk.soundbest.db.SoundBestDatabase;
import com.sk.soundbest.service.IMediaPlaybackService;
import com.sk.soundbest.service.MediaPlaybackService;
import com.sk.soundbest.util.MusicUtils;
import com.sk.soundbest.util.SBUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SoundTestFlowTest {

	@After
	public void forgetService() {
		MusicUtils.sService = null;
		SBUtil.sEqData = null;
	}

	@Test
	public void firstRunStoresPresetsOnceAndOffersTheTest() throws Exception {
		TestMedia.mountStorage();
		TestMedia.bindPlaybackService();
		// Runs twice in one test: the second run must still find exactly 12 presets.
		for (int run = 0; run < 2; run++) {
			SoundBestListActivity list = Robolectric.buildActivity(SoundBestListActivity.class).setup().get();
			ShadowActivity.IntentForResult first = null;
			// Sleeps 20 ms of real time, then drains the main looper, for up to 100 rounds (2 s),
			// until the list starts an activity for a result.
			for (int i = 0; i < 100 && first == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
				first = shadowOf(list).getNextStartedActivityForResult();
			}
			assertEquals(SoundTestFirstActivity.class.getName(), first.intent.getComponent().getClassName());
			assertEquals(2, first.requestCode);
			SoundBestDatabase db = new SoundBestDatabase(list);
			assertEquals(12, db.getPresetList().size());
			db.close();

			// Leaving the offer with no EQ saved closes the list.
			SoundTestFirstActivity offer = Robolectric.buildActivity(SoundTestFirstActivity.class, first.intent).setup().get();
			offer.findViewById(R.id.btn_popup_close).performClick();
			assertTrue(offer.isFinishing());
			// Feeds the offer's result code back to the list. Without an EQ saved, that makes the
			// list finish.
			shadowOf(list).receiveResult(first.intent, shadowOf(offer).getResultCode(), null);
			assertTrue(list.isFinishing());
		}
	}

	@Test
	public void hearingTestEndToEnd() throws Exception {
		TestMedia.mountStorage();
		// Controller kept so the offer can be restarted at the end of the test.
		ActivityController<SoundTestFirstActivity> firstCtl = Robolectric.buildActivity(SoundTestFirstActivity.class).setup();
		firstCtl.get().findViewById(R.id.BTN_NEXT).performClick();
		SoundTestStepActivity step = Robolectric.buildActivity(SoundTestStepActivity.class, next(firstCtl.get())).setup().get();
		firstCtl.pause().stop();

		// Step 2 keeps Next off until a wired headset is in.
		RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setWiredHeadsetOn(false);
		// Moves to step 2, where Next must be off without a headset.
		step.findViewById(R.id.BTN_NEXT).performClick();
		assertFalse(step.findViewById(R.id.BTN_NEXT).isEnabled());
		// `plug` sets the wired-headset flag, then sends a sticky `ACTION_HEADSET_PLUG` with the
		// state.
		plug(1);
		assertTrue(step.findViewById(R.id.BTN_NEXT).isEnabled());
		plug(0);
		assertFalse(step.findViewById(R.id.BTN_NEXT).isEnabled());
		plug(1);
		// Each unplug replaces the receiver, so one is left.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)).size());
		// Two more presses of Next finish the step screen.
		step.findViewById(R.id.BTN_NEXT).performClick();
		step.findViewById(R.id.BTN_NEXT).performClick();
		assertTrue(step.isFinishing());

		// Left ear heard after 2, 1, 0, 0 and 6 seconds, 8000 Hz never; the right ear after 2 each.
		SoundTestActivity test = Robolectric.buildActivity(SoundTestActivity.class, next(step)).setup().get();
		TextView text = test.findViewById(R.id.TEXT_TEST_STEP);
		// Two spaces separate ear and frequency.
		assertEquals("LEFT  250Hz", text.getText().toString());
		for (int seconds : new int[] { 2, 1, 0, 0, 6 }) {
			listenAfter(test, seconds);
		}
		assertEquals("LEFT  8000Hz", text.getText().toString());
		// The 8000 Hz tone is never answered, and 15 s without a press moves on to the right ear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertEquals("RIGHT  250Hz", text.getText().toString());
		for (int i = 0; i < 6; i++) {
			listenAfter(test, 2);
		}
		assertTrue(test.isFinishing());
		Intent graphIntent = next(test);
		EQData eq = graphIntent.getParcelableExtra("key_eqdata");
		// Each second waited adds 5, so 2 s → 10 and 6 s → 30; the unanswered tone gives 70.
		assertArrayEquals(new int[] { 10, 5, 0, 0, 30, 70 }, eq.getLeftGraph());
		// mean 19.17: (t - mean) / 2 rounded, 25.4 limited to 12
		assertArrayEquals(new int[] { -5, -7, -10, -10, 5, 12 }, eq.getLeftDbGraph());
		// These levels equal 12 plus the mean of each neighbouring pair of dB values, with .5
		// rounded up: 12 + (-5 + -7) / 2 = 6 and 12 + (5 + 12) / 2 = 20.5 → 21. All-zero dB gives
		// 12.
		assertArrayEquals(new int[] { 6, 4, 2, 10, 21 }, eq.getLeft());
		assertArrayEquals(new int[] { 10, 10, 10, 10, 10, 10 }, eq.getRightGraph());
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0, 0 }, eq.getRightDbGraph());
		assertArrayEquals(new int[] { 12, 12, 12, 12, 12 }, eq.getRight());

		Activity graph = Robolectric.buildActivity(SoundTestResultGraphActivity.class, graphIntent).setup().get();
		graph.findViewById(R.id.BTN_NEXT).performClick();
		Activity setting = Robolectric.buildActivity(SoundTestResultSettingActivity.class, next(graph)).setup().get();
		setting.findViewById(R.id.BTN_NEXT).performClick();

		// A real service is bound before the preview opens, because the preview starts playing
		// during setup.
		MediaPlaybackService service = TestMedia.createPlaybackService();
		MusicUtils.sService = (IMediaPlaybackService) service.onBind(new Intent());
		Intent playIntent = next(setting);
		Activity play = Robolectric.buildActivity(SoundTestPlayActivity.class, playIntent).setup().get();
		assertTrue(MusicUtils.sService.isPlaying());
		TextView eqSwitch = play.findViewById(R.id.text_test_switch);
		assertEquals(play.getString(R.string.text_test_playon), eqSwitch.getText().toString());
		// The switch toggles the shown text between `playon` and `playoff`; the second press turns
		// it back on.
		play.findViewById(R.id.btn_test_switch).performClick();
		assertEquals(play.getString(R.string.text_test_playoff), eqSwitch.getText().toString());
		play.findViewById(R.id.btn_test_switch).performClick();
		// The play button pauses the preview.
		play.findViewById(R.id.btn_test_play).performClick();
		assertFalse(MusicUtils.sService.isPlaying());
		play.findViewById(R.id.btn_next).performClick();
		ShadowActivity.IntentForResult saveIntent = shadowOf(play).getNextStartedActivityForResult();

		Activity save = Robolectric.buildActivity(SoundTestSaveActivity.class, saveIntent.intent).setup().get();
		// The save screen offers today's date, in yyyy.MM.dd form, as the title.
		String today = DateFormat.format("yyyy.MM.dd", new Date()).toString();
		assertEquals(today, ((EditText) save.findViewById(R.id.text_save)).getText().toString());
		save.findViewById(R.id.btn_save).performClick();
		assertTrue(save.isFinishing());
		SoundBestDatabase db = new SoundBestDatabase(save);
		EQData stored = db.getApplyEQ();
		// Saving from the test stores one EQ, makes it the applied one and copies it to
		// `SBUtil.sEqData`.
		assertEquals(1, db.getEQList().size());
		db.close();
		assertEquals(today, stored.getTitle());
		assertArrayEquals(new int[] { 6, 4, 2, 10, 21 }, stored.getLeft());
		assertEquals(today, SBUtil.sEqData.getTitle());
		// The save screen's result reaches the preview, and the preview finishes.
		shadowOf(play).receiveResult(saveIntent.intent, Activity.RESULT_CANCELED, null);
		assertTrue(play.isFinishing());
		// The paused test track is gone too: with no queue, the player holds nothing.
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf((MediaPlayer) ReflectionHelpers.getField(service, "mPlayer")).getState());
		// Paused and closed, the preview gives the test track up as well.
		Activity again = Robolectric.buildActivity(SoundTestPlayActivity.class, playIntent).setup().get();
		again.findViewById(R.id.btn_test_play).performClick();
		again.findViewById(R.id.btn_popup_close).performClick();
		assertTrue(again.isFinishing());
		assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf((MediaPlayer) ReflectionHelpers.getField(service, "mPlayer")).getState());

		// Back on the offer with an EQ saved: it closes with RESULT_OK, so the list stays.
		firstCtl.restart().resume();
		assertTrue(firstCtl.get().isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(firstCtl.get()).getResultCode());
	}

	@Test
	public void infoButtonShowsTheHelp() {
		// The screens below need a bound service, since the preview plays during setup.
		MusicUtils.sService = (IMediaPlaybackService) TestMedia.bindPlaybackService();
		EQData eq = new EQData(0, null, null, false, new int[5], new int[5], new int[6], new int[6], new int[6], new int[6]);
		Intent intent = new Intent().putExtra("key_eqdata", eq);
		// Each of these four screens opens the help screen from its info button. Closing help
		// finishes only the help screen.
		for (Class<? extends Activity> type : Arrays.asList(SoundTestStepActivity.class, SoundTestResultGraphActivity.class,
				SoundTestResultSettingActivity.class, SoundTestPlayActivity.class)) {
			Activity screen = Robolectric.buildActivity(type, intent).setup().get();
			screen.findViewById(R.id.btn_popup_info).performClick();
			Intent toInfo = next(screen);
			assertEquals(SoundInfoActivity.class.getName(), toInfo.getComponent().getClassName());
			SoundInfoActivity info = Robolectric.buildActivity(SoundInfoActivity.class, toInfo).setup().get();
			// Collects every shown text in the window to find the `howto_content` string.
			assertTrue(shownText(info.getWindow().getDecorView()).contains(info.getString(R.string.howto_content)));
			info.findViewById(R.id.btn_popup_close).performClick();
			assertTrue(info.isFinishing());
			assertFalse(screen.isFinishing());
		}
	}

	@Test
	public void takenTitleGetsNumberAndEmptyTitleSavesNothing() {
		TestMedia.mountStorage();
		EQData eq = new EQData(0, null, null, false, new int[5], new int[5], new int[6], new int[6], new int[6], new int[6]);
		// "isApply" false: saved EQs are not made the applied one.
		Intent intent = new Intent().putExtra("key_eqdata", eq).putExtra("isApply", false);
		// Three saves of "Mine" give Mine, Mine(1) and Mine(2). An empty title keeps the screen
		// open and saves nothing.
		for (String title : new String[] { "Mine", "Mine", "Mine", "" }) {
			Activity save = Robolectric.buildActivity(SoundTestSaveActivity.class, intent).setup().get();
			((EditText) save.findViewById(R.id.text_save)).setText(title);
			save.findViewById(R.id.btn_save).performClick();
			assertEquals(title.length() > 0, save.isFinishing());
		}
		SoundBestDatabase db = new SoundBestDatabase(RuntimeEnvironment.getApplication());
		assertEquals(3, db.getEQList().size());
		assertEquals("Mine(1)", db.getEQ("Mine(1)").getTitle());
		assertEquals("Mine(2)", db.getEQ("Mine(2)").getTitle());
		assertNull(db.getApplyEQ());
		db.close();
	}

	@Test
	public void closingStopsTheTest() {
		ActivityController<SoundTestActivity> ctl = Robolectric.buildActivity(SoundTestActivity.class).setup();
		// Close and destroy the test, then advance 200 s: no timer left behind may start the next
		// screen.
		ctl.get().findViewById(R.id.btn_popup_close).performClick();
		assertTrue(ctl.get().isFinishing());
		ctl.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
		assertNull(shadowOf(ctl.get()).getNextStartedActivity());
	}

	/**
	 * Robolectric removes each started intent it returns, so successive calls walk the start
	 * order.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void plug(int state) {
		RuntimeEnvironment.getApplication().getSystemService(AudioManager.class).setWiredHeadsetOn(state == 1);
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Advances the looper clock by the given seconds before pressing Listen, so that delay becomes
	 * the measured response time.
	 */
	private static void listenAfter(Activity test, int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		test.findViewById(R.id.BTN_LISTEN).performClick();
	}

	/**
	 * Depth-first walk that adds each TextView's text plus a newline. TextView is checked first,
	 * so its subclasses count too; other leaf views add nothing.
	 */
	private static String shownText(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		String out = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			out += shownText(((ViewGroup) view).getChildAt(i));
		}
		return out;
	}
}
