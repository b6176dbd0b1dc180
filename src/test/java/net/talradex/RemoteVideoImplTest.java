package net.talradex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import java.util.concurrent.TimeUnit;

import net.vr.config.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RemoteVideoImplTest {

    /** Desktop stream: the veg player reaches playing, then a stall past the receive timeout pauses it and raises the error the player's remote panel shows. */
    @Test
    public void desktopStreamPlaysAndNoDataTimeoutRaisesStreamError() {
        String url = "rtsp://127.0.0.1:8554/desktop";
        // One hour long, prepared 100 ms after the request.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3600000, 100);
        // Buffering starts at 1 s and never ends, so from then on the stream stays silent.
        info.scheduleInfoAtOffset(1000, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        AppSettings.streamError = false;

        MediaPlayer2[] ready = new MediaPlayer2[1];
        RemoteVideoImpl player = new RemoteVideoImpl(RuntimeEnvironment.getApplication(), url, p -> ready[0] = p, ratio -> { });
        // 500 ms covers the 100 ms preparation and the start of playback.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertSame(player, ready[0]);
        assertTrue(player.isPlaying());
        assertFalse(AppSettings.streamError);

        // 32 s runs well past the receive timeout.
        ShadowLooper.idleMainLooper(32, TimeUnit.SECONDS);
        assertTrue(AppSettings.streamError);
        assertFalse(player.isPlaying());
        player.release();
    }

    /** The SDK reports from its own thread: a play success followed by another status before the main looper runs still starts playback, and a status still queued at release is dropped. */
    @Test
    public void playSuccessSurvivesALaterStatusAndAQueuedStatusAfterReleaseIsDropped() {
        String url = "rtsp://127.0.0.1:8554/desktop";
        // Preparation takes 60 s, so within the 10 ms idled below the ready callback can come only
        // from Status(5).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 60000));
        AppSettings.streamError = false;
        // Both flags are static; with the timeout error not ignored, status 112 raises the stream
        // error.
        AppSettings.ignoreTimeoutError = false;

        MediaPlayer2[] ready = new MediaPlayer2[1];
        RemoteVideoImpl player = new RemoteVideoImpl(RuntimeEnvironment.getApplication(), url, p -> ready[0] = p, ratio -> { });
        // Both statuses arrive before the main looper runs, as they would from the SDK's thread.
        player.Status(5);     // PLP_PLAY_SUCCESSFUL
        player.Status(112);   // CP_ERROR_NODATA_TIMEOUT
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertSame(player, ready[0]);
        assertTrue(AppSettings.streamError);

        // Queued after release; idling must drop it without touching the released player.
        player.Status(112);
        player.release();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }
}
