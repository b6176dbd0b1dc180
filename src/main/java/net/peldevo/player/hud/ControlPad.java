/*
 * Renders and drives a row of three dwell-activated tabs that act as a single-choice selector over
 * three shared flags in PlayerActivity.settings: trackSwitched, audioFocused and beaconSent. Each
 * update feeds the model matrix to the background and the three toggles. It then derives eased z
 * offsets, scales and glow visibility from the flags. Last, it reacts to each toggle's dwell state
 * by setting one flag and clearing the other two, with the right tab active only while
 * pendingSwitch is set. draw stacks the background, glows, faint icons and toggles at fixed column
 * offsets, reading the offsets and scales that update computes, so update should run first each
 * frame.
 */
package net.peldevo.player.hud;

import android.opengl.GLES20;

import net.peldevo.player.PlayerActivity;
import net.peldevo.player.control.VrUiResources;
import net.peldevo.player.overlay.DwellButton;
import net.peldevo.player.layout.PlaybackConfig;
import net.peldevo.player.layout.PlayerLayout;

public class ControlPad {
    /**
     * Supplies the meshes, textures, panels and click sound for every part of the pad; update also
     * uses it to swap toggle textures.
     */
    private VrUiResources renderer;

    /**
     * The three selectable tabs. Only these are updated with the model matrix and polled for dwell
     * state, and each one switches between the selected and unselected variant of its icon.
     */
    private DwellButton leftToggle;
    private DwellButton centerToggle;
    private DwellButton rightToggle;

    /**
     * Copies of the unselected icons, drawn at alpha 0.2 beneath the toggles, so a faint icon
     * stays put while its toggle grows and moves forward.
     */
    private DwellButton leftIcon;
    private DwellButton centerIcon;
    private DwellButton rightIcon;

    /**
     * Selection highlights, 0.65 of a tab wide and 1.75 tabs tall; update scales each one to 0 or
     * 1, so only the glows of set flags are visible.
     */
    private DwellButton leftGlow;
    private DwellButton centerGlow;
    private DwellButton rightGlow;

    /**
     * Panel behind all three tabs, 1.75 by 1.45 tab sizes, drawn first.
     */
    private DwellButton background;

    /**
     * Checked only by draw; update does not look at it, so its flag logic still runs while the pad
     * is hidden.
     */
    private boolean enabled = true;

    /**
     * Z push for a selected toggle; it is added before the 2x scale takes effect in draw, so the
     * tab moves 0.05 in outer units.
     */
    private float activeOffset = 0.025f;
    private float restOffset = 0.0f;

    /**
     * Per-tab goals (A left, B center, C right), rewritten from the flags on every update before
     * easing.
     */
    private float targetOffsetA = 0.0f;
    private float targetOffsetB = 0.0f;
    private float targetOffsetC = 0.0f;

    /**
     * Current eased z offsets; each update moves them a quarter of the remaining distance.
     */
    private float offsetA = 0.0f;
    private float offsetB = 0.0f;
    private float offsetC = 0.0f;

    /**
     * A selected tab grows 7.5% in x and y; draw leaves the z scale at 1.
     */
    private float activeScale = 1.075f;
    private float restScale = 1.0f;

    /**
     * Start at 0 but are always assigned in update before the easing reads them.
     */
    private float targetScaleA = 0.0f;
    private float targetScaleB = 0.0f;
    private float targetScaleC = 0.0f;

    /**
     * Start at 1.0 so the first frames ease from rest size instead of growing out of zero.
     */
    private float scaleA = 1.0f;
    private float scaleB = 1.0f;
    private float scaleC = 1.0f;

    /**
     * Builds all ten buttons from the shared layout tab size. Toggles and icons get identical
     * geometry and position arguments, so they overlap exactly. Only the toggles get animation and
     * a hold count of 30; the icons only get reduced alpha.
     */
    public ControlPad(VrUiResources owner) {
        renderer = owner;

        leftToggle = new DwellButton(
                PlayerLayout.threeWayTabSize[0], PlayerLayout.threeWayTabSize[1], -1.2f, 0.2f,
                renderer.getControllerSize(), renderer.getPlayItemIcon(false),
                renderer.getShortcutPanel());

        centerToggle = new DwellButton(
                PlayerLayout.threeWayTabSize[0], PlayerLayout.threeWayTabSize[1], -1.2f, 0.2f,
                renderer.getControllerSize(), renderer.getScreenItemIcon(false),
                renderer.getShortcutPanel());

        rightToggle = new DwellButton(
                PlayerLayout.threeWayTabSize[0], PlayerLayout.threeWayTabSize[1], -1.2f, 0.2f,
                renderer.getControllerSize(), renderer.getSubtitleItemIcon(false),
                renderer.getShortcutPanel());

        leftIcon = new DwellButton(
                PlayerLayout.threeWayTabSize[0], PlayerLayout.threeWayTabSize[1], -1.2f, 0.2f,
                renderer.getControllerSize(), renderer.getPlayItemIcon(false),
                renderer.getShortcutPanel());

        centerIcon = new DwellButton(
                PlayerLayout.threeWayTabSize[0], PlayerLayout.threeWayTabSize[1], -1.2f, 0.2f,
                renderer.getControllerSize(), renderer.getScreenItemIcon(false),
                renderer.getShortcutPanel());

        rightIcon = new DwellButton(
                PlayerLayout.threeWayTabSize[0], PlayerLayout.threeWayTabSize[1], -1.2f, 0.2f,
                renderer.getControllerSize(), renderer.getSubtitleItemIcon(false),
                renderer.getShortcutPanel());

        leftGlow = new DwellButton(
                PlayerLayout.threeWayTabSize[0] * 0.65f, PlayerLayout.threeWayTabSize[1] * 1.75f,
                0.0f, 0.0f, renderer.getThumbSize(), renderer.getTabIndicator(true),
                renderer.getShortcutPanel());

        centerGlow = new DwellButton(
                PlayerLayout.threeWayTabSize[0] * 0.65f, PlayerLayout.threeWayTabSize[1] * 1.75f,
                0.0f, 0.0f, renderer.getThumbSize(), renderer.getTabIndicator(true),
                renderer.getShortcutPanel());

        rightGlow = new DwellButton(
                PlayerLayout.threeWayTabSize[0] * 0.65f, PlayerLayout.threeWayTabSize[1] * 1.75f,
                0.0f, 0.0f, renderer.getThumbSize(), renderer.getTabIndicator(true),
                renderer.getShortcutPanel());

        background = new DwellButton(
                PlayerLayout.threeWayTabSize[0] * 1.75f, PlayerLayout.threeWayTabSize[1] * 1.45f,
                0.0f, 0.0f, renderer.getLoadingSize(), renderer.getTabBgPanel(),
                renderer.getShortcutPanel());

        leftToggle.setAnimate(true);
        centerToggle.setAnimate(true);
        rightToggle.setAnimate(true);

        leftToggle.setHoldFrames(30);
        centerToggle.setHoldFrames(30);
        rightToggle.setHoldFrames(30);

        leftIcon.setAlpha(0.2f);
        centerIcon.setAlpha(0.2f);
        rightIcon.setAlpha(0.2f);
    }

    public void update(float[] modelMat) {
        // Only the background and the toggles receive the model matrix; the icons and glows are
        // not updated here.
        background.update(modelMat);

        leftToggle.update(modelMat);
        centerToggle.update(modelMat);
        rightToggle.update(modelMat);

        // Targets are read from the flags before the dwell handling below, so a tab chosen in this
        // call changes offset, scale and glow only on the next update.
        if (PlayerActivity.settings.trackSwitched) {
            targetOffsetA = activeOffset;
            targetScaleA = activeScale;
        } else {
            targetOffsetA = restOffset;
            targetScaleA = restScale;
        }

        if (PlayerActivity.settings.audioFocused) {
            targetOffsetB = activeOffset;
            targetScaleB = activeScale;
        } else {
            targetOffsetB = restOffset;
            targetScaleB = restScale;
        }

        if (PlayerActivity.settings.beaconSent) {
            targetOffsetC = activeOffset;
            targetScaleC = activeScale;
        } else {
            targetOffsetC = restOffset;
            targetScaleC = restScale;
        }

        // Exponential easing that closes 25% of the gap per call. Example: an offset heading from
        // 0 to 0.025 reads 0.00625, then 0.0109, then 0.0145. A scale heading from 1.0 to 1.075
        // reads 1.01875 after one call.
        offsetA += (targetOffsetA - offsetA) * 0.25f;
        offsetB += (targetOffsetB - offsetB) * 0.25f;
        offsetC += (targetOffsetC - offsetC) * 0.25f;

        scaleA += (targetScaleA - scaleA) * 0.25f;
        scaleB += (targetScaleB - scaleB) * 0.25f;
        scaleC += (targetScaleC - scaleC) * 0.25f;

        // All glows are cleared on every call and re-shown for each set flag, so a glow vanishes
        // on the same update its flag is found cleared.
        leftGlow.setScale(0.0f);
        centerGlow.setScale(0.0f);
        rightGlow.setScale(0.0f);

        if (PlayerActivity.settings.trackSwitched) {
            leftGlow.setScale(1.0f);
        }

        if (PlayerActivity.settings.audioFocused) {
            centerGlow.setScale(1.0f);
        }

        if (PlayerActivity.settings.beaconSent) {
            rightGlow.setScale(1.0f);
        }

        // ACTIVE turns the tabs into a radio group: the left flag is set, the other two are
        // cleared, the selected icon is applied and a click is played.
        if (leftToggle.getState() == PlaybackConfig.ActiveState.ACTIVE) {
            PlayerActivity.settings.trackSwitched = true;
            PlayerActivity.settings.audioFocused = false;
            PlayerActivity.settings.beaconSent = false;
            leftToggle.setTexture(renderer.getPlayItemIcon(true));
            renderer.playClickSound();
        } else if (leftToggle.getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
            if (PlayerActivity.settings.trackSwitched) {
                leftToggle.setTexture(renderer.getPlayItemIcon(true));
            } else {
                leftToggle.setTexture(renderer.getPlayItemIcon(false));
            }
        } else if (leftToggle.getState() == PlaybackConfig.ActiveState.INACTIVE) {
            // In the INACTIVE state, a selected tab has animation turned off and an unselected one
            // has it turned on; each shows the icon variant that matches its flag.
            if (PlayerActivity.settings.trackSwitched) {
                leftToggle.setAnimate(false);
                leftToggle.setTexture(renderer.getPlayItemIcon(true));
            } else {
                leftToggle.setAnimate(true);
                leftToggle.setTexture(renderer.getPlayItemIcon(false));
            }
        }

        // Same handling as the left tab, applied to audioFocused and the screen icon.
        if (centerToggle.getState() == PlaybackConfig.ActiveState.ACTIVE) {
            PlayerActivity.settings.trackSwitched = false;
            PlayerActivity.settings.audioFocused = true;
            PlayerActivity.settings.beaconSent = false;
            centerToggle.setTexture(renderer.getScreenItemIcon(true));
            renderer.playClickSound();
        } else if (centerToggle.getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
            if (PlayerActivity.settings.audioFocused) {
                centerToggle.setTexture(renderer.getScreenItemIcon(true));
            } else {
                centerToggle.setTexture(renderer.getScreenItemIcon(false));
            }
        } else if (centerToggle.getState() == PlaybackConfig.ActiveState.INACTIVE) {
            if (PlayerActivity.settings.audioFocused) {
                centerToggle.setAnimate(false);
                centerToggle.setTexture(renderer.getScreenItemIcon(true));
            } else {
                centerToggle.setAnimate(true);
                centerToggle.setTexture(renderer.getScreenItemIcon(false));
            }
        }

        // The right tab's dwell state is acted on only while pendingSwitch is set; otherwise the
        // toggle is set to scale 0.3 on each update.
        if (PlayerActivity.settings.pendingSwitch) {
            if (rightToggle.getState() == PlaybackConfig.ActiveState.ACTIVE) {
                PlayerActivity.settings.trackSwitched = false;
                PlayerActivity.settings.audioFocused = false;
                PlayerActivity.settings.beaconSent = true;
                rightToggle.setTexture(renderer.getSubtitleItemIcon(true));
                renderer.playClickSound();
            } else if (rightToggle.getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
                if (PlayerActivity.settings.beaconSent) {
                    rightToggle.setTexture(renderer.getSubtitleItemIcon(true));
                } else {
                    rightToggle.setTexture(renderer.getSubtitleItemIcon(false));
                }
            } else if (rightToggle.getState() == PlaybackConfig.ActiveState.INACTIVE) {
                if (PlayerActivity.settings.beaconSent) {
                    rightToggle.setAnimate(false);
                    rightToggle.setTexture(renderer.getSubtitleItemIcon(true));
                } else {
                    rightToggle.setAnimate(true);
                    rightToggle.setTexture(renderer.getSubtitleItemIcon(false));
                }
            }
        } else {
            rightToggle.setScale(0.3f);
        }
    }

    /**
     * Rebuilds every part's transform from reset on each call, so nothing accumulates between
     * frames. All parts share the 2x scale and the layout's tab position, with the columns at x
     * offsets 0, 0.75 and 1.5.
     */
    public void draw(float[] projMat) {
        if (!enabled) {
            return;
        }

        // With depth testing off, draw order alone decides what covers what: background, then
        // glows, then icons, then toggles on top.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // The background is placed at x 0, not at the tab x position the other parts use.
        background.getTransform().reset();
        background.getTransform().scale(2.0f, 2.0f, 2.0f);
        // Translate after scale, so threeWayTabPos and the column steps are in half-size units;
        // the 0.75 step between columns becomes 1.5 after the doubling.
        background.getTransform().translate(0.0f, PlayerLayout.threeWayTabPos[1], PlayerLayout.threeWayTabPos[2]);
        background.draw(projMat);

        leftGlow.getTransform().reset();
        leftGlow.getTransform().scale(2.0f, 2.0f, 2.0f);
        // Each glow sits 0.006 higher than its tab, which is 0.012 after the doubling.
        leftGlow.getTransform().translate(PlayerLayout.threeWayTabPos[0] + 0.0f, PlayerLayout.threeWayTabPos[1] + 0.006f, PlayerLayout.threeWayTabPos[2]);
        leftGlow.draw(projMat);

        centerGlow.getTransform().reset();
        centerGlow.getTransform().scale(2.0f, 2.0f, 2.0f);
        centerGlow.getTransform().translate(PlayerLayout.threeWayTabPos[0] + 0.75f, PlayerLayout.threeWayTabPos[1] + 0.006f, PlayerLayout.threeWayTabPos[2]);
        centerGlow.draw(projMat);

        rightGlow.getTransform().reset();
        rightGlow.getTransform().scale(2.0f, 2.0f, 2.0f);
        rightGlow.getTransform().translate(PlayerLayout.threeWayTabPos[0] + 1.5f, PlayerLayout.threeWayTabPos[1] + 0.006f, PlayerLayout.threeWayTabPos[2]);
        rightGlow.draw(projMat);

        leftIcon.getTransform().reset();
        leftIcon.getTransform().scale(2.0f, 2.0f, 2.0f);
        leftIcon.getTransform().translate(PlayerLayout.threeWayTabPos[0] + 0.0f, PlayerLayout.threeWayTabPos[1], PlayerLayout.threeWayTabPos[2]);
        leftIcon.draw(projMat);

        centerIcon.getTransform().reset();
        centerIcon.getTransform().scale(2.0f, 2.0f, 2.0f);
        centerIcon.getTransform().translate(PlayerLayout.threeWayTabPos[0] + 0.75f, PlayerLayout.threeWayTabPos[1], PlayerLayout.threeWayTabPos[2]);
        centerIcon.draw(projMat);

        rightIcon.getTransform().reset();
        rightIcon.getTransform().scale(2.0f, 2.0f, 2.0f);
        rightIcon.getTransform().translate(PlayerLayout.threeWayTabPos[0] + 1.5f, PlayerLayout.threeWayTabPos[1], PlayerLayout.threeWayTabPos[2]);
        rightIcon.draw(projMat);

        leftToggle.getTransform().reset();
        leftToggle.getTransform().scale(2.0f, 2.0f, 2.0f);
        leftToggle.getTransform().translate(PlayerLayout.threeWayTabPos[0] + 0.0f, PlayerLayout.threeWayTabPos[1], PlayerLayout.threeWayTabPos[2] + offsetA);
        // Applied after the translate, so the growth happens about the tab's own position; the z
        // scale stays 1 so the forward push is not changed.
        leftToggle.getTransform().scale(scaleA, scaleA, 1.0f);
        leftToggle.draw(projMat);

        centerToggle.getTransform().reset();
        centerToggle.getTransform().scale(2.0f, 2.0f, 2.0f);
        centerToggle.getTransform().translate(PlayerLayout.threeWayTabPos[0] + 0.75f, PlayerLayout.threeWayTabPos[1], PlayerLayout.threeWayTabPos[2] + offsetB);
        centerToggle.getTransform().scale(scaleB, scaleB, 1.0f);
        centerToggle.draw(projMat);

        rightToggle.getTransform().reset();
        rightToggle.getTransform().scale(2.0f, 2.0f, 2.0f);
        rightToggle.getTransform().translate(PlayerLayout.threeWayTabPos[0] + 1.5f, PlayerLayout.threeWayTabPos[1], PlayerLayout.threeWayTabPos[2] + offsetC);
        rightToggle.getTransform().scale(scaleC, scaleC, 1.0f);
        rightToggle.draw(projMat);

        // Restores depth testing for whatever is drawn after the pad; the early return when
        // disabled skips both GL calls and leaves the state as it was.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * Only decides whether draw renders anything.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
