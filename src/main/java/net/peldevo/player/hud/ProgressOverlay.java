/*
 * Draws a loading overlay one unit in front of the view: a centre dot, a ring that turns 3 degrees
 * on each drawn frame with a caption beneath it, and a label reading the title plus
 * settings.layoutMode as a percentage. Flags set through the setters gate each part; hudVisible is
 * stored but not read here. settings.selectedTrack serves as a frame counter for the label: draw
 * counts it up from any value of 0 or more and hides the label once it reaches 120. render calls
 * updateText, which redraws the label texture only when the percentage changes. When
 * settings.verbose is set, every part is turned half a turn and the vertical offsets are flipped.
 */
package net.peldevo.player.hud;

import android.graphics.Paint;
import android.opengl.GLES20;

import net.gl.geometry.GlTexture;
import net.gl.geometry.TextRenderer;
import net.peldevo.player.PlayerActivity;
import net.peldevo.player.control.VrUiResources;
import net.peldevo.player.layout.PlayerLayout;
import net.peldevo.player.overlay.DwellButton;

/**
 * The Media Progress Overlay.
 */
public class ProgressOverlay {
    /**
     * The text paint.
     */
    private Paint paint;
    /**
     * The Sprites.
     */
    private DwellButton bgSprite = null;
    private DwellButton labelSprite = null;
    private DwellButton ringSprite = null;
    private DwellButton shadowSprite = null;
    /**
     * The label texture.
     */
    private GlTexture textBitmap;
    private boolean ringsVisible = true;
    private boolean bgVisible = true;
    private boolean labelVisible = true;
    private boolean hudVisible = true;
    /**
     * The label prefix.
     */
    private String title;
    /**
     * Grows by 3 on each drawn frame while the ring is shown, one full turn every 120 frames.
     */
    private float ringAngle = 0;
    /**
     * Starts at -1 so the first updateText call with a real percentage builds the label text.
     */
    private int lastPercent = -1;

    /**
     * Constructor.
     *
     * @param scene the scene
     */
    public ProgressOverlay(VrUiResources scene) {
        paint = scene.getTextPaint();
        // The label texture starts empty; updateText writes into this same texture, which
        // labelSprite shows.
        textBitmap = TextRenderer.createText("", paint, PlayerLayout.textMetrics[4], PlayerLayout.textMetrics[0], 0);
        title = scene.getVolumeLabel();
        bgSprite = new DwellButton(0.03F, 0.03F, 0.0F, 0.0F, scene.getControllerSize(), scene.getPointerActive(),
                scene.getShortcutPanel());
        labelSprite = new DwellButton(PlayerLayout.volumeLabelSize[0], PlayerLayout.volumeLabelSize[1], 0.0F, 0.0F,
                scene.getControllerSize(), textBitmap, scene.getShortcutPanel());
        ringSprite = new DwellButton(0.06F, 0.06F, 0.0F, 0.0F, scene.getControllerSize(), scene.getLoadingImage(),
                scene.getShortcutPanel());
        shadowSprite = new DwellButton(PlayerLayout.loadingTextSize[0], PlayerLayout.loadingTextSize[1], 0.0F, 0.0F,
                scene.getControllerSize(), scene.getLoadingText(), scene.getShortcutPanel());
    }

    /**
     * Draw frame.
     *
     * @param mvpMatrix MVP matrix
     */
    public void draw(float[] mvpMatrix) {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // The current zoom level scales every sprite, so the overlay grows and shrinks with it.
        float gzoom = PlayerActivity.settings.getZoomLevel();

        if (bgVisible) {
            bgSprite.getTransform().reset();
            bgSprite.getTransform().scale(gzoom, gzoom, gzoom);
            bgSprite.getTransform().translate(0.0F, 0.0F, -1F);
            if (PlayerActivity.settings.verbose) {
                bgSprite.getTransform().rotate(0f, 0f, 1f, 180f);
            }
            bgSprite.draw(mvpMatrix);
        }

        if (ringsVisible) {
            ringAngle += 3.0f;
            ringSprite.getTransform().reset();
            ringSprite.getTransform().scale(gzoom, gzoom, gzoom);
            ringSprite.getTransform().translate(0.0F, 0.0F, -1F);
            ringSprite.getTransform().rotate(0f, 0f, -1f, ringAngle);
            if (PlayerActivity.settings.verbose) {
                ringSprite.getTransform().rotate(0f, 0f, 1f, 180f);
            }
            ringSprite.draw(mvpMatrix);
            shadowSprite.getTransform().reset();
            shadowSprite.getTransform().scale(gzoom, gzoom, gzoom);
            if (PlayerActivity.settings.verbose) {
                // In verbose mode the caption's offset is mirrored to +0.05 along with the half
                // turn, instead of -0.05.
                shadowSprite.getTransform().translate(0.0F, 0.05F, -1F);
                shadowSprite.getTransform().rotate(0f, 0f, 1f, 180f);
            } else {
                shadowSprite.getTransform().translate(0.0F, -0.05F, -1F);
            }
            shadowSprite.draw(mvpMatrix);
        }
        // Counting from 0, the label is shown on 119 draws; on the 120th the count reaches 120,
        // the label is hidden and the counter returns to -1 until it is set again.
        if (PlayerActivity.settings.selectedTrack >= 0) {
            labelVisible = true;
            PlayerActivity.settings.selectedTrack++;
        }
        if (PlayerActivity.settings.selectedTrack >= 120) {
            // labelVisible then stays false until selectedTrack is set to 0 or more again, or
            // setAllVisible(true) is called.
            labelVisible = false;
            PlayerActivity.settings.selectedTrack = -1;
        }
        if (labelVisible) {
            labelSprite.getTransform().reset();
            labelSprite.getTransform().scale(gzoom, gzoom, gzoom);
            if (PlayerActivity.settings.verbose) {
                labelSprite.getTransform().translate(0.0F, 0.075F, -1F);
                labelSprite.getTransform().rotate(0f, 0f, 1f, 180f);
            } else {
                labelSprite.getTransform().translate(0.0F, -0.075F, -1F);
            }
            labelSprite.draw(mvpMatrix);
        }
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * Render frame.
     *
     * @param mvpMatrix MVP matrix
     */
    public void render(float[] mvpMatrix) {
        updateText();
    }

    /**
     * Update text.
     */
    public void updateText() {
        // -1 means no label is being shown, so the texture is not rebuilt.
        if (PlayerActivity.settings.selectedTrack == -1) {
            return;
        }
        if (lastPercent != PlayerActivity.settings.layoutMode) {
            lastPercent = PlayerActivity.settings.layoutMode;
            String lb;

            // For layoutMode 40 the label reads the title followed by " 40%".
            lb = title + " " + PlayerActivity.settings.layoutMode + "%";
            // The colour is set to white before drawing because the paint comes from the scene
            // rather than being made here.
            paint.setColor(0xFFFFFFFF);
            TextRenderer.updateTexture(textBitmap, lb, paint, textBitmap.getWidth(), textBitmap.getHeight(), 0);
        }
    }

    /**
     * Set bg visibility.
     *
     * @param bgVisible visible
     */
    public void setBgVisible(boolean bgVisible) {
        this.bgVisible = bgVisible;
    }

    /**
     * Set rings visibility.
     *
     * @param ringsVisible visible
     */
    public void setRingsVisible(boolean ringsVisible) {
        this.ringsVisible = ringsVisible;
    }

    /**
     * Set all visibility.
     *
     * @param allVisible visible
     */
    public void setAllVisible(boolean allVisible) {
        // Unlike the single setters, this also sets the label flag; draw may still switch the
        // label on or off through the selectedTrack counter.
        this.bgVisible = allVisible;
        this.ringsVisible = allVisible;
        this.labelVisible = allVisible;
    }

    /**
     * Set status visibility.
     *
     * @param hudVisible visible
     */
    public void setHudVisible(boolean hudVisible) {
        this.hudVisible = hudVisible;
    }
}
