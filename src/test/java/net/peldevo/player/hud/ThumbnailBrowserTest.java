package net.peldevo.player.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import backend.StubBackend;
import net.braranix.device.GlobalDefine;
import net.oblenex.thumbnail.VideoThumbnailManager;
import net.peldevo.player.PlaybackController;
import net.peldevo.player.PlayerActivity;
import net.peldevo.player.layout.PlayerLayout;
import net.peldevo.player.overlay.DwellButton;
import net.peldevo.player.overlay.OverlayPanel;
import net.talroro.TDPlayerActivity;

/**
 * The in-VR browser: its tab bar switches lists by gaze, the list pages forward and the centre video starts; in trial
 * mode the countdown's list button opens it and the countdown goes on in the video picked there.
 */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailBrowserTest {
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

    /**
     * Panels are reordered as the list pages, so a slot index is mapped to a panel through
     * mRepositionMapping.
     */
    static OverlayPanel slot(Object browser, int slot) throws Exception {
        int panel = ((int[]) PlayerRig.get(browser, "mRepositionMapping"))[slot];
        return ((OverlayPanel[]) PlayerRig.get(browser, "mOverlayPanels"))[panel];
    }

    static void until(PlayerRig rig, Object browser, String flag, boolean value) throws Exception {
        // Up to 500 frames with 10 ms sleeps. The assert after the loop fails with the flag's
        // actual value.
        for (int i = 0; i < 500 && (Boolean) PlayerRig.get(browser, flag) != value; i++) {
            rig.frames(1);
            Thread.sleep(10);
        }
        assertEquals(value, PlayerRig.get(browser, flag));
    }

    @Test
    public void tabSwitchesListThatPagesForwardAndTheCentreVideoStarts() throws Exception {
        // Static app state, set before the player is built.
        GlobalDefine.initPageTypeList(); // the app's state: on the channel list, at its first entry
        GlobalDefine.addPageType(28);
        GlobalDefine.initVideoListIndexList();
        GlobalDefine.setVideoListIndex(0, 0);
        PlayerRig rig = new PlayerRig(new Intent(RuntimeEnvironment.getApplication(), TDPlayerActivity.class));
        rig.unlock();
        Object browser = rig.hud("sourcePreview");
        rig.gaze((DwellButton) PlayerRig.get(browser, "mLocalTabButton"), 32); // the local tab
        // After the local tab, frameWidth is 0 and page type 0. After the playlist tab, they are 3
        // and 28.
        assertEquals(0, PlayerActivity.settings.frameWidth);
        assertEquals(0, GlobalDefine.getPageType(0));
        rig.gaze((DwellButton) PlayerRig.get(browser, "mPlaylistTabButton"), 32); // the playlist tab
        assertEquals(3, PlayerActivity.settings.frameWidth);
        assertEquals(28, GlobalDefine.getPageType(0));
        // This tab takes 62 frames, not 32.
        rig.gaze((DwellButton) PlayerRig.get(browser, "mExploreTabButton"), 62); // the explore tab: the gaming list
        assertEquals(33, GlobalDefine.getPageType(0));
        until(rig, browser, "mLayoutNeedsUpdate", true); // all seven slots are filled
        VideoThumbnailManager manager = (VideoThumbnailManager) PlayerRig.get(browser, "thumbnailManager");
        // Slot 0's uuid is compared after paging to show the list moved.
        String first = manager.getSlots().slotsCurrent[0].videoInfo.uuid;

        for (int i = 0; i < 2; i++) { // to the last video (StatusOverlayTest downloads the middle one)
            // looking at the part of the next panel that the centre one does not cover
            rig.gaze(((DwellButton) PlayerRig.get(slot(browser, 4), "cursorButton")).getTransform().getMatrix(), 1.4f, 0f, 2);
            // Looking away before waiting, so the next gaze starts a new shift.
            rig.lookAway();
            until(rig, browser, "mIsShiftingForward", false);
        }
        // After two shifts from position 0, position 2 of 3 is the last page.
        assertEquals(2, manager.getPageState(manager.getCurrentKey()).position);
        assertEquals(3, manager.getPageState(manager.getCurrentKey()).pageCount);
        String last = manager.getSlots().slotsCurrent[0].videoInfo.uuid;
        assertNotEquals(first, last);

        // Slot 3 is the middle of the seven slots, 0 to 6.
        rig.gaze((DwellButton) PlayerRig.get(slot(browser, 3), "repeatButton"), 62);
        assertEquals("LOADING", rig.hud("playbackStatus").toString());
        assertEquals(last, PlayerRig.get(PlayerRig.get(rig.hud("sessionTracker"), "loader"), "videoId"));
    }

    @Test
    public void trialCountdownGoesOnInTheVideoPickedDuringThePause() throws Exception {
        GlobalDefine.addTotalPlayingTime(RuntimeEnvironment.getApplication(), 3600); // not activated, hour used up
        GlobalDefine.initPageTypeList(); // opened from the gaming list, at its first entry
        GlobalDefine.addPageType(33);
        GlobalDefine.initVideoListIndexList();
        GlobalDefine.setVideoListIndex(0, 0);
        // Both list index levels start at 0.
        GlobalDefine.setVideoListIndex(1, 0);
        // Any data source gets 600 s. The video picked later has no registered URL of its own.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        PlayerRig rig = PlayerOverlayTest.playStream(backend, "e91d2eb4-f128-4377-9d85-449fc3700e38", 600000);
        assertTrue(PlayerActivity.settings.trialMode);
        PlayerActivity.settings.maxBufferSec = 2; // the free seconds, shortened for the test
        for (int i = 0; i < 50 && !PlayerActivity.settings.scrubbing; i++) {
            Thread.sleep(100);
            rig.frames(1);
        }
        assertTrue(PlayerActivity.settings.scrubbing);
        rig.frames(1);
        Object countdown = rig.hud("subLayer");
        DwellButton[] lines = (DwellButton[]) PlayerRig.get(countdown, "bars");
        int count = PlayerActivity.settings.trialLineCount; // the message's lines, one under the other
        assertTrue(count > 1);
        // Line i sits at y = trialMessagePos[1] - i × 0.192. With 3 lines, the last is 0.384 below
        // the first. Element 13 is the y translation.
        assertEquals(PlayerLayout.trialMessagePos[1] - (count - 1) * 0.192f,
                lines[count - 1].getTransform().getMatrix()[13], 1e-4f);

        rig.gaze((DwellButton) PlayerRig.get(countdown, "buttonSprite"), 62); // to the list, during the pause
        assertEquals("THUMBNAIL", rig.hud("playbackStatus").toString());
        Object browser = rig.hud("sourcePreview");
        until(rig, browser, "mLayoutNeedsUpdate", true);
        // Recorded before the switch, so the count can be shown to carry on into the new video.
        int counted = PlayerActivity.settings.elapsedSeconds;
        for (int i = 0; i < 2; i++) { // to the last video of the list, Space Dock VR
            rig.gaze(((DwellButton) PlayerRig.get(slot(browser, 4), "cursorButton")).getTransform().getMatrix(), 1.4f, 0f, 2);
            rig.lookAway();
            until(rig, browser, "mIsShiftingForward", false);
        }
        rig.gaze((DwellButton) PlayerRig.get(slot(browser, 3), "repeatButton"), 62);
        for (int i = 0; i < 500 && !"VIDEO".equals(rig.hud("playbackStatus").toString()); i++) {
            rig.frames(1);
            Thread.sleep(10);
        }
        // Up to 20 rounds of 100 ms, about 2 s, for the new video to pause.
        for (int i = 0; i < 20 && !PlayerActivity.settings.scrubbing; i++) {
            Thread.sleep(100);
            rig.frames(1);
        }
        assertTrue(PlayerActivity.settings.scrubbing); // it too is paused, at the next counted second
        assertEquals(counted + 1, PlayerActivity.settings.elapsedSeconds);
        rig.frames(1);
        assertFalse(((PlaybackController) rig.playback).getPlayerCore().isPlaying());
    }
}
