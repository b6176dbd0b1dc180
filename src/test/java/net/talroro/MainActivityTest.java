/*
 * Drives the app from launch against a stub backend that offers a newer version than the app's.
 * The tests check the default page and update dialog, side-menu navigation with its page stack and
 * back handling, and the debug server switch. Each test ends by letting pending requests finish,
 * so late answers do not spill into the next test. settle waits out the menu's slide animation and
 * then the page's requests, in that order.
 */
package net.talroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import net.braranix.device.GlobalDefine;
import net.noonplayer.R;
import net.talroro.dev.LaunchApp;
import net.talroro.fragment.OnlineVideoSearchFragment;
import net.talroro.fragment.VrGameListFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The app from its launcher: start, side menu and page stack, debug server switch. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * One backend for all tests in the class, started before the first and stopped after the last.
     */
    private static backend.StubBackend server;

    @BeforeClass
    public static void startBackend() {
        server = backend.StubBackend.start(0);
        // the backend offers version 2; the app is versionCode 1
        backend.StubBackend.setLatestVersion(2, 1);
        System.setProperty("vrplayer.server", server.url());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @After
    public void finishRequests() {
        // Requests still in flight when a test ends are answered here rather than during the next
        // test.
        LaunchApp.settle();
    }

    private static MainActivity start() {
        // Launch goes through LaunchApp, and the activity it reaches is cast to the main screen.
        return (MainActivity) LaunchApp.startToMain().get();
    }

    /** Lets the menu's slide animation (0.5 s) run out and the page's requests answer. */
    private static void settle() {
        // One second of main looper time covers the 0.5 s slide animation before requests are
        // settled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        LaunchApp.settle();
    }

    @Test
    public void startShowsDefaultPageAndOffersTheNewerVersion() {
        MainActivity a = start();
        // Index 0 of the page-type stack holds the launch page.
        assertEquals(3, GlobalDefine.getPageType(0));
        assertTrue(a.getFragmentManager().findFragmentById(R.id.layout_fragment_container) instanceof OnlineVideoSearchFragment);
        Dialog update = null;
        // Keeps the last ConfirmDialog still showing; if none is, update stays null and reading
        // its message throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ConfirmDialog && d.isShowing())
                update = d;
        }
        assertEquals(a.getString(R.string.app_version_update_msg),
                ((TextView) update.findViewById(R.id.dialog_message)).getText().toString());

        Pages.menu(a, R.string.menu_featured);   // the seed's six featured videos: the game promotion is the sixth row
        // getChildAt(5) is the sixth row; Pages.menu lays the screen out tall enough that every
        // row is a child of the list.
        assertNotNull(Pages.list(a, R.id.videolistview_search).getChildAt(5).findViewById(R.id.vr_game_promotion_recycler_view));
    }

    @Test
    public void menuPicksAPageBackPopsItAndTwoBacksExit() {
        MainActivity a = start();
        // The menu button opens the side menu; settle lets its animation finish before its
        // visibility is checked.
        a.findViewById(R.id.btn_action_menu).performClick();
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_menu).getVisibility());

        a.findViewById(R.id.sidemenu_banner_img).performClick();   // "VR game app", pushed on the stack
        settle();
        // The banner pushes a page, so the stack grows from one entry to two.
        assertEquals(2, GlobalDefine.getPageTypeCount());
        assertTrue(a.getFragmentManager().findFragmentById(R.id.layout_fragment_container) instanceof VrGameListFragment);

        a.onBackPressed();
        // Idling runs the queued fragment change so the stack and container show the popped state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, GlobalDefine.getPageTypeCount());
        assertTrue(a.getFragmentManager().findFragmentById(R.id.layout_fragment_container) instanceof OnlineVideoSearchFragment);

        // On the root page the first back does not finish the activity; only a second back does.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void debugServerSwitchPointsTheAppAtTheChosenServer() {
        MainActivity a = start();
        a.findViewById(R.id.btn_action_menu).performClick();
        settle();
        // The logo tap opens the server chooser only after the side menu is shown.
        a.findViewById(R.id.logo_imageview).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(1);   // Staging
        // Choosing item 1 points the config at the backend's /staging path, mirrors it into
        // GlobalDefine.baseUrl and stores server type 1.
        assertEquals(server.url() + "/staging", FXGlobal.config.serverUrl);
        assertEquals(FXGlobal.config.serverUrl, GlobalDefine.baseUrl);
        assertEquals(1, FXGlobal.getServerType(a));
        Pages.settle(a);   // the default page lists from the staging server
        // The first title comes from the staging listing, so the page really reloaded from the new
        // server.
        assertTrue(Pages.titles(Pages.list(a, R.id.videolistview_search), R.id.text_online_video_title).startsWith("Busan Fireworks|"));
    }
}
