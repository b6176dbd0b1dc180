package net.talradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.StubBackend;
import net.gl.geometry.GlTexture;
import net.vr.config.AppSettings;

/** A stream from the stand-in backend: info, player and timeline sheets join into a PanoramaItem. */
@RunWith(RobolectricTestRunner.class)
public class PanoramaControllerTest {
    private static final String JEJU = "deace661-b643-4ecb-bb63-822eb3ef38b9"; // 300 s, spherical, 2 sheets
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

    @Test
    public void streamLoadsPlaysSeeksAndPicksTheTimelineCell() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(backend.url() + "/media/stream/" + JEJU + ".mp4"),
                new ShadowMediaPlayer.MediaInfo(300000, 0));
        PanoramaController controller = new PanoramaController();
        controller.load(context, new PathSource(JEJU));
        for (int i = 0; i < 500 && !controller.isLoaded(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            controller.refresh(context); // the GL thread uploads the sheets
            Thread.sleep(10);
        }
        assertTrue(controller.isLoaded());
        PanoramaItem item = (PanoramaItem) controller.getItem();
        assertEquals(1, item.getProjectionIndex());
        assertEquals(2.0f, AppSettings.aspectRatios[0], 1e-6f);

        controller.play();
        SystemClock.sleep(1500);
        assertEquals(1500, item.getPlayer().getCurrentPosition());
        controller.pause();
        item.getPlayer().seekTo(270000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(270000, item.getPlayer().getCurrentPosition());

        // 0.9 of 300 s is 270 s: cell 135 at 2 s a cell, i.e. sheet 2, row 3, column 5.
        assertSame(item.getFaceTexture(0.5f), item.getFaceTexture(0.1f));
        GlTexture first = item.getFaceTexture(0.1f);
        assertTrue(item.getFaceTexture(0.9f) != first);
        float[] uv = item.getUvMatrix();
        assertEquals(0.5f, uv[2], 1e-6f);
        assertEquals(0.3f, uv[3], 1e-6f);
    }
}
