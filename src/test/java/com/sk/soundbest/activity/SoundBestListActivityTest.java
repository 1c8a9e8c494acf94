/*
 * Robolectric tests for the song list screen. They drive its four tabs (songs, folders, artists,
 * albums), the back button and tap-to-play, and check which ListView is visible, how many rows its
 * adapter has and what a row shows. `setUp` makes load tasks run inline, mounts storage and binds
 * the playback service. Each test adds its songs before `open()`, which builds the activity and
 * drains the main looper so the load result is applied. `click` and `tap` drain the looper too,
 * and `tearDown` clears the static service so a proxy set by one test cannot reach the next.
 */
package com.sk.soundbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sk.soundbest.R;
import com.sk.soundbest.TestMedia;
import com.sk.soundbest.data.FolderData;
import com.sk.soundbest.data.MP3Data;
import com.sk.soundbest.db.UserListDatabase;
import com.sk.soundbest.service.IMediaPlaybackService;
import com.sk.soundbest.util.MusicUtils;
import com.sk.soundbest.util.SBUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundBestListActivityTest {

	/**
	 * Activity under test, set by `open()`; every view helper below reads from it, so they only
	 * work after `open()` has run.
	 */
	private SoundBestListActivity a;

	@Before
	public void setUp() {
		// The load task runs at once; its result still comes through the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TestMedia.mountStorage();
		TestMedia.bindPlaybackService();
	}

	@After
	public void tearDown() {
		// `MusicUtils.sService` is static and outlives the activity, and one test replaces it with
		// a recording proxy, so it is cleared after every test.
		MusicUtils.sService = null;
	}

	/**
	 * Four songs in two albums. Three are by The Larks, and "Tides" mixes both artists. The
	 * folders tab is expected to show Jazz and Rock as folder titles.
	 */
	private void addSongs() {
		TestMedia.addSong("Blue Morning", "The Larks", "First Light", 1, "Rock");
		TestMedia.addSong("Long Road", "The Larks", "First Light", 2, "Rock");
		TestMedia.addSong("Quiet Harbour", "Mira Sol", "Tides", 1, "Jazz");
		TestMedia.addSong("Night Train", "The Larks", "Tides", 2, "Jazz");
	}

	private void open() {
		// `setup()` runs create, start and resume. The idle that follows delivers the posted load
		// result, without which the lists would still be empty.
		a = Robolectric.buildActivity(SoundBestListActivity.class).setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView list(int id) {
		return (ListView) a.findViewById(id);
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private void tap(int id, int position) {
		ListView lv = list(id);
		// Builds a fresh row view for the position and passes it as the clicked view, with id 0,
		// so the activity's item click listener runs as on a real tap.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
		idle();
	}

	/**
	 * Reads from a newly built row (null convertView). It shows what the adapter binds at that
	 * position, not what happens to be laid out on screen.
	 */
	private String text(int listId, int position, int viewId) {
		ListView lv = list(listId);
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(viewId)).getText().toString();
	}

	private String title() {
		return ((TextView) a.findViewById(R.id.TEXT_TITLE)).getText().toString();
	}

	private void assertShown(int id, int count) {
		assertEquals(View.VISIBLE, list(id).getVisibility());
		assertEquals(count, list(id).getAdapter().getCount());
	}

	@Test
	public void introOpensTheListAfterTwoSeconds() throws Exception {
		// An intro left at once opens nothing.
		ActivityController<IntroActivity> left = Robolectric.buildActivity(IntroActivity.class).setup();
		// This intro is paused, stopped and destroyed at once; its delayed start is checked at the
		// end.
		left.pause().stop().destroy();
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		assertNull(shadowOf(intro).getNextStartedActivity());
		Intent next = null;
		// Waits in real time, up to 100 × 50 ms = 5 s, checking after each sleep. The main looper
		// is not idled here, so the start arrives without the test advancing looper time.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			next = shadowOf(intro).getNextStartedActivity();
		}
		assertEquals(SoundBestListActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(intro.isFinishing());
		// By now the second intro's delay has passed, yet the destroyed first one still started
		// nothing.
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void songsTabListsTheLibrary() {
		addSongs();
		open();
		assertEquals("Songs", title());
		// Five rows for four songs. Position 0 is not a song, so the first song sits at position
		// 1.
		assertShown(R.id.LIST_SONG, 5);
		assertEquals("Blue Morning", text(R.id.LIST_SONG, 1, R.id.SONG_TITLE));
		assertEquals("The Larks", text(R.id.LIST_SONG, 1, R.id.SONG_ARTIST));
		assertEquals(View.GONE, a.findViewById(R.id.layout_no_music).getVisibility());
		assertEquals(View.INVISIBLE, list(R.id.LIST_ALBUM).getVisibility());
	}

	@Test
	public void noMusicShowsTheNoticeAndNoStorageTheDialog() {
		// No songs were added: the no-music notice shows, the list layout is hidden and the
		// change-player button is off.
		open();
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_no_music).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.layout_list).getVisibility());
		assertFalse(a.findViewById(R.id.BUTTON_CHANGE_PLAYER).isEnabled());

		// Second activity in the same test: with storage unmounted, a dialog shows the `unmount`
		// message even though songs exist, and the list layout stays visible.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		addSongs();
		open();
		assertEquals(a.getString(R.string.unmount), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_list).getVisibility());
	}

	@Test
	public void foldersTabOpensFoldersAndPlaylists() {
		addSongs();
		UserListDatabase db = new UserListDatabase(RuntimeEnvironment.getApplication());
		// The database returns a long id, cast to int for the playlist calls. The first song
		// `updateMP3` returns is put into playlist "Mix".
		int mixId = (int) db.createUserPlaylist(new FolderData("", "Mix", 0));
		db.insertSongToUserDetailPlaylist(SBUtil.updateMP3(RuntimeEnvironment.getApplication()).get(0), mixId, "Mix");
		db.close();
		open();

		click(R.id.MENU_FOLDER_LIST);
		// Folders and playlists share one list: Jazz at 1, Mix at 2 with "Playlist" as its path
		// line, and Rock at 3.
		assertShown(R.id.LIST_FOLDER, 4);
		assertEquals("Jazz", text(R.id.LIST_FOLDER, 1, R.id.FOLDER_TITLE));
		assertTrue(text(R.id.LIST_FOLDER, 1, R.id.FOLDER_PATH).endsWith("/Music/Jazz"));
		assertEquals("Mix", text(R.id.LIST_FOLDER, 2, R.id.FOLDER_TITLE));
		assertEquals("Playlist", text(R.id.LIST_FOLDER, 2, R.id.FOLDER_PATH));

		// mListResId puts folder songs in LIST_USERPLAY_DETAIL and playlist songs in
		// LIST_FOLDER_DETAIL.
		tap(R.id.LIST_FOLDER, 3);
		assertEquals("Rock", title());
		// Rock holds two songs but shows three rows, so Long Road, the second song, is at position
		// 2.
		assertShown(R.id.LIST_USERPLAY_DETAIL, 3);
		assertEquals("Long Road", text(R.id.LIST_USERPLAY_DETAIL, 2, R.id.SONG_TITLE));

		// Back leaves the folder's songs and shows the folder list again, ready for the next tap.
		click(R.id.BUTTON_BACK);
		tap(R.id.LIST_FOLDER, 2);
		assertEquals("Mix", title());
		// Mix holds one song in three rows. Row 0 carries the edit and delete buttons, row 1 is a
		// visible row, and the song is at 2.
		assertShown(R.id.LIST_FOLDER_DETAIL, 3);
		ListView songs = list(R.id.LIST_FOLDER_DETAIL);
		View bar = songs.getAdapter().getView(0, null, songs);
		assertTrue(bar.findViewById(R.id.btn_playlist_edit) != null && bar.findViewById(R.id.btn_playlist_delete) != null);
		assertEquals(View.VISIBLE, songs.getAdapter().getView(1, null, songs).getVisibility());
		assertEquals("Blue Morning", text(R.id.LIST_FOLDER_DETAIL, 2, R.id.SONG_TITLE));
	}

	@Test
	public void artistsTabOpensAlbumsAndAllSongs() {
		addSongs();
		open();
		click(R.id.MENU_ARTIST);
		// Two artists, one row each, with The Larks at position 1.
		assertShown(R.id.LIST_ARTIST, 2);
		assertEquals("The Larks", text(R.id.LIST_ARTIST, 1, R.id.ARTIST_TITLE));

		tap(R.id.LIST_ARTIST, 1);
		assertEquals("The Larks", title());
		// Three rows for The Larks' two albums. Position 0 opens all of the artist's songs, and
		// positions 1 and 2 are the albums.
		assertShown(R.id.LIST_ARTIST_ALBUM, 3);

		tap(R.id.LIST_ARTIST_ALBUM, 1);
		// Row 0 is a header naming album and artist, and the album's two songs follow. The song
		// time is shown as minutes:seconds.
		assertShown(R.id.LIST_ARTIST_ALBUM_SONG, 3);
		assertEquals("First Light", text(R.id.LIST_ARTIST_ALBUM_SONG, 0, R.id.ALBUM_TITLE));
		assertEquals("The Larks", text(R.id.LIST_ARTIST_ALBUM_SONG, 0, R.id.SONG_ARTIST));
		assertEquals("Long Road", text(R.id.LIST_ARTIST_ALBUM_SONG, 2, R.id.SONG_TITLE));
		assertEquals("3:35", text(R.id.LIST_ARTIST_ALBUM_SONG, 2, R.id.SONG_TIME));

		click(R.id.BUTTON_BACK);
		tap(R.id.LIST_ARTIST_ALBUM, 0);
		// All three Larks songs plus one leading row; Blue Morning is the first song, at 1.
		assertShown(R.id.LIST_ARTIST_ALBUM_ALLSONG, 4);
		assertEquals("Blue Morning", text(R.id.LIST_ARTIST_ALBUM_ALLSONG, 1, R.id.TEXT_SONG_TITLE));
	}

	@Test
	public void albumsTabOpensAnAlbumUnderItsHeader() {
		addSongs();
		open();
		click(R.id.MENU_ALBUM);
		// One row per album name: First Light and Tides.
		assertShown(R.id.LIST_ALBUM, 2);
		assertEquals("Tides", text(R.id.LIST_ALBUM, 1, R.id.ALBUM_TITLE));

		tap(R.id.LIST_ALBUM, 1);
		// Tides has one song by each artist, plus the header at row 0.
		assertShown(R.id.LIST_ALBUM_SONG, 3);
		ListView songs = list(R.id.LIST_ALBUM_SONG);
		View header = songs.getAdapter().getView(0, null, songs);
		assertEquals("Tides", ((TextView) header.findViewById(R.id.ALBUM_TITLE)).getText().toString());
		ImageView art = (ImageView) header.findViewById(R.id.ALBUM_ART);
		// No song has art, so the header shows the `folder_default` drawable.
		assertEquals(R.drawable.folder_default, shadowOf(art.getDrawable()).getCreatedFromResId());
		assertEquals("Quiet Harbour", text(R.id.LIST_ALBUM_SONG, 1, R.id.SONG_TITLE));
		assertEquals("02", text(R.id.LIST_ALBUM_SONG, 2, R.id.SONG_NO));

		// No song has art, and the album still names its artist.
		a.onBackPressed();
		tap(R.id.LIST_ALBUM, 0);
		// `songs` is the same ListView as before, so its adapter now holds First Light. The screen
		// title becomes the artist name.
		header = songs.getAdapter().getView(0, null, songs);
		assertEquals("The Larks", title());
		assertEquals("The Larks", ((TextView) header.findViewById(R.id.SONG_ARTIST)).getText().toString());
	}

	@Test
	public void backStepsOutThenWarnsThenPausesAndCloses() {
		addSongs();
		open();
		click(R.id.MENU_ALBUM);
		tap(R.id.LIST_ALBUM, 0);
		// First back steps out of the album's songs to the album list.
		a.onBackPressed();
		assertEquals(View.VISIBLE, list(R.id.LIST_ALBUM).getVisibility());

		final List<String> calls = new ArrayList<String>();
		MusicUtils.sService = (IMediaPlaybackService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { IMediaPlaybackService.class },
				(proxy, method, args) -> {
					calls.add(method.getName());
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		// At a top tab, the first back only shows the `back_text` toast and keeps the activity.
		// The second pauses playback through the service and finishes.
		a.onBackPressed();
		assertEquals(a.getString(R.string.back_text), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(calls.contains("pause"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void groupsByFolderArtistAndAlbumName() {
		addSongs();
		open();
		click(R.id.MENU_FOLDER_LIST);
		// Each folder row counts its songs as "(2" plus the `gok` string plus ")". Jazz and Rock
		// hold two songs each, and no playlist exists in this test.
		assertEquals("(2" + a.getString(R.string.gok) + ")", text(R.id.LIST_FOLDER, 1, R.id.SONG_NUMBER));
		assertEquals("(2" + a.getString(R.string.gok) + ")", text(R.id.LIST_FOLDER, 2, R.id.SONG_NUMBER));

		click(R.id.MENU_ARTIST);
		tap(R.id.LIST_ARTIST, 1);
		// The artist's albums follow the all-songs row in the order First Light, Tides.
		assertEquals("First Light", text(R.id.LIST_ARTIST_ALBUM, 1, R.id.ALBUM_TITLE));
		assertEquals("Tides", text(R.id.LIST_ARTIST_ALBUM, 2, R.id.ALBUM_TITLE));

		// One album entry per name, whatever the artist.
		click(R.id.MENU_ALBUM);
		tap(R.id.LIST_ALBUM, 1);
		assertShown(R.id.LIST_ALBUM_SONG, 3);
		// Night Train is by The Larks, yet it is listed under the single Tides entry next to Mira
		// Sol's song.
		assertEquals("Night Train", text(R.id.LIST_ALBUM_SONG, 2, R.id.SONG_TITLE));
	}

	/**
	 * Taps a row, then checks the title of the entry the playing list holds at the current index.
	 */
	private void assertPlays(int listId, int position, String title) {
		tap(listId, position);
		assertEquals(title, SBUtil.mPlayingList.get(SBUtil.sCurrent).getTitle());
	}

	@Test
	public void aTapPlaysTheSongOfItsRowPastTheHeaders() {
		addSongs();
		UserListDatabase db = new UserListDatabase(RuntimeEnvironment.getApplication());
		int mixId = (int) db.createUserPlaylist(new FolderData("", "Mix", 0));
		for (MP3Data song : SBUtil.updateMP3(RuntimeEnvironment.getApplication())) {
			db.insertSongToUserDetailPlaylist(song, mixId, "Mix");
		}
		db.close();
		open();

		// Songs tab: position 3 is the third song, and the whole list of four becomes the playing
		// list.
		assertPlays(R.id.LIST_SONG, 3, "Night Train");
		assertEquals(4, SBUtil.mPlayingList.size());

		click(R.id.MENU_FOLDER_LIST);
		tap(R.id.LIST_FOLDER, 2);
		// Mix's detail rows start with the bar and one other row, so position 3 is Mix's second
		// song.
		assertPlays(R.id.LIST_FOLDER_DETAIL, 3, "Long Road");

		click(R.id.MENU_ARTIST);
		tap(R.id.LIST_ARTIST, 1);
		tap(R.id.LIST_ARTIST_ALBUM, 1);
		// Header at 0, so position 2 is the album's second song.
		assertPlays(R.id.LIST_ARTIST_ALBUM_SONG, 2, "Long Road");

		click(R.id.MENU_ALBUM);
		tap(R.id.LIST_ALBUM, 1);
		// In Tides, Quiet Harbour is at 1 and Night Train at 2.
		assertPlays(R.id.LIST_ALBUM_SONG, 2, "Night Train");
	}
}
