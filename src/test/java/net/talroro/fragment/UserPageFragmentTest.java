/*
 * Checks Mina's own page with her login stored before launch. The tab labels carry counts for
 * uploads, watch later and likes. A like and a watch-later pick on one of her rows must raise
 * those counts when the page is opened again from the menu. The likes tab must then list the newly
 * liked video first. The second test destroys the activity while a session check started from the
 * profile picture is still running.
 */
package net.talroro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.braranix.device.GlobalDefine;
import net.noonplayer.R;
import net.talroro.MainActivity;
import net.talroro.Pages;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My page (10-12): uploads, watch later and likes with counts that follow a like and a pick. */
@RunWith(RobolectricTestRunner.class)
public class UserPageFragmentTest {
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

	/**
	 * Joins the three tab labels, each with its count, with "|" for one exact comparison.
	 */
	private static String tabs(MainActivity a) {
		return ((TextView) a.findViewById(R.id.radio_btn_my_upload)).getText() + "|" + ((TextView) a.findViewById(R.id.radio_btn_watch_later)).getText()
				+ "|" + ((TextView) a.findViewById(R.id.radio_btn_like)).getText();
	}

	@Test
	public void myPageCountsFollowALikeAndAPick() {
		Pages.loginAsMina(RuntimeEnvironment.getApplication());
		MainActivity a = Pages.start();
		assertTrue(Pages.menu(a, R.string.my_page) instanceof UserPageFragment);
		// Opening my page from the menu puts page type 10 at the bottom of the stack.
		assertEquals(10, GlobalDefine.getPageType(0));
		assertEquals("Uploads 3|Watch later 1|Likes 2", tabs(a));
		ListView list = Pages.list(a, R.id.videolistview_userpage);
		assertEquals("Fisheye Market|Seoul Night Walk 360|Han River Sunrise", Pages.titles(list, R.id.text_online_video_title));

		// Both taps go to buttons inside this one row, which stays the same view between them.
		View row = Pages.row(list, R.id.text_online_video_title, "Han River Sunrise");
		row.findViewById(R.id.layout_like_view).performClick();
		Pages.settle(a);
		row.findViewById(R.id.btn_online_video_watchlater).performClick();
		Pages.settle(a);

		// Reopening from the menu reloads the counts: watch later rises from 1 to 2, likes from 2
		// to 3.
		Pages.menu(a, R.string.my_page);
		assertEquals("Uploads 3|Watch later 2|Likes 3", tabs(a));
		a.findViewById(R.id.radio_btn_like).performClick();
		Pages.settle(a);
		// The likes tab replaces the bottom stack entry with 12 instead of pushing a page.
		assertEquals(12, GlobalDefine.getPageType(0));
		// The fresh like comes first, ahead of the two earlier likes.
		assertEquals("Han River Sunrise|Racing Lap 3D|Jeju Coast Drone", Pages.titles(Pages.list(a, R.id.videolistview_userpage), R.id.text_online_video_title));
	}

	@Test
	public void myPageGoneWhileItsSessionCheckRuns() {
		Pages.loginAsMina(RuntimeEnvironment.getApplication());
		MainActivity a = Pages.start();
		Pages.menu(a, R.string.my_page);
		// Tapping the profile picture starts a session check before a new picture is chosen; the
		// teardown below runs while it is pending.
		a.findViewById(R.id.user_image).performClick();   // a new picture: the session is checked first
		Pages.homeAndReclaimed(a);   // the check answers after the page is gone
		assertTrue(a.isDestroyed());
	}
}
