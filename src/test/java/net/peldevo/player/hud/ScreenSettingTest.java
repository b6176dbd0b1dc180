/*
 * Opens a local video with an empty subtitle file, opens the screen panel by gaze and picks
 * side-by-side stereo, then checks the texture coordinate sets in the frame renderer and the
 * option stored for the file.
 */
package net.peldevo.player.hud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.braranix.device.VrOptionStore;
import net.peldevo.player.overlay.DwellButton;

/** The screen panel: choosing side-by-side stereo by gaze makes FrameRenderer show one half per eye. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSettingTest {
    @Test
    public void leftRightStereoSplitsTheFrameBetweenTheEyes() throws Exception {
        PlayerRig rig = ThreeWayMenuTest.playLocal("stage", "srt", new byte[0]);
        rig.gaze((DwellButton) PlayerRig.get(rig.hud("extraPad"), "centerToggle"), 32);
        Object frame = rig.hud("videoRenderer");
        // Before the choice the flipped set spans the whole frame, 0, 0 to 1, 1.
        assertArrayEquals(new float[] {0, 0, 1, 1}, (float[]) PlayerRig.get(frame, "texCoordsFlipped"), 0f);

        rig.gaze((DwellButton) PlayerRig.get(rig.hud("trackPad"), "boostButton"), 62);
        // After it the normal and flipped sets differ only in their first value, 0 and 0.5, with
        // 0.5 as their third.
        assertArrayEquals(new float[] {0, 0, 0.5f, 1}, (float[]) PlayerRig.get(frame, "texCoordsNormal"), 0f);
        assertArrayEquals(new float[] {0.5f, 0, 0.5f, 1}, (float[]) PlayerRig.get(frame, "texCoordsFlipped"), 0f);
        String path = RuntimeEnvironment.getApplication().getFilesDir() + "/stage.mp4";
        // The choice is stored under the video's full path in the files dir, at option index 1.
        assertEquals("left-right", VrOptionStore.getOptionValue(RuntimeEnvironment.getApplication(), path, 1));
    }
}
