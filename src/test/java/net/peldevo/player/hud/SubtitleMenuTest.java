/*
 * Writes a two-language SAMI subtitle, encoded as CP949, beside a local video and reads the
 * subtitle renderer's lines at chosen times while the main looper clock advances. Until the
 * encoding is switched to CP949 in the subtitle menu, the Korean cue does not come out as written;
 * choosing the second track then shows the English cue, and the blank syncs at 3 s clear it.
 */
package net.peldevo.player.hud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import net.peldevo.player.PlayerActivity;
import net.peldevo.player.layout.PlayerLayout;
import net.peldevo.player.overlay.DwellButton;

/** Subtitles beside a local video: the cue shown at its time, and the menu's encoding and language by gaze. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleMenuTest {
    /**
     * The clock advance adds to earlier ones, so the calls below read at 0.5 s, 1.5 s, 1.5 s, 1.5
     * s and 3.5 s; two frames let the renderer pick up the cue.
     */
    static String[] linesAt(PlayerRig rig, int ms) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        rig.frames(2);
        return (String[]) PlayerRig.get(rig.hud("subtitleRenderer"), "lines");
    }

    @Test
    public void cueAtItsTimeAndTheMenuSwitchesEncodingAndLanguage() throws Exception {
        String smi = "<SAMI><HEAD><STYLE TYPE=\"text/css\"><!--\n.KRCC { Name:Korean; lang:ko-KR; }\n"
                + ".ENCC { Name:English; lang:en-US; }\n--></STYLE></HEAD><BODY>\n"
                + "<SYNC Start=1000><P Class=KRCC>\uC548\uB155\n<SYNC Start=1000><P Class=ENCC>Hello\n"
                + "<SYNC Start=3000><P Class=KRCC>&nbsp;\n<SYNC Start=3000><P Class=ENCC>&nbsp;\n</BODY></SAMI>";
        PlayerRig rig = ThreeWayMenuTest.playLocal("talk", "smi", smi.getBytes("CP949"));
        // No cue has started at 0.5 s, so lines is still null.
        assertNull(linesAt(rig, 500));
        assertNotEquals("\uC548\uB155", linesAt(rig, 1000)[0]); // at 1.5 s: CP949 bytes read as UTF-8

        rig.gaze((DwellButton) PlayerRig.get(rig.hud("extraPad"), "rightToggle"), 32);
        rig.gaze((DwellButton) PlayerRig.get(rig.hud("subtitleRenderer"), "resetButton"), 62);
        assertTrue(PlayerActivity.settings.lowLatency); // the file, language and encoding menu
        Object menu = rig.hud("songList");
        // a selector's hit area sits at the start of its text
        rig.gaze(((DwellButton[]) PlayerRig.get(menu, "encodingSelectors"))[2].getTransform().getMatrix(),
                PlayerLayout.subtitleMenuEncodingHitOffset[0], PlayerLayout.subtitleMenuEncodingHitOffset[1], 62);
        // The third encoding selector sets the charset to CP949, and the cue reads correctly
        // without any clock advance.
        assertEquals("CP949", PlayerActivity.settings.charset);
        assertEquals("\uC548\uB155", linesAt(rig, 0)[0]);

        // The second track selector, hit at its own offset, switches the shown cue to the English
        // class.
        rig.gaze(((DwellButton[]) PlayerRig.get(menu, "trackSelectors"))[1].getTransform().getMatrix(),
                PlayerLayout.subtitleMenuTrackHitOffset[0], PlayerLayout.subtitleMenuTrackHitOffset[1], 62);
        assertEquals("Hello", linesAt(rig, 0)[0]);
        // At 3.5 s, past the blank syncs, lines is one empty string rather than null.
        assertArrayEquals(new String[] {""}, linesAt(rig, 2000)); // the blank sync at 3 s clears it
    }
}
