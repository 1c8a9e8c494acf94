/*
 * Each test seeds three songs in two folders, a mounted store and the bound playback service, then
 * drives screens by calling their handlers and handing captured activity results back to the list
 * screen by hand. Assertions check both the adapters and the rows stored through UserListDatabase
 * or PlaylistDatabase. AsyncTasks run inline and the main looper is idled after actions, so loads
 * finish before each check.
 */
package com.sk.soundbest.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.sk.soundbest.R;
import com.sk.soundbest.TestMedia;
import com.sk.soundbest.data.FolderData;
import com.sk.soundbest.data.MP3Data;
import com.sk.soundbest.data.PlayListData;
import com.sk.soundbest.data.PlayListDetailData;
import com.sk.soundbest.db.PlaylistDatabase;
import com.sk.soundbest.db.UserListDatabase;
import com.sk.soundbest.util.SBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Making, filling, editing, playing and deleting playlists, driven through the list, playlist and
 * add/remove screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistScreensTest {
	private Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs AsyncTask background work on the calling thread, so list loads finish within the
		// call that starts them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TestMedia.mountStorage();
		TestMedia.addSong("Blue Morning", "The Larks", "First Light", 1, "Rock");
		TestMedia.addSong("Long Road", "The Larks", "First Light", 2, "Rock");
		TestMedia.addSong("Quiet Harbour", "Mira Sol", "Tides", 1, "Jazz");
		// Screens that bind the playback service get the real service's binder.
		TestMedia.bindPlaybackService();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list screen after its first load, with the first sound test it starts set aside. */
	private static SoundBestListActivity startList() {
		SoundBestListActivity list = Robolectric.buildActivity(SoundBestListActivity.class).setup().get();
		idle();
		// The empty body pops every pending for-result start, so later reads see only starts the
		// test itself causes.
		while (shadowOf(list).getNextStartedActivityForResult() != null) {
		}
		return list;
	}

	/** Playlist "Mix" holding the first two songs by title; returns its id. */
	private int mix() {
		// updateMP3 sorts by title, so index 0 is Blue Morning and 1 is Long Road; it also refills
		// SBUtil.sBaseList.
		ArrayList<MP3Data> songs = SBUtil.updateMP3(context);
		UserListDatabase db = new UserListDatabase(context);
		int id = (int) db.createUserPlaylist(new FolderData("", "Mix", 0));
		db.insertSongToUserDetailPlaylist(songs.get(0), id, "Mix");
		db.insertSongToUserDetailPlaylist(songs.get(1), id, "Mix");
		db.close();
		return id;
	}

	/**
	 * Keeps the detail rows whose playlist title matches, in the order the database returns them.
	 */
	private static ArrayList<MP3Data> songsIn(Context context, String playlist) {
		UserListDatabase db = new UserListDatabase(context);
		ArrayList<MP3Data> rtn = new ArrayList<MP3Data>();
		for (MP3Data data : db.getUserDetailPlaylist()) {
			if (playlist.equals(data.getPlaylistTitle())) {
				rtn.add(data);
			}
		}
		db.close();
		return rtn;
	}

	private static Intent create(Intent request, String name) {
		// Built with the caller's request intent so it sees the same extras; the result intent
		// returned is what the caller hands back.
		CreatePlaylist create = Robolectric.buildActivity(CreatePlaylist.class, request).setup().get();
		((EditText) create.findViewById(R.id.playlist)).setText(name);
		create.findViewById(R.id.create).performClick();
		return shadowOf(create).getResultIntent();
	}

	/** A long press on a list row: the menu the activity builds for it. */
	private static Menu longPress(Activity activity, ListView list, int position) {
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		// Calls the activity's own menu builder with menu info naming the row position, as a long
		// press would supply.
		activity.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(null, position, 0));
		return menu;
	}

	/**
	 * First item with that exact title, or null when none matches.
	 */
	private static MenuItem titled(Menu menu, String title) {
		for (int i = 0; i < menu.size(); i++) {
			if (title.equals(menu.getItem(i).getTitle().toString())) {
				return menu.getItem(i);
			}
		}
		return null;
	}

	/** The position of a folder or playlist row in the Folders tab, -1 when it has none. */
	private static int rowOf(ListView folders, String name) {
		// Starts at 1: row 0 is the entry that opens CreatePlaylist, so only later rows are read
		// as FolderData.
		for (int i = 1; i < folders.getAdapter().getCount(); i++) {
			if (name.equals(((FolderData) folders.getAdapter().getItem(i)).getFolderName())) {
				return i;
			}
		}
		return -1;
	}

	private static void clickRow(ListView list, int position) {
		// The row view is built fresh from the adapter; idling afterwards lets the click's posted
		// work finish.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		idle();
	}

	private static void clickPicker(Activity screen, int row, int button) {
		ListView songs = screen.findViewById(R.id.LIST_SONG);
		// Presses a button in a freshly built row view, then OK; the assertions show that press
		// alone chooses the row's song.
		songs.getAdapter().getView(row, null, songs).findViewById(button).performClick();
		screen.findViewById(R.id.BUTTON_OK).performClick();
		idle();
	}

	private static void confirm(View button) {
		button.performClick();
		yes();
	}

	private static void yes() {
		// Accepts the most recently shown AlertDialog and idles so its action completes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void newPlaylistFromFolderHeaderGetsChosenSongs() {
		SoundBestListActivity list = startList();
		// Opens the Folders tab; its row 0 starts CreatePlaylist for a result.
		list.findViewById(R.id.MENU_FOLDER_LIST).performClick();
		ListView folders = list.findViewById(R.id.LIST_FOLDER);
		clickRow(folders, 0);

		IntentForResult toCreate = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(CreatePlaylist.class.getName(), toCreate.intent.getComponent().getClassName());
		// The name from CreatePlaylist goes back to the list screen, which then asks for the add
		// screen.
		shadowOf(list).receiveResult(toCreate.intent, Activity.RESULT_OK, create(toCreate.intent, "Mix"));

		IntentForResult toAdd = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(16, toAdd.requestCode);
		SoundBestAddPlaylistActivity add = Robolectric.buildActivity(SoundBestAddPlaylistActivity.class, toAdd.intent).setup().get();
		// Row 2 of the add screen is Quiet Harbour, the third title, and the assertion shows it
		// became Mix's first song.
		clickPicker(add, 2, R.id.BTN_PLAYLIST_ADD);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals("Quiet Harbour", songsIn(context, "Mix").get(0).getTitle());

		// Handing back RESULT_OK with no data makes the Folders tab recount Mix as one song.
		shadowOf(list).receiveResult(toAdd.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals(1, ((FolderData) folders.getAdapter().getItem(rowOf(folders, "Mix"))).getSongNum());
	}

	@Test
	public void longPressAddsSongToPlaylistAndAlbumToNewOne() {
		UserListDatabase db = new UserListDatabase(context);
		// Mix is stored before the list screen starts, so the long-press submenu can offer it.
		db.createUserPlaylist(new FolderData("", "Mix", 0));
		db.close();
		SoundBestListActivity list = startList();

		ListView songs = list.findViewById(R.id.LIST_SONG);
		Menu menu = longPress(list, songs, 2);
		// Item 1 carries the playlist submenu; picking Mix adds the pressed song.
		list.onContextItemSelected(titled(menu.findItem(1).getSubMenu(), "Mix"));
		assertEquals("ADDED TO PLAYLIST", ShadowToast.getTextOfLatestToast());
		// The same song again is refused with a FAILED toast.
		list.onContextItemSelected(titled(longPress(list, songs, 2).findItem(1).getSubMenu(), "Mix"));
		assertEquals("FAILED", ShadowToast.getTextOfLatestToast());
		idle();
		// Row 2 held Long Road, the second title, so the song list's row 0 is not a song.
		assertEquals("Long Road", songsIn(context, "Mix").get(0).getTitle());

		list.findViewById(R.id.MENU_ALBUM).performClick();
		ListView albums = list.findViewById(R.id.LIST_ALBUM);
		menu = longPress(list, albums, 0);
		// Submenu item 4 is the new-playlist entry, the value of Defs.NEW_PLAYLIST, and 4 is also
		// the request code asserted next.
		list.onContextItemSelected(menu.findItem(1).getSubMenu().findItem(4));
		IntentForResult toCreate = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(4, toCreate.requestCode);
		// Naming it Larks adds both First Light songs from album row 0, in the order checked
		// below.
		shadowOf(list).receiveResult(toCreate.intent, Activity.RESULT_OK, create(toCreate.intent, "Larks"));
		idle();
		ArrayList<MP3Data> larks = songsIn(context, "Larks");
		assertEquals(2, larks.size());
		assertEquals("Blue Morning", larks.get(0).getTitle());
		assertEquals("Long Road", larks.get(1).getTitle());
	}

	@Test
	public void editBarRemovesChosenSongsClearsAndDeletes() {
		mix();
		SoundBestListActivity list = startList();
		list.findViewById(R.id.MENU_FOLDER_LIST).performClick();
		ListView folders = list.findViewById(R.id.LIST_FOLDER);
		ListView songs = list.findViewById(R.id.LIST_FOLDER_DETAIL);

		clickRow(folders, rowOf(folders, "Mix"));
		// Four rows for a two-song playlist; row 0 is the bar with the edit, clear and delete
		// buttons.
		assertEquals(4, songs.getAdapter().getCount());
		// This one bar view is reused for every press below; Mix is reopened by clickRow before
		// each.
		View bar = songs.getAdapter().getView(0, null, songs);
		bar.findViewById(R.id.btn_playlist_edit).performClick();
		IntentForResult toDel = shadowOf(list).getNextStartedActivityForResult();
		// 17 is the request code for the remove-songs screen.
		assertEquals(17, toDel.requestCode);
		SoundBestDelPlaylistActivity del = Robolectric.buildActivity(SoundBestDelPlaylistActivity.class, toDel.intent).setup().get();
		// Removing row 0 leaves one of Mix's two songs stored.
		clickPicker(del, 0, R.id.BTN_PLAYLIST_DEL);
		assertEquals(1, songsIn(context, "Mix").size());
		shadowOf(list).receiveResult(toDel.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals(1, ((FolderData) folders.getAdapter().getItem(rowOf(folders, "Mix"))).getSongNum());

		clickRow(folders, rowOf(folders, "Mix"));
		// Clear empties Mix but keeps it; delete below removes the playlist itself, after which
		// its id lookup gives an empty string.
		confirm(bar.findViewById(R.id.btn_playlist_clear));
		assertEquals(0, songsIn(context, "Mix").size());

		clickRow(folders, rowOf(folders, "Mix"));
		confirm(bar.findViewById(R.id.btn_playlist_delete));
		UserListDatabase db = new UserListDatabase(context);
		assertEquals("", db.getUserPlaylistIdByTitle("Mix"));
		db.close();
		assertEquals(-1, rowOf(folders, "Mix"));
	}

	/** Presses a tab button of the Playlists screen and hands its result back to the list screen. */
	private static void returnBy(SoundBestListActivity list, IntentForResult toPlaylists, Activity screen, int tab, int tabList) {
		screen.findViewById(tab).performClick();
		// Each tab button finishes the Playlists screen; its result code and intent go back to the
		// list, which must then show that tab's list with the tab button selected.
		assertTrue(screen.isFinishing());
		shadowOf(list).receiveResult(toPlaylists.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
		assertEquals(View.VISIBLE, list.findViewById(tabList).getVisibility());
		assertTrue(list.findViewById(tab).isSelected());
	}

	private static SoundBestPlaylistActivity playlistsScreen(IntentForResult toPlaylists) {
		// Idles after setup so the first load has filled the lists.
		SoundBestPlaylistActivity screen = Robolectric.buildActivity(SoundBestPlaylistActivity.class, toPlaylists.intent).setup().get();
		idle();
		return screen;
	}

	@Test
	public void playlistsScreenOpensPlaysDeletesAndReturnsTab() {
		int id = mix();
		SoundBestListActivity list = startList();
		RoboMenu options = new RoboMenu(list);
		list.onCreateOptionsMenu(options);
		// OPT_PLAYLIST is both the menu item id and the request code of the Playlists screen.
		MenuItem item = options.findItem(SoundBestListActivity.OPT_PLAYLIST);
		assertEquals(list.getString(R.string.user_playlist), item.getTitle().toString());
		list.onOptionsItemSelected(item);
		IntentForResult toPlaylists = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(SoundBestListActivity.OPT_PLAYLIST, toPlaylists.requestCode);

		SoundBestPlaylistActivity screen = playlistsScreen(toPlaylists);
		ListView playlists = screen.findViewById(R.id.LIST_FOLDER);
		ListView songs = screen.findViewById(R.id.LIST_SONG);
		assertEquals("Mix", ((PlayListData) playlists.getAdapter().getItem(0)).getListTitle());
		clickRow(playlists, 0);
		assertEquals(2, songs.getAdapter().getCount());
		// Clicking song row 1 sets sCurrent to 1 and puts that row's song at index 1 of the
		// playing list.
		clickRow(songs, 1);
		assertEquals(1, SBUtil.sCurrent);
		assertEquals(((PlayListDetailData) songs.getAdapter().getItem(1)).getId(), SBUtil.mPlayingList.get(1).getId());

		// Item 10 on a song row asks to remove it; after yes Mix counts 1 of its 2 songs.
		screen.onContextItemSelected(longPress(screen, songs, 0).findItem(10));
		yes();
		assertEquals(1, ((PlayListData) playlists.getAdapter().getItem(0)).getSongCnt());
		// The return reloads the playlists, so the Folders tab counts what is stored, now and later.
		returnBy(list, toPlaylists, screen, R.id.MENU_FOLDER_LIST, R.id.LIST_FOLDER);
		ListView folders = list.findViewById(R.id.LIST_FOLDER);
		assertEquals(1, ((FolderData) folders.getAdapter().getItem(rowOf(folders, "Mix"))).getSongNum());

		list.onOptionsItemSelected(item);
		toPlaylists = shadowOf(list).getNextStartedActivityForResult();
		screen = playlistsScreen(toPlaylists);
		playlists = screen.findViewById(R.id.LIST_FOLDER);
		// The same item 10 on a playlist row deletes the whole playlist, leaving the list empty
		// and its title lookup empty.
		screen.onContextItemSelected(longPress(screen, playlists, 0).findItem(10));
		yes();
		assertEquals(0, playlists.getAdapter().getCount());
		PlaylistDatabase db = new PlaylistDatabase(context);
		assertEquals("", db.getPlayListTitle(id));
		db.close();
		returnBy(list, toPlaylists, screen, R.id.MENU_ARTIST, R.id.LIST_ARTIST);
		// folders is the ListView fetched earlier; switching back shows Mix is gone.
		list.findViewById(R.id.MENU_FOLDER_LIST).performClick();
		assertEquals(-1, rowOf(folders, "Mix"));

		// The Songs and Albums tab buttons must hand back their tabs the same way.
		for (int[] tab : new int[][] { { R.id.MENU_SONG_LIST, R.id.LIST_SONG }, { R.id.MENU_ALBUM, R.id.LIST_ALBUM } }) {
			list.onOptionsItemSelected(item);
			toPlaylists = shadowOf(list).getNextStartedActivityForResult();
			returnBy(list, toPlaylists, playlistsScreen(toPlaylists), tab[0], tab[1]);
		}
	}

	@Test
	public void sameSongTwiceIsKeptOnceAndPlaylistDatabaseReadsTheSameTables() {
		int id = mix();
		// mix() refilled sBaseList, so index 0 is Blue Morning, already in Mix.
		MP3Data song = SBUtil.sBaseList.get(0);
		UserListDatabase db = new UserListDatabase(context);
		// Inserting a song already in the playlist returns 0 and adds no row, so Mix keeps 2.
		assertEquals(0, db.insertSongToUserDetailPlaylist(song, id, "Mix"));
		db.close();
		assertEquals(2, songsIn(context, "Mix").size());

		// PlaylistDatabase reads the same rows: the id comes back as a string, and each detail row
		// names its playlist and id.
		PlaylistDatabase pdb = new PlaylistDatabase(context);
		assertEquals(String.valueOf(id), pdb.getPlayListId("Mix"));
		assertEquals("Mix", pdb.getPlayList().get(0).getListTitle());
		ArrayList<PlayListDetailData> rows = pdb.getPlayDetailList();
		assertEquals(2, rows.size());
		assertEquals("Mix", rows.get(0).getListName());
		assertEquals(id, rows.get(0).getListId());
		pdb.close();
	}
}
