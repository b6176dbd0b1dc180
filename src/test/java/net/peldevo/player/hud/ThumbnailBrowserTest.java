package net.peldevo.player.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StubBackend;
import net.braranix.device.GlobalDefine;
import net.oblenex.thumbnail.VideoThumbnailManager;
import net.peldevo.player.PlayerActivity;
import net.peldevo.player.overlay.DwellButton;
import net.peldevo.player.overlay.OverlayPanel;
import net.talroro.TDPlayerActivity;

/** The in-VR browser: its tab bar switches lists by gaze, the list pages forward and the centre video starts. */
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

    static OverlayPanel slot(Object browser, int slot) throws Exception {
        int panel = ((int[]) PlayerRig.get(browser, "mRepositionMapping"))[slot];
        return ((OverlayPanel[]) PlayerRig.get(browser, "mOverlayPanels"))[panel];
    }

    static void until(PlayerRig rig, Object browser, String flag, boolean value) throws Exception {
        for (int i = 0; i < 500 && (Boolean) PlayerRig.get(browser, flag) != value; i++) {
            rig.frames(1);
            Thread.sleep(10);
        }
        assertEquals(value, PlayerRig.get(browser, flag));
    }

    @Test
    public void tabSwitchesListThatPagesForwardAndTheCentreVideoStarts() throws Exception {
        GlobalDefine.initPageTypeList(); // the app's state: on the channel list, at its first entry
        GlobalDefine.addPageType(28);
        GlobalDefine.initVideoListIndexList();
        GlobalDefine.setVideoListIndex(0, 0);
        PlayerRig rig = new PlayerRig(new Intent(RuntimeEnvironment.getApplication(), TDPlayerActivity.class));
        rig.unlock();
        Object browser = rig.hud("sourcePreview");
        rig.gaze((DwellButton) PlayerRig.get(browser, "mScreenshotButton1"), 32); // the local tab
        assertEquals(0, PlayerActivity.settings.frameWidth);
        assertEquals(0, GlobalDefine.getPageType(0));
        rig.gaze((DwellButton) PlayerRig.get(browser, "mScreenshotButton2"), 32); // the playlist tab
        assertEquals(3, PlayerActivity.settings.frameWidth);
        assertEquals(28, GlobalDefine.getPageType(0));
        rig.gaze((DwellButton) PlayerRig.get(browser, "mScreenshotButton3"), 62); // the explore tab: the gaming list
        assertEquals(33, GlobalDefine.getPageType(0));
        until(rig, browser, "mLayoutNeedsUpdate", true); // all seven slots are filled
        VideoThumbnailManager manager = (VideoThumbnailManager) PlayerRig.get(browser, "thumbnailManager");
        String first = manager.getSlots().slotsCurrent[0].videoInfo.uuid;

        for (int i = 0; i < 2; i++) { // to the last video (StatusOverlayTest downloads the middle one)
            // looking at the part of the next panel that the centre one does not cover
            rig.gaze(((DwellButton) PlayerRig.get(slot(browser, 4), "cursorButton")).getTransform().getMatrix(), 1.4f, 0f, 2);
            rig.lookAway();
            until(rig, browser, "mIsShiftingForward", false);
        }
        assertEquals(2, manager.getPageState(manager.getCurrentKey()).position);
        assertEquals(3, manager.getPageState(manager.getCurrentKey()).pageCount);
        String last = manager.getSlots().slotsCurrent[0].videoInfo.uuid;
        assertNotEquals(first, last);

        rig.gaze((DwellButton) PlayerRig.get(slot(browser, 3), "repeatButton"), 62);
        assertEquals("LOADING", rig.hud("playbackStatus").toString());
        assertEquals(last, PlayerRig.get(PlayerRig.get(rig.hud("sessionTracker"), "loader"), "videoId"));
    }
}
