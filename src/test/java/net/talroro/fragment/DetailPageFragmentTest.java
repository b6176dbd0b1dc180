/*
 * Exercises the video detail page reached by tapping a row title on the start page's list, with
 * Mina's login stored in preferences beforehand. The first test checks the shown title and
 * uploader and the comment flow: an empty send, an add, then a delete confirmed through the
 * dialog. It then checks that a like shows in the detail count and in the list row after going
 * back. The second test destroys the activity while the session check started by a like is still
 * running.
 */
package net.talroro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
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

/** Video detail (page 24) opened from a list row: comments added and deleted, like and watch later. */
@RunWith(RobolectricTestRunner.class)
public class DetailPageFragmentTest {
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
	 * Reads a TextView's text by id from the current screen.
	 */
	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailCommentsLikeAndPick() {
		// The login must be stored before start, since the app reads it while launching.
		Pages.loginAsMina(org.robolectric.RuntimeEnvironment.getApplication());
		MainActivity a = Pages.start();
		ListView popular = Pages.list(a, R.id.videolistview_search);
		Pages.settle(a);
		// The click goes to the title view inside the row, not to the row through the list.
		Pages.row(popular, R.id.text_online_video_title, "Han River Sunrise").findViewById(R.id.text_online_video_title).performClick();
		assertTrue(Pages.settle(a) instanceof DetailPageFragment);
		assertEquals(24, GlobalDefine.getPageType(1));
		assertEquals("Han River Sunrise", text(a, R.id.detail_text_title));
		assertEquals("Mina", text(a, R.id.detail_text_uploader));
		ListView comments = Pages.list(a, R.id.list_comment);
		// The video starts with no comments, so a header-only adapter is expected.
		assertEquals(0, comments.getAdapter().getCount() - comments.getHeaderViewsCount());

		a.findViewById(R.id.detail_confirm_button).performClick();   // an empty comment is not sent
		Pages.settle(a);
		// The count stays "0" because the blank comment was not sent.
		assertEquals("0", text(a, R.id.count_of_comment));
		((EditText) a.findViewById(R.id.deatil_edit_comment)).setText("Lovely sunrise");
		a.findViewById(R.id.detail_confirm_button).performClick();
		Pages.settle(a);
		assertEquals("1", text(a, R.id.count_of_comment));
		// Child 0 is the list header, so the first comment row is child 1.
		View row = comments.getChildAt(1);
		assertTrue(((TextView) row.findViewById(R.id.comment_item_contents)).getText().toString().endsWith("Lovely sunrise"));

		// Tapping a comment by the logged-in user opens a delete dialog, which confirm() answers
		// with its positive button.
		comments.performItemClick(row, 1, 0);   // own comment: delete
		Pages.settle(a);
		Pages.confirm(a);
		assertEquals("0", text(a, R.id.count_of_comment));
		assertEquals(0, comments.getAdapter().getCount() - comments.getHeaderViewsCount());

		a.findViewById(R.id.layout_like_view).performClick();
		// Watch later is tapped too, but only the like count is asserted.
		a.findViewById(R.id.btn_onlinevideo_watchlater).performClick();
		Pages.settle(a);
		assertEquals("1", text(a, R.id.count_of_like));

		a.onBackPressed();   // the list shown again counts the like
		Pages.settle(a);
		// The list view is looked up again after going back, since the earlier reference may
		// belong to the replaced page.
		popular = Pages.list(a, R.id.videolistview_search);
		assertEquals("1", ((TextView) Pages.row(popular, R.id.text_online_video_title, "Han River Sunrise").findViewById(R.id.count_of_like)).getText().toString());
	}

	@Test
	public void detailGoneWhileItsSessionCheckRuns() {
		Pages.loginAsMina(org.robolectric.RuntimeEnvironment.getApplication());
		MainActivity a = Pages.start();
		Pages.settle(a);
		Pages.row(Pages.list(a, R.id.videolistview_search), R.id.text_online_video_title, "Han River Sunrise").findViewById(R.id.text_online_video_title).performClick();
		assertTrue(Pages.settle(a) instanceof DetailPageFragment);
		a.findViewById(R.id.layout_like_view).performClick();   // a like: the session is checked first
		// Passes when the check's late report is handled on the destroyed activity without an
		// exception escaping.
		Pages.homeAndReclaimed(a);   // the page cancels the check as it goes; the check still reports back
		assertTrue(a.isDestroyed());
	}
}
