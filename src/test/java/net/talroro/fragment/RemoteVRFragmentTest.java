package net.talroro.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import net.noonplayer.R;
import net.talroro.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import remotehost.RemoteHost;

@RunWith(RobolectricTestRunner.class)
public class RemoteVRFragmentTest {

    /** No host answers on 7554 or 8554 at the typed address: the Remote page shows its error dialog. */
    @Test
    public void addressWithoutHostShowsErrorDialog() throws Exception {
        Activity activity = openRemotePage(R.id.btn_video_mode);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        assertEquals(activity.getString(R.string.remote_error_dialog_msg), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The host answers on 8554: the player starts with the game:// URL and the remote extras. */
    @Test
    public void reachableHostStartsGameStreamPlayer() throws Exception {
        RemoteHost host = RemoteHost.start(8554);
        try {
            Activity activity = openRemotePage(R.id.btn_game_mode);

            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals("game://127.0.0.1:8554/desktop", intent.getDataString());
            assertEquals("VRPLAY_EXTRA_URL_TYPE_REMOTE_VR", intent.getStringExtra("VRPLAY_EXTRA_URL_TYPE"));
            assertEquals("127.0.0.1", intent.getStringExtra("VRPLAY_EXTRA_IP_ADDRESS"));
            assertEquals(8554, intent.getIntExtra("VRPLAY_EXTRA_PORT", -1));
        } finally {
            host.stop();
        }
    }

    /** Types 127.0.0.1 on the Remote page, presses the mode button and waits for the host check's result. */
    private static Activity openRemotePage(int modeButton) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RemoteVRFragment fragment = new RemoteVRFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        int[] fields = {R.id.text_ip_address_1, R.id.text_ip_address_2, R.id.text_ip_address_3, R.id.text_ip_address_4};
        String[] parts = {"127", "0", "0", "1"};
        for (int i = 0; i < 4; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(parts[i]);
        }
        activity.findViewById(modeButton).performClick();
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof ConfirmDialog) && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }
}
