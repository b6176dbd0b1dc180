/*
 * Checks against a StubBackend that a gaze on the like button, once a 30-second stream has played
 * to its end, records a like: video info is fetched through VideoApi before and after, with
 * account credentials stored in shared preferences first. The backend starts once per class and
 * its URL is published in the vrplayer.server property before any test runs. playStream from
 * PlayerOverlayTest builds the PlayerRig, and the static PlayerActivity.settings holds the flags
 * the test asserts on.
 */
package net.peldevo.player.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubBackend;
import net.braranix.device.GlobalDefine;
import net.braranix.videodata.VideoApi;
import net.peldevo.player.PlayerActivity;
import net.peldevo.player.overlay.DwellButton;

/** At the end of a stream the like panel shows; a like by gaze reaches the backend. */
@RunWith(RobolectricTestRunner.class)
public class LikeOverlayTest {
    static final String FIREWORKS = "c1b21b67-048e-45f0-93ae-0adf10dfef9c"; // 30 s
    static StubBackend backend;

    @BeforeClass
    public static void startBackend() {
        backend = StubBackend.start(0);
        // Set before any test builds a request, so code that reads vrplayer.server sees this
        // backend's URL.
        System.setProperty("vrplayer.server", backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Waits for the asynchronous info: each pass idles the main looper, so callbacks posted there
     * run, then sleeps 10 ms, for at most 500 passes. onError leaves result unset, so both an
     * error and a timeout return null.
     */
    static VideoApi.VideoItem info(Context context) throws InterruptedException {
        AtomicReference<VideoApi.VideoItem> result = new AtomicReference<>();
        VideoApi.requestVideoInfo(context, FIREWORKS, new VideoApi.VideoInfoCallback() {
            public void onVideoInfo(VideoApi.VideoItem item) { result.set(item); }
            public void onError(int errCode) { }
        });
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void likeAtTheEndOfAStreamReachesTheBackend() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Written before the first info request, so the baseline count and the later like are both
        // made with these credentials.
        context.getSharedPreferences("ZEROPreference", 0).edit() // Mina is logged in
                .putString(GlobalDefine.uuidPrefKey, "d2e11899-efc6-4847-94a4-2d1baed0f008")
                .putString(GlobalDefine.secretKeyPrefKey, "sk-mina-5f1c9a").commit();
        // Baseline; the last assertion expects exactly one more like than this.
        int likes = info(context).likeCount;

        PlayerRig rig = PlayerOverlayTest.playStream(backend, FIREWORKS, 30000);
        // Moves the main looper clock 31 s, one second past the 30000 ms duration registered with
        // ShadowMediaPlayer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // plays to its end
        rig.frames(20);
        assertTrue(PlayerActivity.settings.videoReady);
        // Polls up to 300 frames, 10 ms apart, for settings.selected to turn false; the assertion
        // below fails if it never does.
        for (int i = 0; i < 300 && PlayerActivity.settings.selected; i++) { // the panel reads the like state
            rig.frames(1);
            Thread.sleep(10);
        }
        assertFalse(PlayerActivity.settings.selected);
        // 62 frames of dwell on the like button, after which settings.selected must be true again.
        rig.gaze((DwellButton) PlayerRig.get(rig.hud("likeOverlay"), "likeButton"), 62);
        assertTrue(PlayerActivity.settings.selected);

        VideoApi.VideoItem after = null;
        // The like reaches the backend asynchronously, so the info is fetched again, up to 50
        // times, until liked is non-zero; each fetch itself waits up to 500 looper passes.
        for (int i = 0; i < 50 && (after == null || after.liked == 0); i++) {
            after = info(context);
        }
        assertEquals(1, after.liked);
        assertEquals(likes + 1, after.likeCount);
    }
}
