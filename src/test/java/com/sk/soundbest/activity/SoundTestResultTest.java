/*
 * Robolectric tests that walk a sound test result from the graph screen to the setting screen and
 * on to the play screen. resultIntent builds the EQData parcel that starts the flow. draw lays a
 * view out and renders it into a bitmap so pixel colours can be checked. next clicks the next
 * button, checks the activity is finishing and returns the intent it started, which becomes the
 * input of the next activity. The large-screen test sets a static flag and resets it in finally so
 * the tests that follow see the default.
 */
package com.sk.soundbest.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.sk.soundbest.R;
import com.sk.soundbest.constant.SBPConst;
import com.sk.soundbest.data.EQData;
import com.sk.soundbest.view.ResultEqualizerHighView;
import com.sk.soundbest.view.ResultGraphHighView;
import com.sk.soundbest.view.ResultGraphView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

// Native graphics, so that drawing reaches the bitmap's pixels.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class SoundTestResultTest {
	/**
	 * Exact ARGB colours the markers and bars are expected to paint. Pixels are compared by
	 * equality, so samples are taken well inside a marker or bar rather than on an edge.
	 */
	private static final int LEFT_MARK = 0xFFC62828, RIGHT_MARK = 0xFF1565C0;
	private static final int LEFT_BAR = 0xFFEB4616, RIGHT_BAR = 0xFF4499C0;

	/**
	 * Six bands of gain in dB per ear, mixing positive and negative values so bars are checked on
	 * both sides of the flat line. The two ears differ, so a swapped ear would fail.
	 */
	private static final int[] LEFT_DB = { 6, -6, 11, -11, 3, -3 };
	private static final int[] RIGHT_DB = { -5, 5, -10, 10, 1, -1 };

	private static Intent resultIntent() {
		// Both five-band levels are the flat 12. The left thresholds step from 0 to 70 and the
		// right ones jump around, so markers are checked across the full 0..70 range.
		EQData eq = new EQData(0, "t", "20240101", false, new int[] { 12, 12, 12, 12, 12 }, new int[] { 12, 12, 12, 12, 12 },
				new int[] { 0, 14, 28, 42, 56, 70 }, new int[] { 70, 35, 5, 65, 20, 50 }, LEFT_DB, RIGHT_DB);
		return new Intent(RuntimeEnvironment.getApplication(), SoundTestResultGraphActivity.class).putExtra("key_eqdata", eq);
	}

	private static Bitmap draw(View view, int w, int h) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// A view that has not been laid out has zero size and would draw nothing into the bitmap.
		view.layout(0, 0, w, h);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static Intent next(Activity activity, Class<?> expected) {
		activity.findViewById(R.id.BTN_NEXT).performClick();
		assertTrue(activity.isFinishing());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void graphShowsBothEarsThenSettingShowsTheEQAndLeadsToPreview() {
		Intent in = resultIntent();
		EQData eq = in.getParcelableExtra("key_eqdata");
		Activity graph = Robolectric.buildActivity(SoundTestResultGraphActivity.class, in).setup().get();
		// A graph drawn before its points are set shows only its background.
		draw(new ResultGraphView(graph, null), 390, 270);
		// Running the main looper on two seconds lets the markers settle at their final positions
		// before sampling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Each marker ends where its threshold puts it: 0..70 dB on y 50..243, centred 14, 10 in.
		Bitmap g = draw(graph.findViewById(R.id.GRAPH), 390, 270);
		for (int i = 0; i < 6; i++) {
			// Band columns are about 50.2 px apart from x 85. For example, i = 2 gives 85 + 502 /
			// 5 = 185.4, truncated to 185. A threshold of 70 gives y 50 + 193 + 10 = 253.
			int x = (int) (85 + i * 251 / 5f);
			assertEquals(LEFT_MARK, g.getPixel(x + 14, (int) (50 + eq.getLeftGraph()[i] * 193 / 70f) + 10));
			assertEquals(RIGHT_MARK, g.getPixel(x + 21 + 14, (int) (50 + eq.getRightGraph()[i] * 193 / 70f) + 10));
		}

		// The setting screen receives the same gains the graph screen was given.
		Intent settingIntent = next(graph, SoundTestResultSettingActivity.class);
		assertArrayEquals(LEFT_DB, ((EQData) settingIntent.getParcelableExtra("key_eqdata")).getLeftDbGraph());
		Activity setting = Robolectric.buildActivity(SoundTestResultSettingActivity.class, settingIntent).setup().get();
		// Bars run from the flat line (12, y 120) to gain + 12 at y 240 - 10 * level.
		Bitmap e = draw(setting.findViewById(R.id.EQUALIZER), 360, 240);
		for (int i = 0; i < 6; i++) {
			int[][] ears = { { LEFT_DB[i], 20, LEFT_BAR }, { RIGHT_DB[i], 40, RIGHT_BAR } };
			for (int[] ear : ears) {
				// For +6 the end is 240 - 10 * 18 = 60, and the bar covers y 61 but not 59. For -6
				// the end is 180, and the bar covers 179 but not 181. Left bars sit 20 px into
				// each 60 px column and right bars 40 px in.
				int end = 240 - 10 * (ear[0] + 12), inside = ear[0] > 0 ? 1 : -1;
				assertEquals(ear[2], e.getPixel(i * 60 + ear[1], end + inside));
				assertNotEquals(ear[2], e.getPixel(i * 60 + ear[1], end - inside));
			}
		}
		Intent play = next(setting, SoundTestPlayActivity.class);
		assertArrayEquals(RIGHT_DB, ((EQData) play.getParcelableExtra("key_eqdata")).getRightDbGraph());
	}

	@Test
	@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
	public void aLargeScreenUsesTheHighViews() {
		// The flag is static and shared across tests, so finally puts it back even when an
		// assertion fails.
		SBPConst.ISLARGE = true;
		try {
			Activity graph = Robolectric.buildActivity(SoundTestResultGraphActivity.class, resultIntent()).setup().get();
			assertTrue(graph.findViewById(R.id.GRAPH) instanceof ResultGraphHighView);
			Activity setting = Robolectric.buildActivity(SoundTestResultSettingActivity.class, next(graph, SoundTestResultSettingActivity.class)).setup().get();
			assertTrue(setting.findViewById(R.id.EQUALIZER) instanceof ResultEqualizerHighView);
		} finally {
			SBPConst.ISLARGE = false;
		}
	}
}
