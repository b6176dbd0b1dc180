/*
 * Drives an online search from the main page: a keyword goes into the search box, the search
 * button is pressed, and the page that settles must be OnlineVideoSearchResultFragment with page
 * type 25. The results list must hold the matching titles, and the count line must show the number
 * of hits. A row's VR button is then pressed, and the intent it queues is checked for the
 * authentication activity and the stream extras. One backend serves the whole class, and its URL
 * reaches the app through the vrplayer.server system property.
 */
package net.talroro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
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

/** Search (page 25): a keyword typed in an online list's search box lists the matching videos and their count; a row plays in VR. */
@RunWith(RobolectricTestRunner.class)
public class OnlineVideoSearchResultFragmentTest {
	private static backend.StubBackend server;

	@BeforeClass
	public static void startBackend() {
		// The property is set once here, before any test calls Pages.start(), and it holds for
		// every test in the class.
		server = backend.StubBackend.start(0);
		System.setProperty("vrplayer.server", server.url());
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Test
	public void searchListsTheMatchingVideos() {
		MainActivity a = Pages.start();
		((EditText) a.findViewById(R.id.edit_text_online_search)).setText("night");
		a.findViewById(R.id.btn_online_video_search).performClick();

		assertTrue(Pages.settle(a) instanceof OnlineVideoSearchResultFragment);
		// The page type is read at index 1, and 25 is the search page's number.
		assertEquals(25, GlobalDefine.getPageType(1));
		ListView list = Pages.list(a, R.id.videolistview_searchresult);
		assertEquals("Seoul Night Walk 360|Racing Lap 3D", Pages.titles(list, R.id.text_online_video_title));   // title or description, newest first
		// The expected text comes from the same format resource with 2, the number of titles
		// asserted just above, so the check follows the app's strings rather than a literal.
		assertEquals(a.getString(R.string.video_search_result_count, 2), ((TextView) a.findViewById(R.id.textview_search_result)).getText().toString());

		Pages.row(list, R.id.text_online_video_title, "Racing Lap 3D").findViewById(R.id.btn_online_video_3d).performClick();   // VR play
		// getNextStartedActivity pops the intent the click queued. VR play goes to the
		// authentication activity first, carrying the stream URL type and the row's UUID as
		// extras.
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals("net.talroro.AuthenticationActivity", play.getComponent().getClassName());
		assertEquals("VRPLAY_URL_TYPE_STREAM", play.getStringExtra("VRPLAY_URL_TYPE"));
		assertEquals("e91d2eb4-f128-4377-9d85-449fc3700e38", play.getStringExtra("VRPLAY_EXTRA_UUID"));
	}
}
