/*
 * Drives the 2D player in hand-held mode through its settings panel and checks three results of
 * the same clicks: the global AppSettings values, the per-eye texture parameters the renderer
 * sends to GL, and the option record VrOptionStore keeps under the video's path. The static
 * FXGlobal.vrMode flag is shared with every other test, so the test sets it to false and it is put
 * back to true after each one.
 */
package net.talroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import java.io.File;
import java.util.List;

import net.braranix.device.VrOptionStore;
import net.noonplayer.R;
import net.peldevo.player.PlayerLaunch;
import net.peldevo.player.RecordingGLES20;
import net.vr.config.AppSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 20: the 2D player's settings panel changes how the video is drawn and is kept for the file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class TDPlayerActivityTest {

    /**
     * Runs after each test, a failed one included, so a later test does not start with the
     * hand-held flag left over.
     */
    @After
    public void backToVr() {
        FXGlobal.vrMode = true;
    }

    @Test
    public void settingsPanelChangesTheFrameAndIsStoredForTheFile() throws Exception {
        // Set before PlayerLaunch.open so the player is opened in hand-held mode.
        FXGlobal.vrMode = false; // the phone is held in the hand
        File video = PlayerLaunch.prepare("sbs.mp4");
        TDPlayerActivity player = PlayerLaunch.open(video);
        // Thirty frames are rendered first so the player is running before its panel is opened.
        PlayerLaunch.frames(player, 30);

        player.findViewById(R.id.settingBtn).performClick();
        player.findViewById(R.id.radio_mesh_sphere).performClick();
        player.findViewById(R.id.radio_stereo_3d_left_right).performClick();
        player.findViewById(R.id.toggle_stereo_3d_left_right_change).performClick(); // eyes swapped
        ((SeekBar) player.findViewById(R.id.seekbar_screen_size)).setProgress(130); // 1.5
        player.findViewById(R.id.radio_aspect_ratio_option02).performClick(); // 16:9
        // The clicks above must map to projection 1 for the sphere, zoom 1.5 from seek bar
        // progress 130, and option mode 2 for the 16:9 choice.
        assertEquals(1, AppSettings.projectionMode);
        assertEquals(1.5f, AppSettings.zoom, 1e-5f);
        assertEquals(2, AppSettings.optionMode);

        // Side by side with swapped eyes: the left eye shows the right half of each frame.
        RecordingGLES20.calls.clear();
        // The recorder was cleared just before, so the list holds only this one frame's GL calls.
        PlayerLaunch.frames(player, 1);
        List<String> calls = RecordingGLES20.calls;
        // The right eye's viewport call splits the list: calls before it belong to the left eye,
        // calls after it to the right eye. If it is missing, indexOf gives -1 and subList throws,
        // which fails the test.
        int right = calls.indexOf("viewport 960 960");
        assertTrue(calls.subList(0, right).contains("u_stereo_param 0.5 0.0 0.5 1.0"));
        assertTrue(calls.subList(right, calls.size()).contains("u_stereo_param 0.0 0.0 0.5 1.0"));

        // Options are read back by the video's path, the key they were stored under.
        VrOptionStore.OptionValues stored = VrOptionStore.loadOptionData(RuntimeEnvironment.getApplication(), video.getPath());
        assertEquals("sphere", stored.mesh);
        assertEquals("left-right", stored.stereo);
        // The swap toggle is stored as a float, so it is checked against a midpoint rather than
        // for equality.
        assertTrue(stored.reverse > 0.5f);
        assertEquals(1.5f, stored.screenSize, 1e-5f);
        // 16/9 has no exact float value, so the tolerance is wider than for the screen size.
        assertEquals(16f / 9f, stored.aspectRatio, 1e-3f);
    }
}
