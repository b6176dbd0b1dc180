package net.talroro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** Search (page 25): a keyword typed in an online list's search box lists the matching videos and their count. */
@RunWith(RobolectricTestRunner.class)
public class OnlineVideoSearchResultFragmentTest {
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

	@Test
	public void searchListsTheMatchingVideos() {
		MainActivity a = Pages.start();
		((EditText) a.findViewById(R.id.edit_text_online_search)).setText("night");
		a.findViewById(R.id.btn_online_video_search).performClick();

		assertTrue(Pages.settle(a) instanceof OnlineVideoSearchResultFragment);
		assertEquals(25, GlobalDefine.getPageType(1));
		ListView list = Pages.list(a, R.id.videolistview_searchresult);
		assertEquals("Seoul Night Walk 360|Racing Lap 3D", Pages.titles(list, R.id.text_online_video_title));   // title or description, newest first
		assertEquals(a.getString(R.string.video_search_result_count, 2), ((TextView) a.findViewById(R.id.textview_search_result)).getText().toString());
	}
}
