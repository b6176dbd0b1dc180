/*
 * playLocal, also used by ScreenSettingTest and SubtitleMenuTest, writes a subtitle file beside a
 * video path in the app's files dir, registers a 60-second ShadowMediaPlayer entry for that path,
 * opens TDPlayerActivity with local-URL extras on a PlayerRig, reports a 1920x1080 frame size and
 * unlocks. The test then dwells on each of the extra pad's three toggles and checks that the
 * matching panel turns visible and its settings flag is set.
 */
package net.peldevo.player.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import net.peldevo.player.PlayerActivity;
import net.peldevo.player.overlay.DwellButton;
import net.talradex.MediaVideoImpl;
import net.talroro.TDPlayerActivity;

/** The player's three-way menu: resting the gaze on an item opens its panel. */
@RunWith(RobolectricTestRunner.class)
public class ThreeWayMenuTest {

    /** A local video with a subtitle beside it, playing in the player. */
    static PlayerRig playLocal(String name, String subtitle, byte[] text) throws Exception {
        // Only the subtitle is written to disk; the video path exists only as a ShadowMediaPlayer
        // data source.
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File video = new File(dir, name + ".mp4");
        // The subtitle shares the video's base name, for example trip.mp4 and trip.srt.
        Files.write(new File(dir, name + "." + subtitle).toPath(), text);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayerRig rig = new PlayerRig(new Intent(RuntimeEnvironment.getApplication(), TDPlayerActivity.class)
                .putExtra("VRPLAY_URL_TYPE", "VRPLAY_URL_TYPE_LOCAL").putExtra("VRPLAY_EXTRA_URL", video.getPath()).putExtra("VRPLAY_EXTRA_TITLE", video.getName()));
        // the decoder reports the frame size
        ((MediaVideoImpl) PlayerRig.get(PlayerRig.get(rig.hud("sessionTracker"), "loader"), "mediaPlayer"))
                .onVideoSizeChanged(null, 1920, 1080);
        rig.unlock();
        // Asserted right after unlocking, with no polling, unlike the stream case in
        // PlayerOverlayTest.
        assertEquals("VIDEO", rig.hud("playbackStatus").toString());
        PlayerActivity.settings.forceRefresh = true; // a double tap shows the HUD
        rig.frames(30); // past the first frames, which seek to the saved position
        return rig;
    }

    @Test
    public void gazeOnEachItemOpensItsPanel() throws Exception {
        PlayerRig rig = playLocal("trip", "srt", "1\n00:00:01,000 --> 00:00:03,000\nHello\n".getBytes("UTF-8"));
        Object pad = rig.hud("extraPad");

        // Each toggle gets 32 frames of dwell, fewer than the 62 used on buttons elsewhere; the
        // panels are opened in turn in the same session.
        rig.gaze((DwellButton) PlayerRig.get(pad, "centerToggle"), 32);
        assertTrue(PlayerActivity.settings.audioFocused);
        assertTrue((Boolean) PlayerRig.get(rig.hud("trackPad"), "visible"));

        rig.gaze((DwellButton) PlayerRig.get(pad, "rightToggle"), 32);
        assertTrue(PlayerActivity.settings.beaconSent);
        assertTrue((Boolean) PlayerRig.get(rig.hud("subtitleRenderer"), "visible"));

        rig.gaze((DwellButton) PlayerRig.get(pad, "leftToggle"), 32);
        assertTrue(PlayerActivity.settings.trackSwitched);
        assertTrue((Boolean) PlayerRig.get(rig.hud("trackOverlay"), "visible"));
    }
}
