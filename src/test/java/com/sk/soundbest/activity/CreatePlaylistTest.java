/*
 * Drives CreatePlaylist through its name field and buttons, then checks the activity's result and
 * how many playlists UserListDatabase holds.
 */
package com.sk.soundbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.sk.soundbest.R;
import com.sk.soundbest.db.UserListDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreatePlaylistTest {

	/**
	 * Builds a fresh screen, types the name and presses create; the returned activity still
	 * carries the result code and intent for inspection.
	 */
	private static CreatePlaylist typeAndCreate(String name) {
		CreatePlaylist create = Robolectric.buildActivity(CreatePlaylist.class).setup().get();
		((EditText) create.findViewById(R.id.playlist)).setText(name);
		create.findViewById(R.id.create).performClick();
		return create;
	}

	/**
	 * Counts stored playlists through a fresh connection, closed right after.
	 */
	private static int playlistCount() {
		UserListDatabase db = new UserListDatabase(RuntimeEnvironment.getApplication());
		int count = db.getUserPlaylist().size();
		db.close();
		return count;
	}

	@Test
	public void emptyNameCreatesNothingAndTakenNameGivesThatPlaylist() {
		// A name of only spaces leaves the screen open and stores nothing.
		CreatePlaylist empty = typeAndCreate("  ");
		assertFalse(empty.isFinishing());
		assertEquals(0, playlistCount());

		Intent first = shadowOf(typeAndCreate("Mix")).getResultIntent();
		// Creating "Mix" a second time still answers RESULT_OK but returns the first playlist's
		// id, a positive number sent as a string extra, and adds no second row.
		CreatePlaylist again = typeAndCreate("Mix");
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		Intent second = shadowOf(again).getResultIntent();
		assertEquals("Mix", second.getStringExtra("key_listname"));
		assertEquals(first.getStringExtra("key_listid"), second.getStringExtra("key_listid"));
		assertTrue(Integer.parseInt(second.getStringExtra("key_listid")) > 0);
		assertEquals(1, playlistCount());
	}

	@Test
	public void cancelReturnsCanceledAndCreatesNothing() {
		// Cancel finishes with RESULT_CANCELED and discards the typed name.
		CreatePlaylist create = Robolectric.buildActivity(CreatePlaylist.class).setup().get();
		((EditText) create.findViewById(R.id.playlist)).setText("Mix");
		create.findViewById(R.id.cancel).performClick();
		assertTrue(create.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(create).getResultCode());
		assertEquals(0, playlistCount());
	}
}
