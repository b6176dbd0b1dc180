/*
 * Drives the channel pages through the real activity against a stub backend. Navigation goes
 * through the side menu, and results are read from list rows laid out by Pages.settle. A private
 * helper reproduces the return from the VR player by pausing the activity, rewriting the global
 * page stack to [28, 29] and resuming it. One test waits for the rebuilt channel page's list. The
 * other destroys the activity while that page's requests are still unanswered.
 */
package net.talroro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** Channels (page 28) and a channel's page (29) with its owner's videos. */
@RunWith(RobolectricTestRunner.class)
public class ChannelFragmentTest {
	/**
	 * One stub backend per class, started before any activity so the app's requests go to its url.
	 */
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
	public void channelListOpensAChannelsVideos() {
		MainActivity a = Pages.start();
		assertTrue(Pages.menu(a, R.string.menu_channel) instanceof ChannelFragment);
		ListView channels = Pages.list(a, R.id.list_star_channel);
		// Titles come from laid-out child rows; settle measured the screen 20000 px tall so all
		// three channels are children.
		assertEquals("Mina's VR Diary|Joon Plays|Noonstar Travel", Pages.titles(channels, R.id.item_title));
		// The first channel's count matches the three videos its page lists below.
		assertEquals("3", ((TextView) channels.getChildAt(0).findViewById(R.id.item_count)).getText().toString());

		// Position 0 is the first channel, Mina's, whose page is checked next.
		channels.performItemClick(channels.getChildAt(0), 0, 0);
		assertTrue(Pages.settle(a) instanceof UserPageFragment);
		// Index 1 of the page stack is the channel page pushed above the channel list at index 0.
		assertEquals(29, GlobalDefine.getPageType(1));
		assertEquals("Mina's VR Diary", ((TextView) a.findViewById(R.id.user_nickname)).getText().toString());
		assertEquals("Fisheye Market|Seoul Night Walk 360|Han River Sunrise",
				Pages.titles(Pages.list(a, R.id.videolistview_userpage), R.id.text_online_video_title));
	}

	/**
	 * From the channel list to the VR player, whose browser opens the first channel, and back: the app rebuilds its
	 * page stack [28, 29], the channel page by its index (its requests not yet answered).
	 */
	private static MainActivity backFromPlayerOnFirstChannel() {
		MainActivity a = Pages.start();
		Pages.menu(a, R.string.menu_channel);
		// Tapping VR mode leaves the activity for the player; the following calls play the
		// system's part.
		a.findViewById(R.id.btn_action_vr_mode).performClick();
		Instrumentation player = ShadowInstrumentation.getInstrumentation();
		player.callActivityOnPause(a);
		// The stack is rewritten while the activity is paused, so the resume below rebuilds pages
		// from it.
		GlobalDefine.clearAllPageType();   // as ThumbnailBrowser.nextSource leaves it
		GlobalDefine.addPageType(28);
		GlobalDefine.addPageType(29);
		player.callActivityOnResume(a);
		// Commits the rebuilt fragment now, before its network answers arrive, so callers start
		// from that state.
		a.getFragmentManager().executePendingTransactions();
		return a;
	}

	@Test
	public void channelPageRebuiltByIndexListsItsVideos() {
		MainActivity a = backFromPlayerOnFirstChannel();
		Dialog loading = ShadowDialog.getLatestDialog();
		// Up to 500 rounds of 20 ms (about 10 s); the loading dialog hides when the list answer is
		// handled.
		for (int i = 0; i < 500 && loading.isShowing(); i++) {   // until the page's first list answer
			shadowOf(Looper.getMainLooper()).idle();
			Pages.sleep(20);
		}
		ListView list = Pages.list(a, R.id.videolistview_userpage);
		// Header rows are subtracted so only video rows are counted.
		assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount());
		assertTrue(Pages.settle(a) instanceof UserPageFragment);
		assertEquals("Mina's VR Diary", ((TextView) a.findViewById(R.id.user_nickname)).getText().toString());
		assertEquals("Fisheye Market|Seoul Night Walk 360|Han River Sunrise", Pages.titles(list, R.id.text_online_video_title));
	}

	@Test
	public void channelPageGoneBeforeItsInfoArrives() {
		MainActivity a = backFromPlayerOnFirstChannel();
		// Passes only if the late answers are handled without an exception escaping settle and the
		// activity ends destroyed.
		Pages.homeAndReclaimed(a);   // the channel info arrives after the page is gone
		assertTrue(a.isDestroyed());
	}
}
