package net.talroro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.noonplayer.R;
import net.peldevo.player.PlaybackController;
import net.peldevo.player.PlayerLaunch;
import net.talroro.ConfirmDialog;
import net.talroro.TDPlayerActivity;
import net.talroro.dev.LaunchApp;
import net.vr.config.AppSettings;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import remotehost.RemoteHost;

@RunWith(RobolectricTestRunner.class)
public class RemoteVRFragmentTest {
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

    /** No host answers on 7554 or 8554 at the typed address: the Remote page shows its error dialog. */
    @Test
    public void addressWithoutHostShowsErrorDialog() throws Exception {
        Activity activity = openRemotePage(R.id.btn_video_mode);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        assertEquals(activity.getString(R.string.remote_error_dialog_msg), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // getNextStartedActivity is null only when the failed probe started nothing at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The host answers on 8554: the player starts with the game:// URL and the remote extras. */
    @Test
    public void reachableHostStartsGameStreamPlayer() throws Exception {
        // The host is started before the page is opened, so the probe triggered by the mode button
        // can reach it. The finally block stops the host even when an assertion fails.
        RemoteHost host = RemoteHost.start(8554);
        try {
            Activity activity = openRemotePage(R.id.btn_game_mode);

            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals("game://127.0.0.1:8554/desktop", intent.getDataString());
            assertEquals("VRPLAY_EXTRA_URL_TYPE_REMOTE_VR", intent.getStringExtra("VRPLAY_EXTRA_URL_TYPE"));
            assertEquals("127.0.0.1", intent.getStringExtra("VRPLAY_EXTRA_IP_ADDRESS"));
            // The default of -1 makes a missing port extra fail visibly instead of reading as 0.
            assertEquals(8554, intent.getIntExtra("VRPLAY_EXTRA_PORT", -1));
        } finally {
            host.stop();
        }
    }

    /** Desktop mode: the host answers but its stream can't be opened; after the receive timeout the player shows its stream error panel. */
    @Test
    public void desktopStreamThatCannotBeOpenedEndsInTheErrorPanel() throws Exception {
        RemoteHost host = RemoteHost.start(8554);
        try {
            Intent intent = shadowOf(openRemotePage(R.id.btn_video_mode)).getNextStartedActivity();
            assertEquals("rtsp://127.0.0.1:8554/desktop", intent.getDataString());
            // The file name given to prepare is not the source opened here; the intent's rtsp URL
            // is what the player sets.
            PlayerLaunch.prepare("unused.mp4");
            // The exception is registered under the intent's exact data string, so
            // ShadowMediaPlayer throws it when the player sets that source.
            ShadowMediaPlayer.addException(DataSource.toDataSource(intent.getDataString()), new IOException("no stream"));
            TDPlayerActivity player = PlayerLaunch.open(intent);
            PlayerLaunch.unlock(player);
            PlayerLaunch.frames(player, 2);
            PlaybackController playback = ReflectionHelpers.getField(player, "playback");
            // Two frames after the failed open, the controller still reports LOADING and no stream
            // error is flagged, so the failure alone does not raise the error.
            assertEquals("LOADING", ReflectionHelpers.getField(playback, "playbackStatus").toString());
            assertFalse(AppSettings.streamError);

            // Advances the main looper's clock by 30 seconds and runs every task due in that span,
            // so the receive timeout passes without real waiting.
            ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
            PlayerLaunch.frames(player, 1);
            assertTrue(AppSettings.streamError);
            // After the timeout, streamError is set and the navigation layer's rowMainVisible flag
            // is true.
            assertTrue((Boolean) ReflectionHelpers.getField(ReflectionHelpers.getField(playback, "navigationLayer"), "rowMainVisible"));
            playback.destroy(); // ends its host watch
        } finally {
            host.stop();
        }
    }

    /** From the app's start: the side menu's Remote item (page 30), 127.0.0.1 typed, a mode button pressed; waits for the host check. */
    private static Activity openRemotePage(int modeButton) throws InterruptedException {
        // A dialog shown at start, if there is one, is dismissed so that later checks of the
        // latest dialog see only the Remote page's ConfirmDialog.
        Activity activity = LaunchApp.startToMain().get();
        if (ShadowDialog.getLatestDialog() != null)
            ShadowDialog.getLatestDialog().dismiss();
        // Each getNextStartedActivity call removes one queued intent, so this empty loop discards
        // everything started during launch. After it, peek and get return only what the mode
        // button starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the start's own pages (the notice page) are not the Remote page's
        }
        activity.findViewById(R.id.btn_action_menu).performClick();
        // One second of looper time lets the menu slide in, and clearAnimation ends what remains,
        // so the menu's items are in place before they are searched.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.layout_menu).clearAnimation();
        ArrayList<View> item = new ArrayList<>();
        // findViewsWithText matches the localized menu_remote label, and the first match is the
        // item that gets clicked.
        activity.findViewById(R.id.layout_menu).findViewsWithText(item, activity.getString(R.string.menu_remote), View.FIND_VIEWS_WITH_TEXT);
        item.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.layout_fragment_container) instanceof RemoteVRFragment);

        int[] fields = {R.id.text_ip_address_1, R.id.text_ip_address_2, R.id.text_ip_address_3, R.id.text_ip_address_4};
        String[] parts = {"127", "0", "0", "1"};
        for (int i = 0; i < 4; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(parts[i]);
        }
        activity.findViewById(modeButton).performClick();
        // The probe's outcome arrives later. This loop polls up to 100 times, 50 ms apart (about 5
        // s), idling the main looper each round, and stops as soon as a showing ConfirmDialog or a
        // queued start appears. peek leaves that intent in the queue for the caller to take.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing()) && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }
}
