/*
 * Each test walks the player through PlayerLaunch. prepare sets up sensors, a media file and the
 * shadows; open follows the intent through authentication to the player; unlock looks at the
 * caution screen's lock icon; frames draws while idling the main looper. Results are read from
 * RecordingGLES20's log, the player's playback object and static settings, some through
 * reflection.
 */
package net.peldevo.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;

import backend.StubBackend;
import net.braranix.device.GlobalDefine;
import net.braranix.download.DownloadManager2;
import net.braranix.drm.DrmContentsProvider;
import net.vr.config.AppSettings;
import net.talroro.TDPlayerActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** Job 17: the VR player opens a phone video and shows it to both eyes, following the head. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class VrPlayerTest {
    /**
     * A video id that the stub backend serves for download; SubtitleManagerTest downloads a
     * subtitle for the same id.
     */
    private static final String DOWNLOAD = "2c77bd6e-15aa-42a1-9a6b-ad519064d43e";
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() {
        backend = StubBackend.start(0);
        System.setProperty("vrplayer.server", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Returns the player ready to assert on: unlocked and 30 frames in, by which point playback
     * has started.
     */
    private TDPlayerActivity play(String name) throws Exception {
        TDPlayerActivity player = PlayerLaunch.open(PlayerLaunch.prepare(name));
        PlayerLaunch.unlock(player);
        PlayerLaunch.frames(player, 30); // a local file first seeks to where it was left, muted
        return player;
    }

    /** Where the video screen's centre lands across the left eye's view (-1 left edge, 1 right edge). */
    private static float videoX() {
        float[] m = RecordingGLES20.videoMvp;
        // Applies the column-major matrix to the model point (0, 0, -10, 1) and divides clip x by
        // w, giving normalised x.
        return (m[8] * -10f + m[12]) / (m[11] * -10f + m[15]);
    }

    @Test
    public void localFileFromItsListRowPlaysWithTheLensCorrectionInBothEyes() throws Exception {
        TDPlayerActivity player = PlayerLaunch.open(PlayerLaunch.prepare("clip.mp4"));
        // No player core exists until the caution screen is passed.
        assertNull(player.playback.getPlayerCore()); // loading, behind the caution screen
        PlayerLaunch.unlock(player);
        PlayerLaunch.frames(player, 30);
        assertTrue(player.playback.getPlayerCore().isPlaying());

        // Cleared so the list holds exactly one frame's calls.
        RecordingGLES20.calls.clear();
        PlayerLaunch.frames(player, 1);
        List<String> calls = RecordingGLES20.calls;
        // The right eye's viewport starts at x 960, half of PlayerLaunch.WIDTH; the left eye's
        // calls run from x 0 up to it.
        int right = calls.indexOf("viewport 960 960");
        List<String> leftEye = calls.subList(calls.indexOf("viewport 0 960"), right);
        List<String> rightEye = calls.subList(right, calls.size());
        // Each eye draws the video, and u_refer is 1.0 for the left eye and -1.0 for the right.
        assertTrue(leftEye.contains("draw video") && leftEye.contains("u_refer 1.0"));
        assertTrue(rightEye.contains("draw video") && rightEye.contains("u_refer -1.0"));
    }

    @Test
    public void headTurnsTurnTheViewATapRecentersAndADoubleTapShowsTheHud() throws Exception {
        TDPlayerActivity player = play("walk.mp4");
        float ahead = videoX();
        // 1 rad/s for 50 steps of 10 ms gives 0.5 rad.
        PlayerLaunch.turn(1f, 0f, 50); // half a radian to the left
        PlayerLaunch.frames(player, 1);
        assertTrue(videoX() > ahead + 0.3f); // the screen is now off to the right

        // Held still for 20 steps and 600 ms, so the next knock counts as a tap.
        PlayerLaunch.settle();
        PlayerLaunch.frames(player, 1);
        PlayerLaunch.tap();
        PlayerLaunch.frames(player, 2);
        assertEquals(0f, videoX(), 0.05f); // straight ahead again
        // A single tap leaves forceRefresh off.
        assertFalse(PlayerActivity.settings.forceRefresh);

        // A second tap 100 ms later makes a double tap, which sets forceRefresh.
        Thread.sleep(100);
        PlayerLaunch.tap();
        PlayerLaunch.frames(player, 1);
        assertTrue(PlayerActivity.settings.forceRefresh);
    }

    @Test
    public void playPastTheTrialAllowancePausesForTheCountdown() throws Exception {
        GlobalDefine.addTotalPlayingTime(RuntimeEnvironment.getApplication(), 3600); // not activated, hour used up
        TDPlayerActivity player = play("trial.mp4");
        assertTrue(PlayerActivity.settings.trialMode);
        PlayerActivity.settings.maxBufferSec = 2; // the free seconds before the pause, shortened for the test
        // Up to 50 frames, 100 ms apart, until the countdown's scrubbing flag is raised.
        for (int i = 0; i < 50 && !PlayerActivity.settings.scrubbing; i++) {
            Thread.sleep(100);
            PlayerLaunch.frames(player, 1);
        }
        assertTrue(PlayerActivity.settings.scrubbing);
        PlayerLaunch.frames(player, 1);
        assertFalse(player.playback.getPlayerCore().isPlaying());
    }

    @Test
    public void downloadedDrmVideoPlaysFromItsDownloadsRow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PlayerLaunch.prepare("unused.mp4");
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);
        // Clears the DownloadManager2 singleton through reflection so getInstance builds a new one
        // with this test's context.
        Field instance = DownloadManager2.class.getDeclaredField("instance"); // one manager per test's files
        instance.setAccessible(true);
        instance.set(null, null);
        DownloadManager2.getInstance(context).addDownload(DOWNLOAD, null, null);
        DrmContentsProvider store = DrmContentsProvider.getInstance(context);
        // Polls up to 1000 times, 10 ms apart, until the download lands in the DRM store.
        for (int i = 0; i < 1000 && !store.hasContents(DOWNLOAD); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        DrmContentsProvider.DrmContentsItem item = store.getContents(DOWNLOAD);

        // The intent carries the stored item's header size, title and file URL.
        TDPlayerActivity player = PlayerLaunch.open(new Intent().putExtra("VRPLAY_URL_TYPE", "VRPLAY_URL_TYPE_LOCAL")
                .putExtra("VRPLAY_EXTRA_UUID", DOWNLOAD).putExtra("VRPLAY_EXTRA_HEADER_SIZE", item.headerSize)
                .putExtra("VRPLAY_EXTRA_TITLE", item.title).putExtra("VRPLAY_EXTRA_URL", item.videoUrl));
        PlayerLaunch.unlock(player);
        PlayerLaunch.frames(player, 30);
        assertTrue(player.playback.getPlayerCore().isPlaying());
        assertTrue(RecordingGLES20.calls.contains("draw video"));
    }

    @Test
    public void aStreamTheBackendDoesNotKnowShowsTheErrorPanel() throws Exception {
        PlayerLaunch.prepare("unused.mp4");
        TDPlayerActivity player = PlayerLaunch.open(new Intent().putExtra("VRPLAY_URL_TYPE", "VRPLAY_URL_TYPE_STREAM")
                .putExtra("VRPLAY_EXTRA_UUID", "00000000-0000-4000-8000-000000000000"));
        PlayerLaunch.unlock(player);
        // Up to 200 frames, 10 ms apart, until the error panel is flagged.
        for (int i = 0; i < 200 && !AppSettings.errorShown; i++) { // the video-info request fails
            Thread.sleep(10);
            PlayerLaunch.frames(player, 1);
        }
        PlayerLaunch.frames(player, 1);
        // Playback never leaves LOADING, read from a private field.
        assertEquals("LOADING", ReflectionHelpers.getField(player.playback, "playbackStatus").toString());
        assertTrue(AppSettings.errorShown);
        assertTrue(ReflectionHelpers.getField(ReflectionHelpers.getField(player.playback, "navigationLayer"), "rowAVisible"));
    }
}
