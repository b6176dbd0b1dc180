/*
 * Drives the play panel of a streamed video by moving the rig's gaze: pause, resume, and a seek
 * with the timeline preview. playStream registers the stream's duration with ShadowMediaPlayer,
 * opens TDPlayerActivity on a PlayerRig, unlocks the caution screen, waits for the VIDEO status
 * and shows the HUD. Playback progress is measured by advancing the Robolectric main looper clock
 * and reading the player position, and HUD internals are read by field name through PlayerRig.get.
 * LikeOverlayTest and ThumbnailBrowserTest reuse playStream.
 */
package net.peldevo.player.hud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.StubBackend;
import net.peldevo.player.PlayerActivity;
import net.peldevo.player.layout.PlayerLayout;
import net.peldevo.player.overlay.DwellButton;
import net.talradex.MediaPlayer2;
import net.talradex.PanoramaItem;
import net.talroro.TDPlayerActivity;

/** The play panel on a stream: pause and play by gaze, and a seek with the timeline preview. */
@RunWith(RobolectricTestRunner.class)
public class PlayerOverlayTest {
    static final String JEJU = "deace661-b643-4ecb-bb63-822eb3ef38b9"; // 300 s, two timeline sheets
    static StubBackend backend;

    @BeforeClass
    public static void startBackend() {
        backend = StubBackend.start(0);
        System.setProperty("vrplayer.server", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** A stream from the stand-in backend, playing in the player with the HUD shown. */
    static PlayerRig playStream(StubBackend backend, String uuid, int durationMs) throws Exception {
        // Gives ShadowMediaPlayer the duration for the data source at the backend URL plus
        // /media/stream/<uuid>.mp4.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.url() + "/media/stream/" + uuid + ".mp4"),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        PlayerRig rig = new PlayerRig(new Intent(RuntimeEnvironment.getApplication(), TDPlayerActivity.class)
                .putExtra("VRPLAY_URL_TYPE", "VRPLAY_URL_TYPE_STREAM").putExtra("VRPLAY_EXTRA_UUID", uuid));
        rig.unlock();
        // Loading goes through the backend, so this polls up to 500 frames, 10 ms apart, for the
        // status to read VIDEO before asserting it.
        for (int i = 0; i < 500 && !"VIDEO".equals(rig.hud("playbackStatus").toString()); i++) {
            rig.frames(1);
            Thread.sleep(10);
        }
        assertEquals("VIDEO", rig.hud("playbackStatus").toString());
        // Two frames after setting the flag, so the HUD is drawn before the caller gazes at it.
        PlayerActivity.settings.forceRefresh = true; // a double tap shows the HUD
        rig.frames(2);
        return rig;
    }

    /**
     * Returns how far the position moved while the looper clock advanced ms: about ms while
     * playing, 0 while paused.
     */
    static long playFor(MediaPlayer2 player, int ms) {
        long before = player.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return player.getCurrentPosition() - before;
    }

    @Test
    public void pausePlayAndSeekWithTheTimelinePreview() throws Exception {
        PlayerRig rig = playStream(backend, JEJU, 300000);
        rig.gaze((DwellButton) PlayerRig.get(rig.hud("extraPad"), "leftToggle"), 32);
        Object overlay = rig.hud("trackOverlay");
        PanoramaItem item = (PanoramaItem) PlayerRig.get(rig.hud("sessionTracker"), "item");
        // One second of play must move the position 1000 ms, within 50 ms.
        assertEquals(1000, playFor(item.getPlayer(), 1000), 50);

        DwellButton playPause = (DwellButton) PlayerRig.get(overlay, "shuffleButton");
        // 62 frames of dwell on this button pause playback: allowSkip turns false and the position
        // stays put over one second.
        rig.gaze(playPause, 62);
        assertFalse(PlayerActivity.settings.allowSkip);
        assertEquals(0, playFor(item.getPlayer(), 1000));
        // One frame of looking away separates the two dwells on the same button.
        rig.lookAway();
        rig.gaze(playPause, 62);
        assertTrue(PlayerActivity.settings.allowSkip);
        assertEquals(1000, playFor(item.getPlayer(), 1000), 50);

        // Hold the seek handle, slide the gaze to 90 % of the track: the preview shows that time's cell.
        rig.gaze((DwellButton) PlayerRig.get(overlay, "seekBar"), 37);
        // A 37-frame dwell on the seek bar sets the overlay's seeking flag.
        assertTrue((Boolean) PlayerRig.get(overlay, "seeking"));
        float[] track = ((DwellButton) PlayerRig.get(overlay, "trackHandle")).getTransform().getMatrix();
        float from = (Float) PlayerRig.get(overlay, "lockedRatio");
        for (int i = 1; i <= 100; i++) { // the handle follows the gaze along the track
            // Step i aims at from + (0.9 - from) * i / 100 of the track, minus 0.5 because x = 0
            // is the track's centre, scaled by trackSize[0]; with from 0.2, step 1 aims at 0.207
            // and step 100 at 0.9. Each step holds one frame, the last three.
            rig.gaze(track, (from + (0.9f - from) * i / 100 - 0.5f) * PlayerLayout.trackSize[0], 0f, i < 100 ? 1 : 3);
        }
        Object preview = PlayerRig.get(overlay, "subtitleView");
        // assertSame requires the very texture getFaceTexture returns for ratio 0.9, and the
        // offset must be 0.5, 0.3 within 1e-3.
        assertSame(item.getFaceTexture(0.9f), PlayerRig.get(preview, "cursor"));
        assertArrayEquals(new float[] {0.5f, 0.3f}, (float[]) PlayerRig.get(preview, "offset"), 1e-3f);

        // Looking away ends the seek and the stream jumps there.
        rig.gaze(track, 0f, 3f, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // 90 % of the 300000 ms stream is 270000 ms, allowed 600 ms either way.
        assertEquals(270000, item.getPlayer().getCurrentPosition(), 600);
    }
}
