/*
 * Starts a download through DownloadManager2 against a StubBackend while the player shows its
 * browser, records every load state and percent the status overlay holds frame by frame, and
 * finally dwells on the overlay's complete button to start the downloaded video. Before that, the
 * manager singleton is cleared by reflection so it is built again for this test's context, and
 * StatFs is given space for the root path.
 */
package net.peldevo.player.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import backend.StubBackend;
import net.braranix.download.DownloadManager2;
import net.peldevo.player.PlayerActivity;
import net.peldevo.player.layout.PlaybackConfig;
import net.peldevo.player.overlay.DwellButton;
import net.talroro.TDPlayerActivity;

/** A download started in the app shows its progress in the player's download overlay, then plays from there. */
@RunWith(RobolectricTestRunner.class)
public class StatusOverlayTest {
    static final String DUNGEON = "9d206583-181c-4e65-b30b-3d8a7126ac38";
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

    @Test
    public void downloadProgressShowsAndTheFinishedVideoPlays() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 1000 total, free and available blocks for the root path, for any free-space check the
        // download makes.
        ShadowStatFs.registerStats("/", 1000, 1000, 1000);
        Field instance = DownloadManager2.class.getDeclaredField("instance"); // one manager per test's files dir
        instance.setAccessible(true);
        // Nulling the static field makes getInstance below build a new manager.
        instance.set(null, null);
        PlayerRig rig = new PlayerRig(new Intent(context, TDPlayerActivity.class));
        rig.unlock();
        Object overlay = PlayerRig.get(rig.hud("sourcePreview"), "mStatusOverlay");

        DownloadManager2.getInstance(context).addDownload(DUNGEON, "Dungeon Run", null);
        Set<String> shown = new LinkedHashSet<>();
        // Up to 1000 frames, 5 ms apart, until loadState is COMPLETE; each state and lastPercent
        // pair goes into an insertion-ordered set, so repeats are dropped and the first element is
        // the earliest pair seen.
        for (int i = 0; i < 1000 && PlayerActivity.settings.loadState != PlaybackConfig.LoadState.COMPLETE; i++) {
            rig.frames(1);
            shown.add(PlayerActivity.settings.loadState + " " + PlayerRig.get(overlay, "lastPercent"));
            Thread.sleep(5);
        }
        rig.frames(1);
        // The whole set is the failure message, so a failure lists every state seen.
        assertTrue(shown.toString(), shown.iterator().next().startsWith("CONNECTING"));
        assertEquals("COMPLETE 100", PlayerActivity.settings.loadState + " " + PlayerRig.get(overlay, "lastPercent"));
        assertTrue(PlayerActivity.settings.audioMuted); // the overlay is up, with its play button
        assertTrue(PlayerActivity.settings.fromCache);

        // The dwell starts loading, and the loader's drmKey must hold the downloaded video's id.
        rig.gaze((DwellButton) PlayerRig.get(overlay, "completeButton"), 62);
        assertEquals("LOADING", rig.hud("playbackStatus").toString());
        assertEquals(DUNGEON, PlayerRig.get(PlayerRig.get(rig.hud("sessionTracker"), "loader"), "drmKey"));
    }
}
