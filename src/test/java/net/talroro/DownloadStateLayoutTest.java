package net.talroro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import net.braranix.download.DownloadManager2;
import net.braranix.drm.DrmContentsProvider;
import net.braranix.drm.DrmVideoLoader;
import net.noonplayer.R;
import net.talroro.fragment.LocalVideoListFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A download started from an online row: the download bar shows it running and completed; the downloads page (1) lists it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadStateLayoutTest {
	private static final String JEJU = "deace661-b643-4ecb-bb63-822eb3ef38b9";
	private static final String PALACE = "40ac6d5b-5b49-4998-9142-97681b14c9ee";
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

	/** The download store outlives the test (process-wide singletons): the video leaves it again. */
	@After
	public void removeDownload() {
		// The seed videos this class downloads; each leaves both the content store and the
		// download manager.
		DrmContentsProvider.getInstance(RuntimeEnvironment.getApplication()).removeContents(JEJU);
		DownloadManager2.getInstance(RuntimeEnvironment.getApplication()).removeDownload(JEJU);
		DrmContentsProvider.getInstance(RuntimeEnvironment.getApplication()).removeContents(PALACE);
		DownloadManager2.getInstance(RuntimeEnvironment.getApplication()).removeDownload(PALACE);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void rowDownloadShowsProgressAndLandsInDownloads() throws Exception {
		// the manager is a process-wide singleton: one for this test's files dir
		Field instance = DownloadManager2.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the static instance makes the next getInstance build a manager for this test's
		// application.
		instance.set(null, null);
		MainActivity a = Pages.start();
		ListView popular = Pages.list(a, R.id.videolistview_search);
		Pages.settle(a);
		View down = Pages.row(popular, R.id.text_online_video_title, "Jeju Coast Drone").findViewById(R.id.btn_online_video_download);
		down.performClick();

		DownloadStateLayout bar = (DownloadStateLayout) a.findViewById(R.id.download_state_layout);
		// Waits at most 500 × 10 ms = 5 s for the bar to get its row.
		for (int i = 0; i < 500 && bar.getChildCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Pages.sleep(10);
		}
		assertEquals(1, bar.getChildCount());   // the running download's row
		// Lets the download finish so the row shows completed at 100.
		Pages.settle(a);
		View row = bar.getChildAt(0);
		assertEquals("Jeju Coast Drone", text(row, R.id.download_title));
		assertEquals(a.getString(R.string.download_video_completed), text(row, R.id.download_progress_text));
		assertEquals(100, ((ProgressBar) row.findViewById(R.id.download_progress_bar)).getProgress());
		// A downloaded video's row hides its download button.
		assertEquals(View.GONE, down.getVisibility());

		assertTrue(Pages.menu(a, R.string.menu_downloaded_video) instanceof LocalVideoListFragment);
		assertEquals("Jeju Coast Drone", Pages.titles(Pages.list(a, R.id.videolistview_local), R.id.text_localvideo_title));

		// its inline preview decrypts the file while it prepares; leaving the page before it is prepared encrypts it again
		File file = new File(DrmVideoLoader.getDownloadPath(a, JEJU));
		byte[] stored = Files.readAllBytes(file.toPath());
		// A negative preparation delay keeps the shadow player from preparing by itself, so the
		// preview stays unprepared.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(61000, -1));
		Pages.row(Pages.list(a, R.id.videolistview_local), R.id.text_localvideo_title, "Jeju Coast Drone")
				.findViewById(R.id.btn_localvideo_play_big).performClick();
		// While the preview prepares, the file on disk is the decrypted one.
		assertFalse(Arrays.equals(stored, Files.readAllBytes(file.toPath())));
		Pages.menu(a, R.string.menu_storage);
		// Leaving the page restored the exact encrypted bytes.
		assertArrayEquals(stored, Files.readAllBytes(file.toPath()));
	}

	/** Featured shows the game promotion as its 6th row: the row whose download state changes is the video tapped below it. */
	@Test
	public void rowBelowThePromotionShowsItsOwnDownloadState() throws Exception {
		Field instance = DownloadManager2.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		MainActivity a = Pages.start();
		Pages.menu(a, R.string.menu_featured);
		ListView featured = Pages.list(a, R.id.videolistview_search);
		// The promotion row has no title view.
		assertEquals(null, featured.getChildAt(5).findViewById(R.id.text_online_video_title));   // the promotion row
		featured.setSelection(6);   // only the rows on screen are told of a download's state
		shadowOf(Looper.getMainLooper()).idle();
		View down = Pages.row(featured, R.id.text_online_video_title, "Palace Guard Ceremony").findViewById(R.id.btn_online_video_download);
		down.performClick();
		// Waits at most 500 × 10 ms = 5 s for the button to hide.
		for (int i = 0; i < 500 && down.getVisibility() == View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Pages.sleep(10);
		}
		assertEquals(View.GONE, down.getVisibility());
	}
}
