/*
 * Shows a countdown panel made of sprites and counts its seconds through fields shared on
 * PlayerActivity.settings. The constructor builds every sprite from VrUiResources images and
 * PlayerLayout sizes. Each frame, update refreshes the sprites and turns the list button's dwell
 * state into a texture, a sound and the hasVideoTrack flag, and draw places and paints them.
 * Separately, tick advances settings.elapsedSeconds once per wall-clock second, switches
 * settings.scrubbing on and off, raises one-call alarm and finished flags, and redraws the
 * remaining-seconds number into timerText, which timerSprite shows.
 */
package net.peldevo.player.hud;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;

import java.util.Calendar;

import net.talradex.MediaItem;
import net.gl.geometry.GlTexture;
import net.gl.geometry.TextRenderer;
import net.peldevo.player.PlayerActivity;
import net.peldevo.player.control.VrUiResources;
import net.peldevo.player.layout.PlayerLayout;
import net.peldevo.player.layout.PlaybackConfig;
import net.peldevo.player.overlay.DwellButton;

/**
 * Show the Countdown Timer and review status.
 */
public class CountdownHud {
    /**
     * Line sprites.
     */
    private DwellButton[] bars = new DwellButton[PlayerActivity.settings.volumeStep];
    /**
     * The UI Resources.
     */
    private VrUiResources scene;
    /**
     * The Sprites.
     */
    private DwellButton timerSprite;
    private DwellButton buttonSprite;
    private DwellButton iconSprite;
    private DwellButton frameSprite;
    private DwellButton barSprite;
    private DwellButton ringSprite;
    /**
     * Used only as the scale of ringSprite in draw; nothing in this class changes it from 1.
     */
    private float alpha = 1f;
    /**
     * The timer texture.
     */
    private GlTexture timerText;

    /**
     * The countdown state information.
     */
    private int lastSecond = 0;
    /**
     * Both flags are cleared at the start of every tick call, so each holds true only until the
     * next tick; callers must read them between calls.
     */
    private boolean finished = false;
    private boolean alarm = false;
    private Paint paint;

    /**
     * Constructor.
     */
    public CountdownHud(VrUiResources scene) {
        this.scene = scene;

        // The paint is kept as a field because tick reuses it each time it redraws the countdown
        // number.
        Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(tf);
        paint.setTextSize(PlayerLayout.textMetrics[0]);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(scene.getColorDefault());
        paint.setTextAlign(Paint.Align.CENTER);
        // The texture starts empty and is handed to timerSprite below, so later updateTexture
        // calls in tick change what timerSprite shows without building a new sprite.
        timerText = TextRenderer.createText("", paint, PlayerLayout.textMetrics[7], PlayerLayout.textMetrics[1], 0);

        timerSprite = new DwellButton(PlayerLayout.trialTimerSize[0], PlayerLayout.trialTimerSize[1], 0.0F, 0.0F,
                scene.getThumbSize(), timerText, scene.getShortcutPanel());

        buttonSprite = new DwellButton(PlayerLayout.trialListButtonSize[0], PlayerLayout.trialListButtonSize[1], 0.0F, 0.0F,
                scene.getThumbSize(), scene.getListIcon(false), scene.getShortcutPanel());

        iconSprite = new DwellButton(PlayerLayout.trialListLabelSize[0], PlayerLayout.trialListLabelSize[1], 0.0F, 0.0F,
                scene.getVolumeSize(), scene.getListText(), scene.getShortcutPanel());

        // bars has volumeStep slots but is filled up to trialLineCount. trialLineCount must not
        // exceed volumeStep, or this loop and the loops in update and draw go out of bounds.
        for (int k = 0; k < PlayerActivity.settings.trialLineCount; k++) {
            bars[k] = new DwellButton(PlayerLayout.trialMessageLineSize[0], PlayerLayout.trialMessageLineSize[1], 0.0F, 0.0F,
                    scene.getArrowSize(), scene.getTrialLine(k), scene.getShortcutPanel());
        }
        frameSprite = new DwellButton(PlayerLayout.trialTitleSize[0], PlayerLayout.trialTitleSize[1], 0.0F, 0.0F,
                scene.getArrowSize(), scene.getTrialText(), scene.getShortcutPanel());

        barSprite = new DwellButton(PlayerLayout.trialImageSize[0], PlayerLayout.trialImageSize[1], 0.0F, 0.0F,
                scene.getHeadtrackSize(), scene.getTrialImage(), scene.getShortcutPanel());

        ringSprite = new DwellButton(PlayerLayout.trialTimerBgSize[0], PlayerLayout.trialTimerBgSize[1], 0.0F, 0.0F,
                scene.getControllerSize(), scene.getTrialNumBg(), scene.getShortcutPanel());
    }

    /**
     * Update the Countdown Timer and review status.
     */
    public void update(float[] mvpMatrix) {

        // Cleared on every update so the flag stays true only for calls in which the list button
        // is ACTIVE.
        PlayerActivity.settings.hasVideoTrack = false;

        // The sprites are updated before the subtitlesEnabled check, so they keep their state even
        // while the list button is hidden; timerSprite and ringSprite are only drawn, never
        // updated here.
        buttonSprite.update(mvpMatrix);
        iconSprite.update(mvpMatrix);
        frameSprite.update(mvpMatrix);
        barSprite.update(mvpMatrix);

        for (int k = 0; k < PlayerActivity.settings.trialLineCount; k++) {
            bars[k].update(mvpMatrix);
        }

        if (!PlayerActivity.settings.subtitlesEnabled) {
            return;
        }
        if (!PlayerActivity.settings.trace) {
            buttonSprite.setAnimate(true);
            // While the button stays ACTIVE, each update call sets hasVideoTrack and plays the
            // click sound again; INTERMEDIATE shows the highlighted icon without either.
            if (buttonSprite.getState() == PlaybackConfig.ActiveState.ACTIVE) {
                buttonSprite.setTexture(scene.getListIcon(true));
                PlayerActivity.settings.hasVideoTrack = true;

                scene.playClickSound();

            } else if (buttonSprite.getState() == PlaybackConfig.ActiveState.INTERMEDIATE) {
                buttonSprite.setTexture(scene.getListIcon(true));
            } else if (buttonSprite.getState() == PlaybackConfig.ActiveState.INACTIVE) {
                buttonSprite.setTexture(scene.getListIcon(false));
            }
        } else {
            // With trace set, the list button stops animating and is fixed at 0.3 scale, and its
            // dwell state is not read.
            buttonSprite.setAnimate(false);
            buttonSprite.setScale(0.3f);
        }
    }

    /**
     * Draw frame.
     *
     * @param mvpMatrix MVP matrix
     */
    public void draw(float[] mvpMatrix) {
        // Depth testing is off so the panel draws over the scene regardless of depth; later draws
        // cover earlier ones, which is why ringSprite is drawn before the timer number it sits
        // behind.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        if (PlayerActivity.settings.subtitlesEnabled) {
            // Each transform is reset before translating, so positions are set fresh every frame
            // and do not build up.
            buttonSprite.getTransform().reset();
            buttonSprite.getTransform()
                    .translate(PlayerLayout.trialListButtonPos[0], PlayerLayout.trialListButtonPos[1], PlayerLayout.trialListButtonPos[2]);
            buttonSprite.draw(mvpMatrix);
            iconSprite.getTransform().reset();
            iconSprite.getTransform()
                    .translate(PlayerLayout.trialListLabelPos[0], PlayerLayout.trialListLabelPos[1], PlayerLayout.trialListLabelPos[2]);
            iconSprite.draw(mvpMatrix);
        }
        for (int k = 0; k < PlayerActivity.settings.trialLineCount; k++) {
            bars[k].getTransform().reset();
            bars[k].getTransform().translate(PlayerLayout.trialMessagePos[0], PlayerLayout.trialMessagePos[1] - k * 0.192F,
                    PlayerLayout.trialMessagePos[2]);
            bars[k].draw(mvpMatrix);
        }
        frameSprite.getTransform().reset();
        frameSprite.getTransform()
                .translate(PlayerLayout.trialTitlePos[0], PlayerLayout.trialTitlePos[1], PlayerLayout.trialTitlePos[2]);
        frameSprite.draw(mvpMatrix);
        barSprite.getTransform().reset();
        barSprite.getTransform()
                .translate(PlayerLayout.trialImagePos[0], PlayerLayout.trialImagePos[1], PlayerLayout.trialImagePos[2]);
        barSprite.draw(mvpMatrix);
        ringSprite.setScale(alpha);
        // The background ring is drawn at half opacity so it stays behind the number visually.
        ringSprite.setAlpha(0.5f);
        ringSprite.getTransform().reset();
        ringSprite.getTransform()
                .translate(PlayerLayout.trialTimerBgPos[0], PlayerLayout.trialTimerBgPos[1], PlayerLayout.trialTimerBgPos[2]);
        ringSprite.draw(mvpMatrix);
        timerSprite.getTransform().reset();
        timerSprite.getTransform()
                .translate(PlayerLayout.trialTimerPos[0], PlayerLayout.trialTimerPos[1], PlayerLayout.trialTimerPos[2]);
        timerSprite.draw(mvpMatrix);
        // Depth testing is turned back on so 3D drawing after this panel is unaffected.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }


    public boolean isFinished() {
        return finished;
    }

    public boolean isAlarm() {
        return alarm;
    }

    /**
     * Advance the timer once per second.
     *
     * @param mi media item
     */
    public void tick(MediaItem mi) {

        finished = false;
        alarm = false;

        // A second is counted when the clock's second field differs from the one seen last, so
        // tick must be called more often than once a second to count each one; lastSecond starts
        // at 0, so a first call during second 0 counts nothing.
        Calendar cal = Calendar.getInstance();
        int timerSecond = cal.get(Calendar.SECOND);
        if (lastSecond != timerSecond) {
            lastSecond = timerSecond;
            PlayerActivity.settings.elapsedSeconds++;

            // With maxBufferSec 10 and minBufferSec 5: at elapsed 11 scrubbing turns on and alarm
            // is raised only on that step; at 16 the count passes 15, scrubbing turns off, elapsed
            // returns to 0 and finished is raised.
            if (PlayerActivity.settings.elapsedSeconds > PlayerActivity.settings.maxBufferSec) {
                PlayerActivity.settings.scrubbing = true;
                if (PlayerActivity.settings.elapsedSeconds == PlayerActivity.settings.maxBufferSec + 1) {
                    alarm = true;
                }
            }
            if (PlayerActivity.settings.elapsedSeconds > PlayerActivity.settings.maxBufferSec + PlayerActivity.settings.minBufferSec) {
                PlayerActivity.settings.scrubbing = false;
                PlayerActivity.settings.elapsedSeconds = 0;
                finished = true;
            }
            if (PlayerActivity.settings.scrubbing) {
                // The +1 makes the display end at 1: with 10 and 5, elapsed 11 shows 5 and elapsed
                // 15 shows 1; at 16 scrubbing is already off, so no number is drawn.
                int remaining = PlayerActivity.settings.maxBufferSec + PlayerActivity.settings.minBufferSec
                        - PlayerActivity.settings.elapsedSeconds + 1;
                TextRenderer.updateTexture(timerText, Integer.toString(remaining), paint, timerText.getWidth(),
                        timerText.getHeight(), 0);
            }
        }
    }


}
