/*
 * Robolectric tests for the EQ selection screen, which lists saved EQs and presets side by side. A
 * visible check mark marks the EQ that is applied. `store()` saves one applied EQ and one preset.
 * Tapping a preset makes it the applied EQ in the database, in `SBUtil.sEqData` and in the
 * service's `Equalizer` band levels. The tab button returns a title id as the result, the row view
 * button opens the result graph, and the add button starts a new test; the list reloads when the
 * screen comes back.
 */
package com.sk.soundbest.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sk.soundbest.R;
import com.sk.soundbest.TestMedia;
import com.sk.soundbest.constant.SBPConst;
import com.sk.soundbest.data.EQData;
import com.sk.soundbest.db.SoundBestDatabase;
import com.sk.soundbest.util.MusicUtils;
import com.sk.soundbest.util.SBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundEQSelectActivityTest {

	/**
	 * Same levels on both ears and the graph 1..6 on both ears; the last two arrays are six zeros.
	 */
	private static EQData eq(String title, int[] values) {
		int[] graph = new int[] { 1, 2, 3, 4, 5, 6 };
		return new EQData(0, title, "20240101", false, values, values, graph, graph, new int[6], new int[6]);
	}

	/** Saves one EQ (applied) and one preset. */
	private static void store() {
		SoundBestDatabase db = new SoundBestDatabase(RuntimeEnvironment.getApplication());
		db.insertEQ(eq("Mine", new int[] { 11, 12, 13, 14, 15 }));
		// Marks the EQ read back by title as applied, not the unsaved object built here.
		db.updateApply(db.getEQ("Mine"));
		db.insertPresetEQ(eq(SBPConst.PRE_NAME[0], SBPConst.PRE_VALUE[0]));
		db.close();
	}

	/**
	 * The EQ counts as checked when `EQ_CHECK` is visible in a freshly built row.
	 */
	private static boolean checked(ListView list, int position) {
		return list.getAdapter().getView(position, null, list).findViewById(R.id.EQ_CHECK).getVisibility() == View.VISIBLE;
	}

	@Test
	public void tappingPresetAppliesItAndTabReturnsTitle() throws Exception {
		store();
		TestMedia.bindPlaybackService();
		SoundEQSelectActivity activity = Robolectric.buildActivity(SoundEQSelectActivity.class).setup().get();
		MusicUtils.bindToService(activity, null);
		shadowOf(Looper.getMainLooper()).idle();
		ListView eqs = activity.findViewById(R.id.list_eq);
		ListView presets = activity.findViewById(R.id.list_preset);
		// Before any tap, only the stored EQ is checked.
		assertTrue(checked(eqs, 0));
		assertFalse(checked(presets, 0));

		presets.performItemClick(presets.getAdapter().getView(0, null, presets), 0, 0);

		assertTrue(checked(presets, 0));
		assertFalse(checked(eqs, 0));
		SoundBestDatabase db = new SoundBestDatabase(activity);
		assertEquals(SBPConst.PRE_NAME[0], db.getApplyEQ().getTitle());
		db.close();
		assertEquals(SBPConst.PRE_NAME[0], SBUtil.sEqData.getTitle());
		// Rock is { 17, 15, 10, 15, 16 } on both ears: (level - 12) * 100 millibel per band.
		Object service = ReflectionHelpers.getField(MusicUtils.sService, "this$0");
		Equalizer equalizer = ReflectionHelpers.getField(service, "mEqualizer");
		assertTrue(equalizer.getEnabled());
		short[] bands = new short[5];
		// Reads the five band levels, in millibels.
		for (short b = 0; b < bands.length; b++) {
			bands[b] = equalizer.getBandLevel(b);
		}
		assertArrayEquals(new short[] { 500, 300, -200, 300, 400 }, bands);

		// The album tab button finishes with `RESULT_OK` and an int extra "title" set to
		// `R.string.album_list`.
		activity.findViewById(R.id.MENU_ALBUM).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(R.string.album_list, shadowOf(activity).getResultIntent().getIntExtra("title", 0));
	}

	@Test
	public void viewButtonShowsEQResultAndNewTestReloads() {
		store();
		ActivityController<SoundEQSelectActivity> controller = Robolectric.buildActivity(SoundEQSelectActivity.class).setup();
		SoundEQSelectActivity activity = controller.get();
		ListView eqs = activity.findViewById(R.id.list_eq);

		// The view button inside row 0 sends that EQ under "key_eqdata".
		eqs.getAdapter().getView(0, null, eqs).findViewById(R.id.EQ_ROW_VIEW_BTN).performClick();
		Intent graph = shadowOf(activity).getNextStartedActivity();
		assertEquals(SoundTestResultGraphActivity.class.getName(), graph.getComponent().getClassName());
		EQData shown = graph.getParcelableExtra("key_eqdata");
		assertEquals("Mine", shown.getTitle());
		// The graph passed on is the left graph set by `eq()`.
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6 }, shown.getLeftGraph());

		activity.findViewById(R.id.btn_eq_add).performClick();
		assertEquals(SoundTestStepActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		SoundBestDatabase db = new SoundBestDatabase(activity);
		// Saves a second EQ while the test screen is in front. After the restart cycle the list
		// holds two rows, which shows the screen reloads from the database.
		db.insertEQ(eq("New", new int[] { 12, 12, 12, 12, 12 }));
		db.close();
		controller.pause().stop().restart().start().resume();
		assertEquals(2, eqs.getAdapter().getCount());
	}
}
