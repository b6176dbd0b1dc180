/*
 * Checks the online list pages against a backend seeded from a generated text file. Each listed
 * menu must open the online search fragment at its page type and show 20 titles. Once the list is
 * settled it must add the remaining 5 and show a thumbnail in the first row. A second test checks
 * that a search action on the empty box leaves exactly one page type recorded.
 */
package net.talroro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import net.braranix.device.GlobalDefine;
import net.noonplayer.R;
import net.talroro.MainActivity;
import net.talroro.Pages;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Online lists (Featured 2, Popular 3, New 4, 360 5, Game 33): a page of 20 with thumbnails, then the next page. */
@RunWith(RobolectricTestRunner.class)
public class OnlineVideoSearchFragmentTest {
	private static backend.StubBackend server;

	/** A backend seeded with 25 videos in every menu, so each list has a second page. */
	@BeforeClass
	public static void startBackend() throws Exception {
		// The seed directory reaches the backend through vrplayer.backend.dir only while it
		// starts. The property is cleared right after, so other classes get the default data.
		File dir = Files.createTempDirectory("seed").toFile();
		StringBuilder seed = new StringBuilder("user | " + Pages.MINA + " | mina@example.com | mina1234 | Mina | email | sk-mina-5f1c9a | 101\n"
				+ "channel | 101 | 1 | " + Pages.MINA + " | Mina's VR Diary | 360 walks\n");
		// 25 videos, each tagged for all five lists, give one full page of 20 and a second page of
		// 5.
		for (int i = 1; i <= 25; i++) {
			// The id ends in i padded to 12 digits, and the title is Clip plus i in two digits.
			// The added time grows with i, so Clip 25 is the newest.
			seed.append(String.format("video | 00000000-0000-4000-8000-%012d | %d | 101 | %s | featured,popular,new,panorama,gaming"
					+ " | 2016-01-%02d 10:00:00 | 60 | 1920x1080 | standard | mono | merged | %d | 0 | - | test | Clip %02d | Clip number %d\n",
					i, i, Pages.MINA, i, 100 + i, i, i));
		}
		seed.append("game | com.example.spacedock | Space Dock | Dock your ship\nbanner | com.example.spacedock\n");
		Files.write(new File(dir, "seed.txt").toPath(), seed.toString().getBytes("UTF-8"));
		System.setProperty("vrplayer.backend.dir", dir.getPath());
		server = backend.StubBackend.start(0);
		System.clearProperty("vrplayer.backend.dir");
		System.setProperty("vrplayer.server", server.url());
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Test
	public void eachOnlineMenuLoadsAPageWithThumbnailsAndPagesOn() {
		MainActivity a = Pages.start();
		int[] menus = {R.string.menu_featured, R.string.menu_popular, R.string.menu_new, R.string.menu_360, R.string.menu_game};
		// Page types in the same order as the menus; after each menu click, index 0 must hold the
		// matching type.
		int[] pageTypes = {2, 3, 4, 5, 33};
		for (int m = 0; m < menus.length; m++) {
			assertTrue(Pages.menu(a, menus[m]) instanceof OnlineVideoSearchFragment);
			assertEquals(pageTypes[m], GlobalDefine.getPageType(0));
			ListView list = Pages.list(a, R.id.videolistview_search);
			// Before settling, only the first page is shown. titles joins the rows with |, so the
			// split counts them.
			assertEquals(20, Pages.titles(list, R.id.text_online_video_title).split("\\|").length);
			Pages.settle(a);   // the list's end is on screen: the next page is asked for
			String titles = Pages.titles(list, R.id.text_online_video_title);
			assertEquals(25, titles.split("\\|").length);
			// The New list sorts newest first, so the highest-numbered clip leads.
			if (pageTypes[m] == 4)
				assertTrue(titles, titles.startsWith("Clip 25|Clip 24|"));   // New: latest first
			// The thumbnail must be loaded into the first visible row.
			assertTrue(Pages.hasImage((ImageView) list.getChildAt(0).findViewById(R.id.image_online_thumbnail)));
		}
	}

	/** The search box sends nothing while it is empty: the page stays. */
	@Test
	public void emptySearchIsNotSent() {
		MainActivity a = Pages.start();
		EditText box = (EditText) a.findViewById(R.id.edit_text_online_search);
		// Fires the search action while the box is still empty.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(Pages.settle(a) instanceof OnlineVideoSearchFragment);
		// A single recorded page type means no search page was added.
		assertEquals(1, GlobalDefine.getPageTypeCount());
	}
}
