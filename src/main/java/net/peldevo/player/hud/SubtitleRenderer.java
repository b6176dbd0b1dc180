/*
 * Renders the current subtitle cue as up to ten stacked text quads in an OpenGL ES scene and runs
 * two panels of DwellButton controls: a settings panel and an adjustment panel for subtitle depth,
 * vertical offset and text size. The flag PlayerActivity.settings.muteOnBackground chooses which
 * panel updateTouch acts on and drawControls draws. updateTouch feeds pointer data to every
 * control and writes the results into the shared PlayerActivity.settings object. refreshCues turns
 * the cue at a playback time into line textures, and drawCueLines and drawControls read those
 * settings back to place the quads. The fields scale, offsetX and offsetY carry a depth-based
 * shrink factor from updateTouch, or from the first drawCueLines call, to both draw methods.
 */
package net.peldevo.player.hud;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;

import java.util.ArrayList;

import net.gl.geometry.GlTexture;
import net.gl.geometry.TextRenderer;
import net.vr.config.AppSettings;
import net.peldevo.player.PlayerActivity;
import net.peldevo.player.control.VrUiResources;
import net.peldevo.player.layout.PlaybackConfig;
import net.peldevo.player.layout.PlayerLayout;
import net.peldevo.player.overlay.DwellButton;
import net.braranix.subtitle.SubtitleManager;

/**
 * Every texture, paint and control quad is built once in the constructor; later calls only redraw
 * text into existing textures or rebuild transforms.
 */
public class SubtitleRenderer { // NOTE: renderer for multiple lines and controls.
    private Paint lineTextPaint;
    private Paint titleTextPaint;

    /**
     * Capacity of lineSprites and lineBackgrounds; refreshCues cuts any cue with more lines down
     * to this count.
     */
    private int maxLines = 10;
    /**
     * Number of lines of the current cue that hold fresh text; the loops in fadeLines,
     * drawCueLines and the bold toggle stop here, so sprites past it keep old text but are never
     * drawn.
     */
    private int lineCount = 0;
    /**
     * Scale used when the subtitles sit at the near end of PlayerLayout.depthRange; the scale
     * formula climbs linearly from this value to 1.0 at the far end.
     */
    private float minScale = 0.3f;

    /**
     * Latest cue split on newlines; it stays null until refreshCues finds a cue, but lineCount is
     * 0 until then, so no loop reads it.
     */
    private String[] lines;
    /**
     * One reusable texture per line; refreshCues redraws text into these instead of creating new
     * ones.
     */
    private GlTexture[] lineSprites = new GlTexture[maxLines];
    private GlTexture titleSprite = null;
    /**
     * Depth and offset readouts; updateTouch redraws their text each frame while the adjustment
     * panel is shown.
     */
    private GlTexture depthSprite = null;
    private GlTexture offsetSprite = null;

    private DwellButton mainToggle = null;
    private DwellButton wrapToggle = null;
    /**
     * Text-size buttons for the settings panel; trackChoicesAlt holds the matching set for the
     * adjustment panel, and both write the same settings.concurrency index.
     */
    private DwellButton[] trackChoices = new DwellButton[3];
    private DwellButton[] trackChoicesAlt = new DwellButton[3];

    /**
     * Background quad drawn behind the subtitle lines while a depth or offset drag is in progress.
     */
    private DwellButton progressBar = null;

    private DwellButton resetButton = null;
    private DwellButton banner = null;
    private DwellButton boldToggle = null;
    private DwellButton disableModeButton = null;
    private DwellButton enableModeButton = null;

    private DwellButton pitchSlider = null;
    private DwellButton yawSlider = null;
    private DwellButton dragHandleX = null;
    private DwellButton dragHandleY = null;
    private DwellButton rangeSlider = null;

    /**
     * Shrink factor derived from settings.minDecibel; offsetX and offsetY are the matching shifts
     * that keep the scaled adjustment controls anchored.
     */
    private float scale = 1f;
    private float offsetX = 0f;
    private float offsetY = 0f;

    private DwellButton captionLabel = null;
    private DwellButton showLabel = null;
    private DwellButton boldLabel = null;
    private DwellButton selectLabel = null;
    private DwellButton[] iconSprites = new DwellButton[3];

    private DwellButton titleLabel = null;
    private DwellButton positionLabel = null;
    private DwellButton offsetLabel = null;
    private DwellButton depthLabel = null;
    private DwellButton closeLabel = null;

    /**
     * Quads that display lineSprites at the same index; these are what drawCueLines actually draws
     * for each line.
     */
    private DwellButton[] lineBackgrounds = new DwellButton[maxLines];

    /**
     * Return value of pitchSlider.update from the latest updateTouch; it feeds the pitchActive
     * latch.
     */
    private boolean pitchHeld = false;

    /**
     * Latched true when the offset handle reaches ACTIVE and cleared only once neither the handle
     * nor its track reports held, so a drag continues after the pointer leaves the small handle.
     */
    private boolean pitchActive = false;

    private boolean yawHeld = false;

    /**
     * xHeld and yHeld do the same job for the depth handle and track that pitchHeld and yawHeld do
     * for the offset pair; xActive is the depth latch.
     */
    private boolean xHeld = false;

    private boolean xActive = false;

    private boolean yHeld = false;

    /**
     * Makes drawCueLines compute scale and offsets once before updateTouch has run the adjustment
     * branch.
     */
    private boolean firstFrame = true;

    private VrUiResources controls = null;
    private boolean visible = true;
    private int textColor = Color.WHITE;
    private int shadowColor = Color.BLACK;
    private String depthText = null;
    private String offsetText = null;
    /**
     * Cue list returned by the latest query in refreshCues; only its first entry is used.
     */
    private ArrayList<SubtitleManager.SubtitleText> cues;
    /**
     * Projection mode in which the line quads turn with the viewer's yaw.
     */
    private int lastMode = 1;
    private SubtitleManager subtitleTrack = new SubtitleManager();
    /**
     * Settings values that produced the current title texture; refreshCues compares against them
     * to redraw the title only when one changes.
     */
    private String lastTrackName;
    private int lastTrackIndex;
    private String lastTrackPath;

    /**
     * Builds paints, placeholder textures and all controls. Each texture starts as a single space,
     * and its width and height are reused by every later updateTexture call, so text areas keep
     * the sizes given here.
     */
    public SubtitleRenderer(VrUiResources controls) {
        this.controls = controls;

        lineTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Lines start bold; the bold toggle in updateTouch swaps the typeface between this and
        // plain SANS_SERIF.
        lineTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        lineTextPaint.setTextSize(PlayerLayout.subtitleTextSizes[0]);
        lineTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        lineTextPaint.setTextAlign(Paint.Align.CENTER);
        // Shadow offset one unit right and down in shadowColor, drawn under the filled and stroked
        // glyphs.
        lineTextPaint.setShadowLayer(0.01f, 1, 1, shadowColor);
        lineTextPaint.setColor(textColor);

        titleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        titleTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        titleTextPaint.setTextSize(PlayerLayout.textMetrics[0]);
        titleTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        titleTextPaint.setTextAlign(Paint.Align.CENTER);

        // Title text colour depends on settings.useHardwareDecoder and is fixed for the life of
        // this object.
        if (PlayerActivity.settings.useHardwareDecoder) {
            titleTextPaint.setColor(controls.getColorBlue());
        } else {
            titleTextPaint.setColor(controls.getColorLime());
        }

        // The width and height of each line texture come from subtitleTextSizes[2] and [1]; text
        // longer than that area has no other room to grow.
        for (int i = 0; i < maxLines; i++) {
            lineSprites[i] = TextRenderer.createText(" ",
                    lineTextPaint, PlayerLayout.subtitleTextSizes[2], PlayerLayout.subtitleTextSizes[1], 0);
        }

        titleSprite = TextRenderer.createText(" ",
                titleTextPaint, PlayerLayout.textMetrics[10], PlayerLayout.textMetrics[1], 0);

        depthSprite = TextRenderer.createText(" ", controls.getTextPaint(),
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);

        offsetSprite = TextRenderer.createText(" ", controls.getTextPaint(),
                PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);

        // titleLabel shows titleSprite, so the redraw of titleSprite in refreshCues appears here
        // without touching the button.
        titleLabel = new DwellButton(
                PlayerLayout.trackTitleSize[0],
                PlayerLayout.trackTitleSize[1], 0f, 0f, controls.getArrowSize(),
                titleSprite, controls.getShortcutPanel());

        // Settings-panel buttons all share a 0.28 by 0.28 quad; drawControls doubles them with a
        // scale of 2.
        mainToggle = new DwellButton(0.28f, 0.28f, 0f, 0f, controls.getThumbSize(),
                controls.getListIcon(false), controls.getShortcutPanel());

        wrapToggle = new DwellButton(0.28f, 0.28f, 0f, 0f, controls.getThumbSize(),
                controls.getCaptionOnOffIcon(true), controls.getShortcutPanel());

        boldToggle = new DwellButton(0.28f, 0.28f, 0f, 0f, controls.getThumbSize(),
                controls.getCaptionToggleIcon(false), controls.getShortcutPanel());

        trackChoices[0] = new DwellButton(0.28f, 0.28f, 0f, 0f, controls.getThumbSize(),
                controls.getSubtitleTextIcon(0, false), controls.getShortcutPanel());

        trackChoices[1] = new DwellButton(0.28f, 0.28f, 0f, 0f,controls.getThumbSize(),
                controls.getSubtitleTextIcon(1, false), controls.getShortcutPanel());

        trackChoices[2] = new DwellButton(0.28f, 0.28f, 0f, 0f,controls.getThumbSize(),
                controls.getSubtitleTextIcon(2, false), controls.getShortcutPanel());

        trackChoicesAlt[0] = new DwellButton(0.28f, 0.28f, 0f, 0f, controls.getThumbSize(),
                controls.getSubtitleTextIcon(0, false), controls.getShortcutPanel());

        trackChoicesAlt[1] = new DwellButton(0.28f, 0.28f, 0f, 0f,controls.getThumbSize(),
                controls.getSubtitleTextIcon(1, false), controls.getShortcutPanel());

        trackChoicesAlt[2] = new DwellButton(0.28f, 0.28f, 0f, 0f,controls.getThumbSize(),
                controls.getSubtitleTextIcon(2, false), controls.getShortcutPanel());

        resetButton = new DwellButton(0.25f, 0.25f, 0f, 0f, controls.getThumbSize(),
                controls.getResetIcon(false), controls.getShortcutPanel());

        banner = new DwellButton(1.0f, 0.32000002f,0f, 0f, controls.getThumbSize(),
                controls.getLanguageBg(), controls.getShortcutPanel());

        enableModeButton = new DwellButton(0.28f, 0.28f, 0f, 0f, controls.getThumbSize(),
                controls.getSubtitleMoveIcon(false), controls.getShortcutPanel());

        disableModeButton = new DwellButton(0.28f, 0.28f, 0f, 0f,controls.getThumbSize(),
                controls.getCaptionBackIcon(false), controls.getShortcutPanel());

        // dragHandleX is the depth handle and dragHandleY the depth track; the track's hit result
        // is what updateTouch maps to settings.minDecibel.
        dragHandleX = new DwellButton(PlayerLayout.depthHandleSize[0],
                PlayerLayout.depthHandleSize[1], 0f, 0f, controls.getThumbSize(),
                controls.getSubtitleDepthIcon(false), controls.getShortcutPanel());

        dragHandleY = new DwellButton(PlayerLayout.depthTrackSize[0],
                PlayerLayout.depthTrackSize[1], 0f, 0f, controls.getHeadtrackSize(),
                controls.getSubtitleDepthGuide(), controls.getShortcutPanel());

        rangeSlider = new DwellButton(PlayerLayout.depthBarSize[0],
                PlayerLayout.depthBarSize[1], 0f, 0f, controls.getHeadtrackSize(),
                controls.getBarSizeTrack(), controls.getShortcutPanel());

        // pitchSlider is the offset handle and yawSlider the offset track; the track's hit result
        // is mapped to settings.offsetX.
        pitchSlider = new DwellButton(PlayerLayout.offsetHandleSize[0],
                PlayerLayout.offsetHandleSize[1], 0f, 0f, controls.getControllerSize(),
                controls.getSubtitleMoveBar(false), controls.getShortcutPanel());

        yawSlider = new DwellButton(PlayerLayout.offsetTrackSize[0],
                PlayerLayout.offsetTrackSize[1], 0f, 0f, controls.getVolumeSize(),
                controls.getBarSizeTrack(), controls.getShortcutPanel());

        captionLabel = new DwellButton(PlayerLayout.menuLabelSize[0],
                PlayerLayout.menuLabelSize[1], 0f, 0f, controls.getVolumeSize(),
                controls.getListText(), controls.getShortcutPanel());

        showLabel = new DwellButton(PlayerLayout.menuLabelSize[0],
                PlayerLayout.menuLabelSize[1], 0f, 0f, controls.getVolumeSize(),
                controls.getShowText(), controls.getShortcutPanel());

        boldLabel = new DwellButton(PlayerLayout.menuLabelSize[0],
                PlayerLayout.menuLabelSize[1], 0f, 0f, controls.getVolumeSize(),
                controls.getBoldText(), controls.getShortcutPanel());

        selectLabel = new DwellButton(PlayerLayout.menuLabelSize[0],
                PlayerLayout.menuLabelSize[1], 0f, 0f, controls.getVolumeSize(),
                controls.getSubtitleSelectText(), controls.getShortcutPanel());

        iconSprites[0] = new DwellButton(PlayerLayout.menuLabelSize[0],
                PlayerLayout.menuLabelSize[1], 0f, 0f, controls.getVolumeSize(),
                controls.getSubtitleSizeLabel(0), controls.getShortcutPanel());

        iconSprites[1] = new DwellButton(PlayerLayout.menuLabelSize[0],
                PlayerLayout.menuLabelSize[1], 0f, 0f, controls.getVolumeSize(),
                controls.getSubtitleSizeLabel(1), controls.getShortcutPanel());

        iconSprites[2] = new DwellButton(PlayerLayout.menuLabelSize[0],
                PlayerLayout.menuLabelSize[1], 0f, 0f, controls.getVolumeSize(),
                controls.getSubtitleSizeLabel(2), controls.getShortcutPanel());

        positionLabel = new DwellButton(PlayerLayout.menuLabelSize[0],
                PlayerLayout.menuLabelSize[1], 0f, 0f, controls.getVolumeSize(),
                controls.getPositionText(), controls.getShortcutPanel());

        // Readout labels are twice the normal label size and show offsetSprite and depthSprite,
        // whose text updateTouch rewrites.
        offsetLabel = new DwellButton(PlayerLayout.menuLabelSize[0] * 2f,
                PlayerLayout.menuLabelSize[1] * 2f, 0f, 0f, controls.getVolumeSize(),
                offsetSprite, controls.getShortcutPanel());

        depthLabel = new DwellButton(
                PlayerLayout.menuLabelSize[0] * 2f,
                PlayerLayout.menuLabelSize[1] * 2f, 0f, 0f, controls.getVolumeSize(),
                depthSprite, controls.getShortcutPanel());

        closeLabel = new DwellButton(PlayerLayout.menuLabelSize[0],
                PlayerLayout.menuLabelSize[1], 0f, 0f, controls.getVolumeSize(),
                controls.getCloseText(), controls.getShortcutPanel());

        // Line background i wraps lineSprites[i], so the index of a line is the same in both
        // arrays.
        for (int i = 0; i < maxLines; i++) {
            lineBackgrounds[i] = new DwellButton(PlayerLayout.subtitleLineSize[0],
                    PlayerLayout.subtitleLineSize[1], 0f, 0f, controls.getArrowSize(),
                    lineSprites[i], controls.getShortcutPanel());
        }

        // Same size as a single line; drawCueLines stretches it vertically to cover all lines.
        progressBar = new DwellButton(PlayerLayout.subtitleLineSize[0],
                PlayerLayout.subtitleLineSize[1], 0f, 0f,
                controls.getArrowSize(), controls.getLanguagePreviewBg(),
                controls.getShortcutPanel());

        mainToggle.setAnimate(true);

        // The two drag handles use 36 frames for hold and for release; the other buttons keep the
        // DwellButton default.
        pitchSlider.setHoldFrames(36);
        pitchSlider.setReleaseFrames(36);
        dragHandleX.setHoldFrames(36);
        dragHandleX.setReleaseFrames(36);

        // Starts the offset as if the track had been hit at 0.25 along its length: (0.25 − 0.5) ×
        // offsetTrackSize[0] = −0.25 × offsetTrackSize[0].
        PlayerActivity.settings.offsetX = PlayerLayout.offsetTrackSize[0] * -0.25f;

        // An index of -1 differs from any valid settings.retryDelay, so the first refreshCues with
        // pendingSwitch set redraws the title.
        lastTrackName = "";
        lastTrackIndex = -1;
    }

    /**
     * Passes the pointer sample to every control on each call, in both modes, so every button's
     * state advances even while its panel is hidden. It then applies only the current panel's
     * results to PlayerActivity.settings: drag values, mode switches, toggles and text size.
     */
    public void updateTouch(float[] lastButton, Context context) {
        progressBar.update(lastButton);

        // The held results of the four drag parts are kept so the latches below can tell whether
        // the drag is still touching handle or track.
        pitchHeld = pitchSlider.update(lastButton);

        yawHeld = yawSlider.update(lastButton);

        xHeld = dragHandleX.update(lastButton);

        yHeld = dragHandleY.update(lastButton);

        disableModeButton.update(lastButton);

        closeLabel.update(lastButton);

        mainToggle.update(lastButton);

        boldToggle.update(lastButton);

        for (int i = 0; i < 3; i++) {
            trackChoices[i].update(lastButton);
        }

        for (int i = 0; i < 3; i++) {
            trackChoicesAlt[i].update(lastButton);
        }

        resetButton.update(lastButton);

        banner.update(lastButton);

        enableModeButton.update(lastButton);

        wrapToggle.update(lastButton);

        captionLabel.update(lastButton);

        showLabel.update(lastButton);

        boldLabel.update(lastButton);

        selectLabel.update(lastButton);

        for (int i = 0; i < 3; i++) {
            iconSprites[i].update(lastButton);
        }

        positionLabel.update(lastButton);

        offsetLabel.update(lastButton);

        depthLabel.update(lastButton);

        if (PlayerActivity.settings.muteOnBackground) { // NOTE: bind depth and position values
            // Depth readout shows minDecibel negated with one decimal, so −2.5 reads as "2.5"; the
            // offset readout shows settings.offsetX as it is.
            depthText = String.format("%.1f", -PlayerActivity.settings.minDecibel);

            TextRenderer.updateTexture(depthSprite, depthText,
                    controls.getTextPaint(), depthSprite.getWidth(), depthSprite.getHeight(),0);

            offsetText = String.format("%.1f", PlayerActivity.settings.offsetX);

            TextRenderer.updateTexture(offsetSprite, offsetText,
                    controls.getTextPaint(), offsetSprite.getWidth(), offsetSprite.getHeight(),0);

            // Latch: ACTIVE on the handle starts a depth drag, and it stays on until both handle
            // and track stop reporting held.
            if (dragHandleX.getState() == PlaybackConfig.ActiveState.ACTIVE) {
                xActive = true;
            } else if (!xHeld && !yHeld) {
                xActive = false;
            }

            if (xActive) { // NOTE: let the depth track take hits while the handle is held
                // Tripling the track's hit width lets the pointer drift sideways mid-drag;
                // resetSize restores the normal area once the latch clears.
                dragHandleY.getHitBox().setSize(PlayerLayout.depthTrackSize[0] * 3f,
                        PlayerLayout.depthTrackSize[1]);
            } else {
                dragHandleY.getHitBox().resetSize();
            }

            if (xActive) { // NOTE: stop pulsing the depth handle while it is held
                dragHandleX.setPulse(false);
            } else {
                dragHandleX.setPulse(true);
            }

            if (xActive) { // NOTE: map the hit position on the depth track to the subtitle depth
                // The track's hit result runs along its length with 0.5 at the centre: a result of
                // 0.5 gives depthTrackPosition[2], and 0.75 gives depthTrackPosition[2] − 0.25 ×
                // depthTrackLength.
                PlayerActivity.settings.minDecibel = PlayerLayout.depthTrackPosition[2] -
                        (PlayerLayout.depthTrackLength * (dragHandleY.getHitBox().getResult()[1] - 0.5f));

                // Depth is clamped to [−5.0, −0.3] whatever the hit result, so readouts and quads
                // never leave that range.
                if (PlayerActivity.settings.minDecibel <= -5.0f) {
                    PlayerActivity.settings.minDecibel = -5.0f;
                }

                if (PlayerActivity.settings.minDecibel >= -0.3f) {
                    PlayerActivity.settings.minDecibel = -0.3f;
                }
            }

            // Same latch as the depth handle, for the offset handle and its track.
            if (pitchSlider.getState() == PlaybackConfig.ActiveState.ACTIVE) {
                pitchActive = true;
            } else if (!pitchHeld && !yawHeld) {
                pitchActive = false;
            }

            if (pitchActive) { // NOTE: let the offset track take hits while the handle is held
                // While dragging, the offset track's hit area grows to offsetTrackHitArea;
                // resetSize restores it afterwards.
                yawSlider.getHitBox().setSize(PlayerLayout.offsetTrackHitArea[0],
                        PlayerLayout.offsetTrackHitArea[1]);
            } else {
                yawSlider.getHitBox().resetSize();
            }

            if (pitchActive) { // NOTE: pulse the offset handle only while it is not held
                pitchSlider.setPulse(false);
            } else {
                pitchSlider.setPulse(true);
            }

            if (pitchActive) {
                // A track result of 0.5 gives an offset of 0, and 1.0 gives +0.5 ×
                // offsetTrackSize[0]; the result is then clamped to [−3, 3].
                PlayerActivity.settings.offsetX = PlayerLayout.offsetTrackSize[0] *
                        (yawSlider.getHitBox().getResult()[0] - 0.5f);

                if (PlayerActivity.settings.offsetX <= -3.0) {
                    PlayerActivity.settings.offsetX = -3.0f;
                }

                if (PlayerActivity.settings.offsetX >= 3.0) {
                    PlayerActivity.settings.offsetX = 3.0f;
                }
            }

            // Maps −minDecibel linearly from depthRange[0]…depthRange[1] onto minScale…1.0. With a
            // range of 1 to 5 and minDecibel −3: 0.7 / 4 = 0.175, (3 − 1) = 2, scale = 0.3 + 0.35
            // = 0.65.
            scale = (minScale +
                    ((1.0f - minScale) / (PlayerLayout.depthRange[1] - PlayerLayout.depthRange[0])) *
                            (-PlayerActivity.settings.minDecibel - PlayerLayout.depthRange[0])); // NOTE: used to alter size slider depth and scale

            // Both shifts are zero at scale 1 and grow as scale shrinks; at scale 0.65, offsetX is
            // −0.175 × depthTrackSize[0] and offsetY is 0.35 × depthTrackPosition[1].
            offsetX = (PlayerLayout.depthTrackSize[0] * -0.5f) * (1.0f - scale);

            offsetY = PlayerLayout.depthTrackPosition[1] * (1.0f - scale);

            disableModeButton.setAnimate(true);

            // ACTIVE leaves the adjustment panel; from the next call updateTouch and drawControls
            // take the settings branch.
            if (disableModeButton.getState() == PlaybackConfig.ActiveState.ACTIVE) {
                if (PlayerActivity.settings.muteOnBackground) {
                    PlayerActivity.settings.muteOnBackground = false;
                }

                disableModeButton.setTexture(controls.getCaptionBackIcon(false));

                controls.playClickSound();
            } else if (disableModeButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
                disableModeButton.setTexture(controls.getCaptionBackIcon(true));
            } else if (disableModeButton.getState() == PlaybackConfig.ActiveState.INACTIVE) {
                disableModeButton.setTexture(controls.getCaptionBackIcon(false));
            }

            // Size buttons of the adjustment panel. ACTIVE stores the button's index in
            // settings.concurrency, which drawCueLines uses to pick the line scale and spacing. An
            // idle button that matches the stored index stays highlighted and stops animating.
            for (int i = 0; i < 3; i++) {
                trackChoicesAlt[i].setAnimate(true);

                if (trackChoicesAlt[i].getState() == PlaybackConfig.ActiveState.ACTIVE) {
                    PlayerActivity.settings.concurrency = i;

                    trackChoicesAlt[i].setTexture(controls.getSubtitleTextIcon(i, true));

                    controls.playClickSound();
                } else if (trackChoicesAlt[i].getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
                    trackChoicesAlt[i].setTexture(controls.getSubtitleTextIcon(i, true));
                } else if (trackChoicesAlt[i].getState() ==
                        PlaybackConfig.ActiveState.INACTIVE) {
                    if (PlayerActivity.settings.concurrency == i) {
                        trackChoicesAlt[i].setTexture(controls.getSubtitleTextIcon(i, true));

                        trackChoicesAlt[i].setAnimate(false);
                    } else {
                        trackChoicesAlt[i].setTexture(controls.getSubtitleTextIcon(i, false));

                        trackChoicesAlt[i].setAnimate(true);
                    }
                }
            }
        } else { // NOTE: configuration bindings.
            // Settings panel: the move button switches to the adjustment panel, and the remaining
            // buttons toggle or set values in PlayerActivity.settings.
            enableModeButton.setAnimate(true);

            // ACTIVE enters adjustment mode; the depth and offset controls are drawn from the next
            // drawControls call.
            if (enableModeButton.getState() == PlaybackConfig.ActiveState.ACTIVE) {
                if (!PlayerActivity.settings.muteOnBackground) {
                    PlayerActivity.settings.muteOnBackground = true;
                }

                enableModeButton.setTexture(controls.getSubtitleMoveIcon(false));

                controls.playClickSound();
            } else if (enableModeButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
                enableModeButton.setTexture(controls.getSubtitleMoveIcon(true));
            } else if (enableModeButton.getState() == PlaybackConfig.ActiveState.INACTIVE) {
                enableModeButton.setTexture(controls.getSubtitleMoveIcon(false));
            }

            // Cleared on every call in this branch and set only when mainToggle reaches ACTIVE, so
            // hasVideoTrack stays true only until the next updateTouch.
            PlayerActivity.settings.hasVideoTrack = false;

            // With settings.trace set, the list button is not animated and is shrunk to 0.3, and
            // hasVideoTrack stays false.
            if (!PlayerActivity.settings.trace) {
                mainToggle.setAnimate(true);

                if (mainToggle.getState() == PlaybackConfig.ActiveState.ACTIVE) {
                    PlayerActivity.settings.hasVideoTrack = true;

                    mainToggle.setTexture(controls.getListIcon(false));

                    controls.playClickSound();
                } else if (mainToggle.getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
                    mainToggle.setTexture(controls.getListIcon(true));
                } else if (mainToggle.getState() == PlaybackConfig.ActiveState.INACTIVE) {
                    mainToggle.setTexture(controls.getListIcon(false));
                }
            } else {
                mainToggle.setAnimate(false);

                mainToggle.setScale(0.3f);
            }

            boldToggle.setAnimate(true);

            // Each ACTIVE flips autoResume and switches the line typeface between bold and plain
            // SANS_SERIF to match.
            if (boldToggle.getState() == PlaybackConfig.ActiveState.ACTIVE) {
                PlayerActivity.settings.autoResume = !PlayerActivity.settings.autoResume;

                if (PlayerActivity.settings.autoResume) {
                    lineTextPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                } else {
                    lineTextPaint.setTypeface(Typeface.SANS_SERIF);
                }

                // Redraws the lines already on screen in the new typeface, so the change shows
                // before the next cue arrives.
                for (int i = 0; i < lineCount; i++) {
                    TextRenderer.updateTexture(lineSprites[i], lines[i], lineTextPaint,
                            lineSprites[i].getWidth(), lineSprites[i].getHeight(), 0);
                }

                if (PlayerActivity.settings.autoResume) {
                    boldToggle.setTexture(controls.getCaptionToggleIcon(true));
                } else {
                    boldToggle.setTexture(controls.getCaptionToggleIcon(false));
                }

                controls.playClickSound();
            } else if (boldToggle.getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
                // In the other states the icon only mirrors autoResume and the setting is not
                // changed.
                if (PlayerActivity.settings.autoResume) {
                    boldToggle.setTexture(controls.getCaptionToggleIcon(true));
                } else {
                    boldToggle.setTexture(controls.getCaptionToggleIcon(false));
                }
            } else if (boldToggle.getState() == PlaybackConfig.ActiveState.INACTIVE) {
                if (PlayerActivity.settings.autoResume) {
                    boldToggle.setTexture(controls.getCaptionToggleIcon(true));
                } else {
                    boldToggle.setTexture(controls.getCaptionToggleIcon(false));
                }
            }

            wrapToggle.setAnimate(true);

            // Flips keepScreenOn, which fadeLines and drawCueLines both check, so turning it off
            // stops the subtitle lines from being drawn.
            if (wrapToggle.getState() == PlaybackConfig.ActiveState.ACTIVE) {
                PlayerActivity.settings.keepScreenOn = !PlayerActivity.settings.keepScreenOn;

                if (PlayerActivity.settings.keepScreenOn) {
                    wrapToggle.setTexture(controls.getCaptionOnOffIcon(true));
                } else {
                    wrapToggle.setTexture(controls.getCaptionOnOffIcon(false));
                }

                controls.playClickSound();
            } else if (wrapToggle.getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
                if (PlayerActivity.settings.keepScreenOn) {
                    wrapToggle.setTexture(controls.getCaptionOnOffIcon(true));
                } else {
                    wrapToggle.setTexture(controls.getCaptionOnOffIcon(false));
                }
            } else if (wrapToggle.getState() == PlaybackConfig.ActiveState.INACTIVE) {
                if (PlayerActivity.settings.keepScreenOn) {
                    wrapToggle.setTexture(controls.getCaptionOnOffIcon(true));
                } else {
                    wrapToggle.setTexture(controls.getCaptionOnOffIcon(false));
                }
            }

            resetButton.setAnimate(true);

            // Sets lowLatency, which makes drawControls stop drawing titleLabel; nothing in this
            // class sets it back to false.
            if (resetButton.getState() == PlaybackConfig.ActiveState.ACTIVE) {
                PlayerActivity.settings.lowLatency = true;

                resetButton.setTexture(controls.getResetIcon(false));

                controls.playClickSound();
            } else if (resetButton.getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
                resetButton.setTexture(controls.getResetIcon(true));
            } else if (resetButton.getState() == PlaybackConfig.ActiveState.INACTIVE) {
                resetButton.setTexture(controls.getResetIcon(false));
            }

            // Same selection logic as the adjustment panel's size buttons, for the settings
            // panel's copies.
            for (int i = 0; i < 3; i++) {
                trackChoices[i].setAnimate(true);

                if (trackChoices[i].getState() == PlaybackConfig.ActiveState.ACTIVE) {
                    PlayerActivity.settings.concurrency = i;

                    trackChoices[i].setTexture(controls.getSubtitleTextIcon(i, true));

                    controls.playClickSound();
                } else if (trackChoices[i].getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
                    trackChoices[i].setTexture(controls.getSubtitleTextIcon(i, true));
                } else if (trackChoices[i].getState() ==
                        PlaybackConfig.ActiveState.INACTIVE) {
                    if (PlayerActivity.settings.concurrency == i) {
                        trackChoices[i].setTexture(controls.getSubtitleTextIcon(i, true));

                        trackChoices[i].setAnimate(false);
                    } else {
                        trackChoices[i].setTexture(controls.getSubtitleTextIcon(i, false));

                        trackChoices[i].setAnimate(true);
                    }
                }
            }
        }
    }
    /**
     * Does nothing unless settings.pendingSwitch is set. It reads from the manager passed in, not
     * from the field of the same name. It redraws the line textures for the cue at the given time,
     * and redraws the title texture only when the language settings have changed since the last
     * call.
     */
    public void refreshCues(SubtitleManager subtitleTrack, long time) {
        if (PlayerActivity.settings.pendingSwitch) {
            cues = subtitleTrack.getSubtitleTextsAtTime(time,
                    PlayerActivity.settings.recording);

            // When no cue is returned, lines and lineCount are left as they were, so the previous
            // text keeps drawing.
            if (cues != null) {
                // Only the first cue's text is used, and each newline starts a new line sprite;
                // "A\nB" gives two lines.
                lines = cues.get(0).text.split("\n");

                lineCount = lines.length;

                if (lineCount > maxLines) {
                    lineCount = maxLines;
                }

                for (int i = 0; i < lineCount; i++) {
                    TextRenderer.updateTexture(lineSprites[i], lines[i], lineTextPaint,
                            lineSprites[i].getWidth(), lineSprites[i].getHeight(), 0);
                }

                // recording is passed to the query and cleared once a cue is found, so later
                // queries pass false until something sets it again.
                if (PlayerActivity.settings.recording) {
                    PlayerActivity.settings.recording = false;
                }
            }

            // The name is compared with equals and the index and path with !=; a difference in any
            // one of them redraws the title and refreshes the cached copies.
            if (!lastTrackName.equals(PlayerActivity.settings.userAgent) ||
                    lastTrackIndex != PlayerActivity.settings.retryDelay ||
                    lastTrackPath != PlayerActivity.settings.charset) {
                lastTrackName = PlayerActivity.settings.userAgent;

                lastTrackIndex = PlayerActivity.settings.retryDelay;

                lastTrackPath = PlayerActivity.settings.charset;

                // The encoding is applied before the language list is requested.
                subtitleTrack.setEncoding(lastTrackPath);

                ArrayList<String> languages =
                        subtitleTrack.getLanguages(PlayerActivity.settings.userAgent);

                if (languages != null) {
                    // settings.retryDelay is used as an index into the language list for the name
                    // held in settings.userAgent.
                    String track = languages.get(PlayerActivity.settings.retryDelay);

                    TextRenderer.updateTexture(titleSprite, track, titleTextPaint,
                            titleSprite.getWidth(), titleSprite.getHeight(), 0);
                }
            }
        }
    }

    /**
     * Hides the control panels in drawControls and the drag background in drawCueLines; the
     * subtitle lines themselves are drawn either way.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Passes fade to setScale on each line quad in use, and only while keepScreenOn is set.
     */
    public void fadeLines(float fade) {
        if (PlayerActivity.settings.keepScreenOn) {
            for (int i = 0; i < lineCount; i++) {
                lineBackgrounds[i].setScale(fade);
            }
        }
    }

    /**
     * Draws each current line as a textured quad with depth testing on, only while keepScreenOn is
     * set. It places the lines from the shared scale, offsets, minDecibel depth and offsetX
     * vertical shift, and adds a stretched background behind them while a drag is in progress.
     */
    public void drawCueLines(float[] face, float[] modelViewProjectionMatrix, Context context) {
        if (PlayerActivity.settings.keepScreenOn) {
            // NOTE: enable depth testing for caption rendering.
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);

            // Seeds scale, offsetX and offsetY from the stored depth once, since updateTouch
            // computes them only while the adjustment panel is open.
            if (firstFrame) {
                scale = (minScale +
                        (1.0f - minScale) / (PlayerLayout.depthRange[1] - PlayerLayout.depthRange[0]) *
                                (-PlayerActivity.settings.minDecibel - PlayerLayout.depthRange[0])); // NOTE: used to alter size slider depth and scale

                offsetX = (PlayerLayout.depthTrackSize[0] * -0.5f) *
                        (1.0f - scale);

                offsetY = PlayerLayout.depthTrackPosition[1] * (1.0f - scale);

                firstFrame = false;
            }

            // settings.concurrency, set by the size buttons to 0, 1 or 2, selects both the line
            // scale and the spacing between lines.
            float iconDimension = PlayerLayout.subtitleLineScales[PlayerActivity.settings.concurrency];

            float spacing = PlayerLayout.subtitleLineSpacings[PlayerActivity.settings.concurrency];

            // Heading angle in radians taken from the first and third components of face; it is
            // converted to degrees for the rotation below.
            float yaw = (float) Math.atan2(-face[0], -face[2]);

            float offsetMidline = ((lineCount - 2f) / 2f) * spacing;

            float originOffsetY = 0f;

            // With a single line the background is 1.1 times the line height and is not shifted.
            float bgScaleY = 1.1f;

            // NOTE: background behind the subtitle lines while they are being moved
            if (xActive || pitchActive) {
                if (visible) {
                    // With line height ls = 0.2, spacing 0.1 and 3 lines: lg = 0.4, originOffsetY
                    // = −0.1 (half of the extra height, moved down), bgScaleY = 2.
                    if (lineCount > 1) {
                        float ls = PlayerLayout.subtitleLineSize[1] * iconDimension;

                        float lg = ls + ((lineCount - 1) * spacing);

                        originOffsetY = (ls - lg) / 2f;

                        bgScaleY = lg / ls;
                    }

                    if (PlayerActivity.settings.muteOnBackground) {
                        progressBar.getTransform().reset();

                        // A 180° roll about z is applied when verbose is set together with
                        // dataSaver, or without subtitlesEnabled; the line quads use the same
                        // test, so the background flips with them.
                        if ((PlayerActivity.settings.verbose && PlayerActivity.settings.dataSaver) ||
                                (PlayerActivity.settings.verbose && !PlayerActivity.settings.subtitlesEnabled)) {
                            progressBar.getTransform().rotate(0.0f, 0.0f, 1.0f, 180.0f);
                        }

                        // Same transform order as each line: depth shift, shrink, centring, then
                        // the origin with the offset added to y, so the background moves with the
                        // text.
                        progressBar.getTransform().translate(0f, offsetY, 0f);

                        progressBar.getTransform().scale(scale, scale, 1.0f);

                        progressBar.getTransform().translate(0f, offsetMidline, 0f);

                        // The background sits at minDecibel − 0.15 on z and the lines at
                        // minDecibel − 0.02, a gap of 0.13 between them; it also sits 0.1 lower
                        // than the lines' origin.
                        progressBar.getTransform().translate(PlayerLayout.subtitleOrigin[0],
                                (PlayerLayout.subtitleOrigin[1] + originOffsetY) - 0.1f + PlayerActivity.settings.offsetX,
                                PlayerActivity.settings.minDecibel - 0.15f);

                        // Half the line width, and stretched by bgScaleY to cover all lines.
                        progressBar.getTransform().scale(0.5f * iconDimension, bgScaleY * iconDimension, 1.0f);

                        progressBar.draw(modelViewProjectionMatrix);
                    }
                }
            }

            // Each transform is reset and rebuilt on every call, so nothing from the previous
            // frame carries over.
            for (int i = 0; i < lineCount; i++) {
                lineBackgrounds[i].getTransform().reset();

                if ((PlayerActivity.settings.verbose && PlayerActivity.settings.dataSaver) ||
                        (PlayerActivity.settings.verbose && !PlayerActivity.settings.subtitlesEnabled)) {
                    lineBackgrounds[i].getTransform().rotate(0.0f, 0.0f, 1.0f, 180.0f);
                }

                // The lines turn to face the viewer's yaw only when AppSettings.projectionMode equals
                // lastMode (1) and the adjustment mode is off. While adjusting, they stay fixed so
                // that they line up with the controls.
                if (AppSettings.projectionMode == lastMode) {
                    if (!PlayerActivity.settings.muteOnBackground) {
                        lineBackgrounds[i].getTransform().rotate(0.0f, 1.0f, 0.0f,
                                (float) Math.toDegrees(yaw));
                    }
                }

                lineBackgrounds[i].getTransform().translate(0f, offsetY, 0f);

                lineBackgrounds[i].getTransform().scale(scale, scale, 1.0f);

                lineBackgrounds[i].getTransform().translate(0f, offsetMidline, 0f);

                lineBackgrounds[i].getTransform().translate(PlayerLayout.subtitleOrigin[0],
                        PlayerLayout.subtitleOrigin[1] - ((float) i * spacing) + PlayerActivity.settings.offsetX,
                        PlayerActivity.settings.minDecibel - 0.02f);

                lineBackgrounds[i].getTransform().scale(iconDimension, iconDimension, 1.0f);

                lineBackgrounds[i].draw(modelViewProjectionMatrix);
            }
        }
    }

    /**
     * Draws the panel picked by settings.muteOnBackground with depth testing off, so controls are
     * drawn regardless of depth, then turns depth testing back on. It does nothing at all while
     * visible is false.
     */
    public void drawControls(float[] modelViewProjectionMatrix, Context context) {
        if (!visible) {
            return;
        }

        // NOTE: disable depth testing for control rendering.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // Settings panel: each control is reset, doubled in size and placed at a fixed
        // PlayerLayout position; none of them follow the subtitle depth.
        if (!PlayerActivity.settings.muteOnBackground) {
            mainToggle.getTransform().reset();

            mainToggle.getTransform().scale(2, 2, 2);

            mainToggle.getTransform().translate(PlayerLayout.listButtonPosition[0],
                    PlayerLayout.listButtonPosition[1], PlayerLayout.listButtonPosition[2]);

            mainToggle.draw(modelViewProjectionMatrix);

            wrapToggle.getTransform().reset();

            wrapToggle.getTransform().scale(2, 2, 2);

            wrapToggle.getTransform().translate(PlayerLayout.captionOnOffPosition[0], PlayerLayout.captionOnOffPosition[1], PlayerLayout.captionOnOffPosition[2]);

            wrapToggle.draw(modelViewProjectionMatrix);

            boldToggle.getTransform().reset();

            boldToggle.getTransform().scale(2, 2, 2);

            boldToggle.getTransform().translate(PlayerLayout.captionBoldPosition[0], PlayerLayout.captionBoldPosition[1], PlayerLayout.captionBoldPosition[2]);

            boldToggle.draw(modelViewProjectionMatrix);

            // Each size button and its size label share an x position; the label sits 0.21 lower,
            // both at z −3.
            for (int i = 0; i < 3; i++) {
                trackChoices[i].getTransform().reset();

                trackChoices[i].getTransform().scale(2, 2, 2);

                trackChoices[i].getTransform().translate(PlayerLayout.textSizeButtonX[i], -0.1f, -3.0f);

                trackChoices[i].draw(modelViewProjectionMatrix);

                iconSprites[i].getTransform().reset();

                iconSprites[i].getTransform().scale(2, 2, 2);

                iconSprites[i].getTransform().translate(PlayerLayout.textSizeButtonX[i], -0.31f, -3.0f);

                iconSprites[i].draw(modelViewProjectionMatrix);
            }

            banner.getTransform().reset();

            banner.getTransform().scale(2 , 2, 2);

            banner.getTransform().translate(PlayerLayout.languageBannerPosition[0], PlayerLayout.languageBannerPosition[1], PlayerLayout.languageBannerPosition[2]);

            banner.draw(modelViewProjectionMatrix);

            resetButton.getTransform().reset();

            resetButton.getTransform().scale(2, 2, 2);

            resetButton.getTransform().translate(PlayerLayout.resetButtonPosition[0], PlayerLayout.resetButtonPosition[1], PlayerLayout.resetButtonPosition[2]);

            resetButton.draw(modelViewProjectionMatrix);

            enableModeButton.getTransform().reset();

            enableModeButton.getTransform().scale(2, 2, 2);

            enableModeButton.getTransform().translate(PlayerLayout.moveButtonPosition[0], PlayerLayout.moveButtonPosition[1], PlayerLayout.moveButtonPosition[2]);

            enableModeButton.draw(modelViewProjectionMatrix);

            captionLabel.getTransform().reset();

            captionLabel.getTransform().scale(2, 2, 2);

            captionLabel.getTransform().translate(PlayerLayout.captionLabelPosition[0], PlayerLayout.captionLabelPosition[1], PlayerLayout.captionLabelPosition[2]);

            captionLabel.draw(modelViewProjectionMatrix);

            showLabel.getTransform().reset();

            showLabel.getTransform().scale(2, 2, 2);

            showLabel.getTransform().translate(PlayerLayout.showLabelPosition[0], PlayerLayout.showLabelPosition[1], PlayerLayout.showLabelPosition[2]);

            showLabel.draw(modelViewProjectionMatrix);

            boldLabel.getTransform().reset();

            boldLabel.getTransform().scale(2, 2, 2);

            boldLabel.getTransform().translate(PlayerLayout.boldLabelPosition[0], PlayerLayout.boldLabelPosition[1], PlayerLayout.boldLabelPosition[2]);

            boldLabel.draw(modelViewProjectionMatrix);

            selectLabel.getTransform().reset();

            selectLabel.getTransform().scale(2, 2, 2);

            selectLabel.getTransform().translate(PlayerLayout.selectLabelPosition[0], PlayerLayout.selectLabelPosition[1], PlayerLayout.selectLabelPosition[2]);

            selectLabel.draw(modelViewProjectionMatrix);

            positionLabel.getTransform().reset();

            positionLabel.getTransform().scale(2, 2, 2);

            positionLabel.getTransform().translate(PlayerLayout.positionLabelPosition[0], PlayerLayout.positionLabelPosition[1], PlayerLayout.positionLabelPosition[2]);

            positionLabel.draw(modelViewProjectionMatrix);

            // The track title is drawn only until the reset button has set lowLatency.
            if (!PlayerActivity.settings.lowLatency) {
                titleLabel.getTransform().reset();

                titleLabel.getTransform().scale(2, 2, 2);

                titleLabel.getTransform().translate(PlayerLayout.trackTitlePosition[0],
                        PlayerLayout.trackTitlePosition[1], PlayerLayout.trackTitlePosition[2]);

                titleLabel.draw(modelViewProjectionMatrix);
            }
        } else {
            // NOTE: render subtitle adjustments.
            float scale = (minScale +
                    ((1.0f - minScale) / (PlayerLayout.depthRange[1] - PlayerLayout.depthRange[0])) *
                            (-PlayerActivity.settings.minDecibel - PlayerLayout.depthRange[0])); // NOTE: used to alter size slider depth and scale

            // The offset track and handle shrink with depth and sit on z near minDecibel. Their
            // small z differences (−0.0005 and −0.001) give each quad its own depth.
            yawSlider.getTransform().reset();

            yawSlider.getTransform().translate(offsetX, offsetY, 0f);

            yawSlider.getTransform().scale(scale, scale, 1f);

            yawSlider.getTransform().translate(PlayerLayout.offsetTrackPosition[0], PlayerLayout.offsetTrackPosition[1], PlayerActivity.settings.minDecibel - 0.0005f);

            // A quarter turn about z stands the offset track upright, matching the vertical shift
            // that settings.offsetX applies to the lines.
            yawSlider.getTransform().rotate(0f, 0f, 1f, 90f);

            yawSlider.draw(modelViewProjectionMatrix);

            pitchSlider.getTransform().reset();

            pitchSlider.getTransform().translate(offsetX, offsetY, 0f);

            pitchSlider.getTransform().scale(scale, scale, 1f);

            // The handle moves vertically by settings.offsetX, the same shift applied to the
            // subtitle lines.
            pitchSlider.getTransform().translate(0f, PlayerActivity.settings.offsetX, 0f);

            pitchSlider.getTransform().translate(PlayerLayout.offsetHandlePosition[0], PlayerLayout.offsetHandlePosition[1], PlayerActivity.settings.minDecibel - 0.001f);

            // The handle is drawn 1.3 times larger while the offset drag latch is on; dragHandleX
            // does the same for depth.
            if (pitchActive) {
                pitchSlider.getTransform().scale(1.3f, 1.3f, 1f);
            }

            pitchSlider.draw(modelViewProjectionMatrix);

            // The depth track does not shrink or shift with depth. It is turned −90° about x to
            // lie along z and stretched to depthTrackLength, so it stays put while the other
            // controls move with minDecibel.
            dragHandleY.getTransform().reset();

            dragHandleY.getTransform().translate(PlayerLayout.depthTrackPosition[0], PlayerLayout.depthTrackPosition[1], PlayerLayout.depthTrackPosition[2]);

            dragHandleY.getTransform().rotate(1f, 0f, 0f, -90f);

            dragHandleY.getTransform().scale(1f, PlayerLayout.depthTrackLength, 1f);

            dragHandleY.draw(modelViewProjectionMatrix);

            // The range bar shrinks only vertically, at z equal to minDecibel.
            rangeSlider.getTransform().reset();

            rangeSlider.getTransform().translate(0f, offsetY, 0f);

            rangeSlider.getTransform().scale(1f, scale, 1f);

            rangeSlider.getTransform().translate(PlayerLayout.depthBarPosition[0], PlayerLayout.depthBarPosition[1], PlayerActivity.settings.minDecibel);

            rangeSlider.draw(modelViewProjectionMatrix);

            // The depth handle is placed at z = minDecibel, so it slides along the fixed depth
            // track as the depth changes.
            dragHandleX.getTransform().reset();

            dragHandleX.getTransform().translate(0f, offsetY, 0f);

            dragHandleX.getTransform().scale(scale, scale, 1f);

            dragHandleX.getTransform().translate(PlayerLayout.depthTrackPosition[0], PlayerLayout.depthTrackPosition[1], PlayerActivity.settings.minDecibel);

            if (xActive) {
                dragHandleX.getTransform().scale(1.3f, 1.3f, 1f);
            }

            dragHandleX.draw(modelViewProjectionMatrix);

            disableModeButton.getTransform().reset();

            disableModeButton.getTransform().translate(0f, offsetY, 0f);

            disableModeButton.getTransform().scale(scale, scale, 1f);

            disableModeButton.getTransform().translate(PlayerLayout.backButtonPosition[0], PlayerLayout.backButtonPosition[1], PlayerActivity.settings.minDecibel);

            disableModeButton.draw(modelViewProjectionMatrix);

            closeLabel.getTransform().reset();

            closeLabel.getTransform().translate(0f, offsetY, 0f);

            closeLabel.getTransform().scale(scale, scale, 1f);

            closeLabel.getTransform().translate(PlayerLayout.closeLabelPosition[0], PlayerLayout.closeLabelPosition[1], PlayerActivity.settings.minDecibel);

            closeLabel.draw(modelViewProjectionMatrix);

            // The adjustment panel's size buttons sit at y 0.5 and their labels at 0.3, both
            // shrinking and moving with depth.
            for (int i = 0; i < 3; i++) {
                trackChoicesAlt[i].getTransform().reset();

                trackChoicesAlt[i].getTransform().translate(0.0f, offsetY, 0f);

                trackChoicesAlt[i].getTransform().scale(scale, scale, 1F);

                trackChoicesAlt[i].getTransform().translate(PlayerLayout.adjustTextSizeButtonX[i], 0.5f, PlayerActivity.settings.minDecibel);

                trackChoicesAlt[i].draw(modelViewProjectionMatrix);

                iconSprites[i].getTransform().reset();

                iconSprites[i].getTransform().translate(0.0f, offsetY, 0f);

                iconSprites[i].getTransform().scale(scale, scale, 1F);

                iconSprites[i].getTransform().translate(PlayerLayout.adjustTextSizeButtonX[i], 0.3f, PlayerActivity.settings.minDecibel);

                iconSprites[i].draw(modelViewProjectionMatrix);
            }

            // The depth readout sits 0.2 below the depth handle at the same depth.
            depthLabel.getTransform().reset();

            depthLabel.getTransform().translate(0f, offsetY, 0f);

            depthLabel.getTransform().scale(scale, scale, 1);

            depthLabel.getTransform().translate(PlayerLayout.depthTrackPosition[0],
                    PlayerLayout.depthTrackPosition[1] - 0.2f, PlayerActivity.settings.minDecibel);

            depthLabel.draw(modelViewProjectionMatrix);

            // The offset readout follows the handle vertically via settings.offsetX. It sits 0.25
            // to the left of the handle and 0.05 nearer along z than minDecibel.
            offsetLabel.getTransform().reset();

            offsetLabel.getTransform().translate(offsetX, offsetY, 0f);

            offsetLabel.getTransform().scale(scale, scale, 1);

            offsetLabel.getTransform().translate(PlayerLayout.offsetHandlePosition[0] - 0.25f,
                    PlayerActivity.settings.offsetX, PlayerActivity.settings.minDecibel + 0.05f);

            offsetLabel.draw(modelViewProjectionMatrix);
        }

        // NOTE: re-enable depth testing.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * True while an offset drag is latched; getXActive reports the same for a depth drag.
     */
    public boolean getPitchActive() {
        return pitchActive;
    }

    public boolean getXActive() {
        return xActive;
    }
}
