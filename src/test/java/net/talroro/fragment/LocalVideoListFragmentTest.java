/*
 * Runs the phone-storage page against a SQLite-backed media provider registered under the
 * MediaStore authority, so the fragment's queries, sort order and deletes reach a table the test
 * can inspect. Three videos are written as real files and as rows. The test then checks the
 * default order, a name-ascending sort picked from the sort menu, two per-row option toggles saved
 * through VrOptionStore, an inline preview, and a confirmed delete that removes the file and
 * exactly one row. The backend starts once for the class, and after each test the global sort is
 * reset to latest, descending.
 */
package net.talroro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.braranix.device.GlobalDefine;
import net.braranix.device.VrOptionStore;
import net.noonplayer.R;
import net.talroro.FXGlobal;
import net.talroro.MainActivity;
import net.talroro.Pages;
import net.talroro.video.VideoPreviewPlayer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Phone videos (menu Storage, page 0): the MediaStore list, its sort, a per-file projection/stereo toggle, preview and delete. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoListFragmentTest {
	private static backend.StubBackend server;

	@BeforeClass
	public static void startBackend() {
		server = backend.StubBackend.start(0);
		System.setProperty("vrplayer.server", server.url());
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@After
	public void defaultSort() {
		// The sort key and direction are global and outlive a test, so they are reset here even
		// when a test fails partway.
		GlobalDefine.setLocalSortKey("latest");
		GlobalDefine.setLocalSortDescending(true);
	}

	/** Stand-in for the system's media provider: a video table in SQLite answering query, order and delete. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Created in onCreate, so each provider setup starts with an empty table.
		 */
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database; its columns are the ones addVideo fills.
			db = SQLiteDatabase.create(null);
			db.execSQL("create table video(_id integer primary key, _data text, _display_name text, title text,"
					+ " duration integer, _size integer, date_modified integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The uri is ignored: every query goes to the one video table, with the caller's
			// projection, selection and sort order passed through.
			return db.query("video", projection, selection, args, null, null, sortOrder);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// db.insert returns the new row id, or -1 on failure, and that id is appended to the
			// given uri.
			return ContentUris.withAppendedId(uri, db.insert("video", null, values));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Returns the number of rows removed; the uri is ignored here as well.
			return db.delete("video", selection, args);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			// Updates change nothing and report zero rows.
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return "video/mp4";
		}
	}

	private static File addVideo(MediaProvider store, String name, int size, int date) throws IOException {
		// The file is written under the app's internal storage path so the delete can be checked
		// on disk.
		File file = new File(FXGlobal.internalStoragePath, "Movies/" + name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
		ContentValues v = new ContentValues();
		v.put("_data", file.getPath());
		v.put("_display_name", name);
		v.put("title", name);
		v.put("duration", 61000);
		v.put("_size", size);
		// date_modified drives the default latest-first order. The test passes 300, 200 and 100,
		// so beach, alps, city.
		v.put("date_modified", date);
		// Inserted on the provider directly rather than through a resolver.
		store.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
		return file;
	}

	@Test
	public void listsSortsTogglesAndDeletesPhoneVideos() throws Exception {
		// Registered before the page starts, so its first query already sees the three rows.
		MediaProvider store = Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		File beach = addVideo(store, "beach.mp4", 3000, 300);
		File alps = addVideo(store, "alps.mp4", 1000, 200);
		addVideo(store, "city.mp4", 2000, 100);
		MainActivity a = Pages.start();

		assertTrue(Pages.menu(a, R.string.menu_storage) instanceof LocalVideoListFragment);
		ListView list = Pages.list(a, R.id.videolistview_local);
		assertEquals("beach.mp4|alps.mp4|city.mp4", Pages.titles(list, R.id.text_localvideo_title));   // latest first

		a.findViewById(R.id.btn_action_item).performClick();   // sort menu
		a.findViewById(R.id.layout_sort_name).performClick();
		a.findViewById(R.id.layout_sort_asc).performClick();
		// Name and ascending were picked before the menu's empty area is clicked; the list is
		// settled before it is read again.
		a.findViewById(R.id.layout_sort_empty).performClick();
		Pages.settle(a);
		assertEquals("alps.mp4|beach.mp4|city.mp4", Pages.titles(list, R.id.text_localvideo_title));

		View row = Pages.row(list, R.id.text_localvideo_title, "alps.mp4");
		// One click each on the row's mesh and stereo buttons; after a single toggle the stored
		// values must be hemisphere and left-right.
		row.findViewById(R.id.btn_localvideo_option_mesh).performClick();
		row.findViewById(R.id.btn_localvideo_option_stereo).performClick();
		// Options are read back by the file path, the key they are stored under.
		VrOptionStore.OptionValues options = VrOptionStore.loadOptionData(a, alps.getPath());
		assertEquals("hemisphere", options.mesh);
		assertEquals("left-right", options.stereo);

		// Robolectric's media player needs info registered for a data source before it can prepare
		// it, so the preview can reach Playing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(alps.getPath()), new ShadowMediaPlayer.MediaInfo(61000, 0));
		row.findViewById(R.id.btn_localvideo_play_big).performClick();   // inline preview
		Pages.settle(a);
		// After settling, the preview player is the first child of the row's frame layout.
		VideoPreviewPlayer preview = (VideoPreviewPlayer) ((ViewGroup) row.findViewById(R.id.framelayout_video)).getChildAt(0);
		assertEquals(VideoPreviewPlayer.PlayerStatus.Playing, preview.getCurrentPlayerStatus());

		Pages.row(list, R.id.text_localvideo_title, "beach.mp4").findViewById(R.id.btn_localvideo_delete).performClick();
		// Accepts the delete confirmation.
		Pages.confirm(a);
		assertEquals("alps.mp4|city.mp4", Pages.titles(list, R.id.text_localvideo_title));
		assertFalse(beach.exists());
		// The title order only makes the cursor stable; the row count is what is checked.
		try (Cursor left = store.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "title")) {
			assertEquals(2, left.getCount());   // only the deleted video's row went
		}
	}
}
