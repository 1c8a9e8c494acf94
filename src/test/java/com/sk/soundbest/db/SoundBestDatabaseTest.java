/*
 * Robolectric tests of SoundBestDatabase. User EQs and presets are stored through separate insert
 * calls and read back through separate lists. The eq helper places base in several arrays so the
 * rows can be told apart. titles joins a list into one string with * after the applied entry, so a
 * single assertion checks both order and apply flags.
 */
package com.sk.soundbest.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.sk.soundbest.data.EQData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SoundBestDatabaseTest {

	private static EQData eq(String title, String date, boolean apply, int base) {
		return new EQData(0, title, date, apply, new int[] { base, 13, 14, 15, 16 }, new int[] { 8, 9, 10, 11, base },
				new int[] { 0, 10, 20, 30, 40, base }, new int[] { 70, 60, 50, 40, 30, 20 },
				new int[] { -12, -6, 0, 6, 12, base }, new int[] { 1, 2, 3, 4, 5, -6 });
	}

	private static String titles(ArrayList<EQData> list) {
		StringBuilder sb = new StringBuilder();
		for (EQData d : list) {
			sb.append(d.getTitle()).append(d.isApply() ? "*" : "").append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void listsKeepTheirOrderAndAnEQReadsBackAsStored() {
		SoundBestDatabase db = new SoundBestDatabase(RuntimeEnvironment.getApplication());
		db.insertPresetEQ(eq("Rock", "99999999", false, 17));
		db.insertEQ(eq("A", "20240101", false, 1));
		db.insertPresetEQ(eq("Jazz", "99999999", false, 16));
		db.insertEQ(eq("B", "20240305", false, 2));
		db.insertEQ(eq("C", "20240305", false, 3));
		db.insertEQ(eq("Old", "20231231", false, 4));

		// User EQs come newest date first. B and C share a date, and C, inserted later, comes
		// first. Presets keep insertion order, and the latest insert is Old even though its date
		// is the oldest.
		assertEquals("C B A Old", titles(db.getEQList()));
		assertEquals("Rock Jazz", titles(db.getPresetList()));
		// An unknown title gives null, and so does asking for the applied EQ while none is
		// applied.
		assertNull(db.getEQ("D"));
		assertNull(db.getApplyEQ());
		assertEquals("Old", db.getLatestInsertEQ().getTitle());

		EQData in = eq("B", "20240305", false, 2);
		EQData out = db.getEQ("B");
		assertEquals("20240305", out.getDate());
		assertArrayEquals(in.getLeft(), out.getLeft());
		assertArrayEquals(in.getRight(), out.getRight());
		assertArrayEquals(in.getLeftGraph(), out.getLeftGraph());
		assertArrayEquals(in.getRightGraph(), out.getRightGraph());
		assertArrayEquals(in.getLeftDbGraph(), out.getLeftDbGraph());
		assertArrayEquals(in.getRightDbGraph(), out.getRightDbGraph());
		db.close();
	}

	@Test
	public void onlyOneEQIsAppliedAtATime() {
		SoundBestDatabase db = new SoundBestDatabase(RuntimeEnvironment.getApplication());
		db.insertPresetEQ(eq("Flat", "99999999", false, 12));
		db.insertEQ(eq("A", "20240101", false, 1));
		db.updateApply(db.getLatestInsertEQ());
		// An EQ stored with its applied flag set (a saved EQ reopened and saved again) is stored
		// not applied.
		db.insertEQ(eq("B", "20240102", true, 2));
		assertEquals("B A*", titles(db.getEQList()));

		// The applied flag spans both lists: applying the preset clears it on A, and applying B
		// later clears it on the preset.
		db.updateApply(db.getPresetList().get(0));
		assertEquals("B A", titles(db.getEQList()));
		assertEquals("Flat*", titles(db.getPresetList()));
		db.updateApply(db.getEQ("B"));
		assertEquals("B* A", titles(db.getEQList()));
		assertFalse(db.getPresetList().get(0).isApply());
		assertEquals("B", db.getApplyEQ().getTitle());
		db.close();
	}
}
