/*
 * Draws the video frame quad in the headset view, choosing its mesh, texture-coordinate window and
 * model matrix from the global AppSettings projection mode and stereo layout plus per-frame player
 * flags. selectTexture, applyMerge and setZoom prepare the state (mesh, the two texture windows,
 * stretch and zoom) that draw, drawShadow, drawIndicator and hitTest read. draw either renders
 * stacked overlay layers described in AppSettings and returns, or renders the single quad with a
 * mode-specific matrix and, in modeA, the indicator frame on top. hitTest works only after
 * selectTexture has seen modeA, and lowers the shared zoom level to the smallest hit value.
 */
package net.peldevo.player.hud;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import net.gl.geometry.GlTexture;
import net.gl.geometry.MeshBuffers;
import net.gl.geometry.RayTriangleTest;
import net.gl.geometry.SceneVisitor;
import net.gl.geometry.TextRenderer;
import net.gl.geometry.Transform;
import net.vr.config.AppSettings;
import net.vr.config.DistortionParams;
import net.peldevo.player.PlayerActivity;
import net.peldevo.player.control.VrUiResources;
import net.peldevo.player.overlay.DwellButton;
import net.peldevo.player.layout.PlaybackConfig;

public class FrameRenderer {
    /**
     * Set true only when selectTexture sees modeA; hitTest does nothing while it is false.
     */
    private boolean selected = false;

    /**
     * Horizontal factor set by applyMerge. It multiplies x together with zoom in draw's default
     * branch, the hit quad, the shadow and the indicator.
     */
    private float stretch = 1.0f;
    private float zoom = 1.0f;

    /**
     * Scratch matrices overwritten on every draw path, never accumulated across calls.
     */
    private float[] modelMatrix = new float[16];
    /**
     * Texture windows in the form u offset, v offset, width, height; each holds one half of a
     * stereo frame. For subModeB they become 0,0,0.5,1 and 0.5,0,0.5,1.
     */
    private float[] texCoordsNormal = {0.0F, 0.0F, 1.0F, 1.0F};
    private float[] texCoordsFlipped = {0.0F, 0.0F, 1.0F, 1.0F};
    private float[] texCoordsDefault = {0.0F, 0.0F, 1.0F, 1.0F};
    private float alpha = 1.0f;

    /**
     * Compared with AppSettings.projectionMode. setZoom, applyMerge and selectTexture leave their
     * state unchanged for a value matching none of these, while draw sends any value other than
     * modeB or modeC to its default branch.
     */
    private int modeA = 0;
    private int modeB = 1;
    private int modeC = 2;
    /**
     * Compared with AppSettings.stereoLayout; orientation is compared with AppSettings.orientation
     * in applyMerge.
     */
    private int subModeA = 0;
    private int subModeB = 1;
    private int subModeC = 2;
    private int orientation = 0;

    /**
     * Quad drawers taken from the resources: quadRenderer draws the overlay tracks,
     * quadRendererAlt the overlay faces, quadNormal the regular frame and shadowQuad the shadow.
     */
    private SceneVisitor quadRenderer;
    private SceneVisitor quadRendererAlt;
    private SceneVisitor quadNormal;
    private SceneVisitor shadowQuad;

    /**
     * A 1x1 intersection quad, scaled through hitPoint in hitTest.
     */
    private RayTriangleTest hitArea;
    private Transform hitPoint;

    /**
     * Mesh chosen by selectTexture for the current projection mode; it starts as the modeA mesh.
     */
    private MeshBuffers currentTexture;

    /**
     * texture is assigned only in the constructor; mask can be replaced through setMask.
     */
    private GlTexture texture;
    private GlTexture mask;

    /**
     * Takes shared meshes, panels and textures from the resources. The indicator is a 1x1 button
     * using the alpha-frame texture, sized to the frame in drawIndicator.
     */
    public FrameRenderer(VrUiResources owner) {
        renderer = owner;
        currentTexture = renderer.getSmallIconSize();
        texture = TextRenderer.getDefaultTexture();
        mask = renderer.getDefaultThumbnail();
        quadNormal = renderer.getControllerPanel();
        shadowQuad = renderer.getSubtitlePanel();
        hitArea = new RayTriangleTest(1.0F, 1.0F);
        hitPoint = new Transform();
        quadRenderer = renderer.getNetworkPanel();
        quadRendererAlt = renderer.getTrialPanel();
        indicator = new DwellButton(1.0F, 1.0F, 0.0F, 0.0F, renderer.getSmallIconSize(), renderer.getAlphaFrame(), renderer.getShortcutPanel());
    }

    /**
     * Field initialisers run before the constructor body wherever they are written, so the
     * constructor's assignment replaces this null, not the other way round.
     */
    private VrUiResources renderer = null;
    private float[] mvpMatrix = new float[16];
    private boolean visible = true;
    private DwellButton indicator;

    /**
     * Only modeA keeps the requested zoom; modes B and C pin it to 1.0, which matches draw
     * applying zoom only on its default branch.
     */
    public void setZoom(float zoom) {
        if (AppSettings.projectionMode == modeA) {
            this.zoom = zoom;
        }
        if (AppSettings.projectionMode == modeB) {
            this.zoom = 1.0f;
        }
        if (AppSettings.projectionMode == modeC) {
            this.zoom = 1.0f;
        }
    }

    /**
     * Computes stretch from z; merge is only logged. With the matching orientation the factor
     * depends on the layout: z = 1.5 gives 1.5 for subModeA, 0.75 for subModeB and 3.0 for
     * subModeC. Any other orientation uses z unchanged, and modes B and C pin stretch to 1.0.
     */
    public void applyMerge(float z, int merge) {
        Log.v("", "##########   MERGE " + merge);

        if (AppSettings.projectionMode == modeA) {

            if (AppSettings.orientation == orientation) {
                if (AppSettings.stereoLayout == subModeA) {
                    this.stretch = 1.0f * z;
                }

                if (AppSettings.stereoLayout == subModeB) {
                    this.stretch = 0.5f * z;
                }

                if (AppSettings.stereoLayout == subModeC) {
                    this.stretch = 2f * z;
                }
            } else {
                this.stretch = z;
            }
        }

        if (AppSettings.projectionMode == modeB) {
            this.stretch = 1.0f;
        }
        if (AppSettings.projectionMode == modeC) {
            this.stretch = 1.0f;
        }
    }

    /**
     * Picks the mesh per mode (small, medium or rotated icon size) and the two texture windows per
     * layout. The windows are the same in all three modes; only the mesh and the selected flag
     * differ. subModeA uses the full frame for both windows, subModeB splits it along u and
     * subModeC along v.
     */
    public void selectTexture() {

        if (AppSettings.projectionMode == modeA) {
            selected = true;
            currentTexture = renderer.getSmallIconSize();
            if (AppSettings.stereoLayout == subModeA) {
                texCoordsNormal[0] = 0.0F;
                texCoordsNormal[1] = 0.0F;
                texCoordsNormal[2] = 1.0F;
                texCoordsNormal[3] = 1.0F;
                texCoordsFlipped[0] = 0.0F;
                texCoordsFlipped[1] = 0.0F;
                texCoordsFlipped[2] = 1.0F;
                texCoordsFlipped[3] = 1.0F;
            } else if (AppSettings.stereoLayout == subModeB) {
                texCoordsNormal[0] = 0.0F;
                texCoordsNormal[1] = 0.0F;
                texCoordsNormal[2] = 0.5F;
                texCoordsNormal[3] = 1.0F;
                texCoordsFlipped[0] = 0.5F;
                texCoordsFlipped[1] = 0.0F;
                texCoordsFlipped[2] = 0.5F;
                texCoordsFlipped[3] = 1.0F;
            } else if (AppSettings.stereoLayout == subModeC) {
                texCoordsNormal[0] = 0.0F;
                texCoordsNormal[1] = 0.0F;
                texCoordsNormal[2] = 1.0F;
                texCoordsNormal[3] = 0.5F;
                texCoordsFlipped[0] = 0.0F;
                texCoordsFlipped[1] = 0.5F;
                texCoordsFlipped[2] = 1.0F;
                texCoordsFlipped[3] = 0.5F;
            }
        }

        if (AppSettings.projectionMode == modeB) {
            selected = false;
            currentTexture = renderer.getMediumIconSize();
            if (AppSettings.stereoLayout == subModeA) {
                texCoordsNormal[0] = 0.0F;
                texCoordsNormal[1] = 0.0F;
                texCoordsNormal[2] = 1.0F;
                texCoordsNormal[3] = 1.0F;
                texCoordsFlipped[0] = 0.0F;
                texCoordsFlipped[1] = 0.0F;
                texCoordsFlipped[2] = 1.0F;
                texCoordsFlipped[3] = 1.0F;
            } else if (AppSettings.stereoLayout == subModeB) {
                texCoordsNormal[0] = 0.0F;
                texCoordsNormal[1] = 0.0F;
                texCoordsNormal[2] = 0.5F;
                texCoordsNormal[3] = 1.0F;
                texCoordsFlipped[0] = 0.5F;
                texCoordsFlipped[1] = 0.0F;
                texCoordsFlipped[2] = 0.5F;
                texCoordsFlipped[3] = 1.0F;
            } else if (AppSettings.stereoLayout == subModeC) {
                texCoordsNormal[0] = 0.0F;
                texCoordsNormal[1] = 0.0F;
                texCoordsNormal[2] = 1.0F;
                texCoordsNormal[3] = 0.5F;
                texCoordsFlipped[0] = 0.0F;
                texCoordsFlipped[1] = 0.5F;
                texCoordsFlipped[2] = 1.0F;
                texCoordsFlipped[3] = 0.5F;
            }
        }

        if (AppSettings.projectionMode == modeC) {
            selected = false;
            currentTexture = renderer.getRotatedIconSize();
            if (AppSettings.stereoLayout == subModeA) {
                texCoordsNormal[0] = 0.0F;
                texCoordsNormal[1] = 0.0F;
                texCoordsNormal[2] = 1.0F;
                texCoordsNormal[3] = 1.0F;
                texCoordsFlipped[0] = 0.0F;
                texCoordsFlipped[1] = 0.0F;
                texCoordsFlipped[2] = 1.0F;
                texCoordsFlipped[3] = 1.0F;
            } else if (AppSettings.stereoLayout == subModeB) {
                texCoordsNormal[0] = 0.0F;
                texCoordsNormal[1] = 0.0F;
                texCoordsNormal[2] = 0.5F;
                texCoordsNormal[3] = 1.0F;
                texCoordsFlipped[0] = 0.5F;
                texCoordsFlipped[1] = 0.0F;
                texCoordsFlipped[2] = 0.5F;
                texCoordsFlipped[3] = 1.0F;
            } else if (AppSettings.stereoLayout == subModeC) {
                texCoordsNormal[0] = 0.0F;
                texCoordsNormal[1] = 0.0F;
                texCoordsNormal[2] = 1.0F;
                texCoordsNormal[3] = 0.5F;
                texCoordsFlipped[0] = 0.0F;
                texCoordsFlipped[1] = 0.5F;
                texCoordsFlipped[2] = 1.0F;
                texCoordsFlipped[3] = 0.5F;
            }
        }
    }

    /**
     * The hit target mirrors the modeA quad at depth -10; with stretch 1 and zoom 1 it spans 25.6
     * by 25.6 units (2 x 12.8).
     */
    public void hitTest(float[] projMatrix) {
        if (!selected) {
            return;
        }

        hitPoint.reset();
        hitPoint.translate(0.0F, 0.0F, -10.0F);
        hitPoint.scale(2.0f * stretch * zoom * 12.8F, 2.0f * zoom * 12.8F, 1.0F);

        if (this.hitArea.intersectRay(this.hitPoint.getMatrix(), projMatrix)) {
            float[] hit = this.hitArea.getResult();

            // Keeps the smallest third result component seen, so this call can only lower the zoom
            // level.
            if (hit[2] < PlayerActivity.settings.getZoomLevel()) {
                PlayerActivity.settings.setZoomLevel(hit[2]);
            }
        }
    }

    /**
     * Has two exclusive paths: the overlay-layer path, taken when specialEnabled is set and the
     * source is not STREAMING, and the regular single-quad path.
     */
    public void draw(float[] projMatrix) {
        if (!visible) {
            return;
        }

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        if (AppSettings.specialEnabled && PlayerActivity.settings.sourceType != PlaybackConfig.SourceType.STREAMING) {
            // specialDuration is the base yaw in degrees passed to rotateM; in modeB the
            // seek-derived yaw is added the same way as on the regular path.
            float yaw = AppSettings.specialDuration;
            float[] layerTexCoords = this.texCoordsNormal;
            // Right-eye case: when scrubbing, forceRefresh and videoReady are all unset and the
            // eye side is RIGHT, the other texture window and the face textures are used.
            if (!PlayerActivity.settings.scrubbing && !PlayerActivity.settings.forceRefresh && !PlayerActivity.settings.videoReady && DistortionParams.eyeSide == DistortionParams.Side.RIGHT) {
                layerTexCoords = this.texCoordsFlipped;
            }
            if (AppSettings.projectionMode == modeB) {
                yaw += PlayerActivity.settings.seekFraction * 57.295776F;
            }
            Matrix.setIdentityM(this.modelMatrix, 0);
            Matrix.rotateM(this.modelMatrix, 0, yaw, 0.0F, 1.0F, 0.0F);
            Matrix.multiplyMM(this.mvpMatrix, 0, projMatrix, 0, this.modelMatrix, 0);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            // Standard alpha blending for the layers; it is changed to GL_ONE with
            // GL_ONE_MINUS_SRC_ALPHA before returning.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            int layer;
            // Draws one track quad per entry up to specialTrackCount, each with the medium mesh,
            // its own colour matrix and texture, and the same rotated mvpMatrix. The AppSettings
            // arrays must hold at least that many entries.
            for (layer = 0; layer < AppSettings.specialTrackCount; ++layer) {
                this.quadRenderer.setFloat(this.alpha);
                this.quadRenderer.setColor(AppSettings.specialTrackMatrices[layer]);
                this.quadRenderer.drawMesh(this.renderer.getMediumIconSize());
                this.quadRenderer.setMatrix(AppSettings.specialTrackTextures[layer]);
                if (!PlayerActivity.settings.scrubbing && !PlayerActivity.settings.forceRefresh && !PlayerActivity.settings.videoReady && DistortionParams.eyeSide == DistortionParams.Side.RIGHT) {
                    this.quadRenderer.setMatrix(AppSettings.specialFaceTextures[layer]);
                }

                this.quadRenderer.setVector(this.mvpMatrix);
            }

            // Face quads also take the chosen texture window, and always use this class's texture.
            for (layer = 0; layer < AppSettings.specialFaceCount; ++layer) {
                // with two or more overlays the texture is split into a top and bottom half
                if (AppSettings.specialFaceCount >= 2) {
                    // This writes into a copy of the texCoords array, so the overlay split does
                    // not persist into later frames and calls to draw.
                    layerTexCoords = layerTexCoords.clone();
                    layerTexCoords[3] = 0.5F;
                    // Layer 1 takes the half starting at v 0.5 and every other layer the half at v
                    // 0, so with three faces layers 0 and 2 share the same half.
                    if (layer == 1) {
                        layerTexCoords[1] = 0.5F;
                    } else {
                        layerTexCoords[1] = 0.0F;
                    }
                }

                this.quadRendererAlt.setFloat(this.alpha);
                this.quadRendererAlt.setColor(AppSettings.specialFaceMatrices[layer]);
                this.quadRendererAlt.setPosition(layerTexCoords);
                this.quadRendererAlt.drawMesh(this.renderer.getMediumIconSize());
                this.quadRendererAlt.setMatrix(this.texture);
                this.quadRendererAlt.setVector(this.mvpMatrix);
            }

            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            // Returns here, so the regular quad and the indicator are not drawn on this path.
            return;
        }

        // The starting window is Normal, unless the layout's swap flag is set, which picks
        // Flipped.
        MeshBuffers currentMesh = currentTexture;
        float[] texCoords = texCoordsNormal;

        if (AppSettings.stereoLayout == subModeB && AppSettings.sideBySideSwapped) {
            texCoords = texCoordsFlipped;
        }

        if (AppSettings.stereoLayout == subModeC && AppSettings.topBottomSwapped) {
            texCoords = texCoordsFlipped;
        }

        // For the right eye the choice is reversed: Flipped by default, Normal when swapped.
        // Example: subModeB with sideBySideSwapped on the right eye ends with Normal, 0,0,0.5,1.
        if (!PlayerActivity.settings.scrubbing && !PlayerActivity.settings.forceRefresh && !PlayerActivity.settings.videoReady && DistortionParams.eyeSide == DistortionParams.Side.RIGHT) {
            texCoords = texCoordsFlipped;
            if (AppSettings.stereoLayout == subModeB && AppSettings.sideBySideSwapped) {
                texCoords = texCoordsNormal;
            }
            if (AppSettings.stereoLayout == subModeC && AppSettings.topBottomSwapped) {
                texCoords = texCoordsNormal;
            }
        }

        // muteOnBackground forces the same right-eye choice without the scrubbing, forceRefresh
        // and videoReady checks.
        if (PlayerActivity.settings.muteOnBackground && (DistortionParams.eyeSide == DistortionParams.Side.RIGHT || DistortionParams.eyeSide == DistortionParams.Side.RIGHT)) {
            texCoords = texCoordsFlipped;
            if (AppSettings.stereoLayout == subModeB && AppSettings.sideBySideSwapped) {
                texCoords = texCoordsNormal;
            }
            if (AppSettings.stereoLayout == subModeC && AppSettings.topBottomSwapped) {
                texCoords = texCoordsNormal;
            }
        }

        // Only the default branch applies rollAngle and the stretch and zoom scale; modeB only
        // yaws, and modeC only flips when its condition holds.
        if (AppSettings.projectionMode == modeB) {
            // radians to degrees
            float yawDegrees = PlayerActivity.settings.seekFraction * 57.295776F;
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.rotateM(modelMatrix, 0, yawDegrees, 0.0F, 1.0F, 0.0F);
            // A 180 degree turn about Z flips the image when verbose is set and subtitles are off;
            // modeC and the default branch also flip when verbose and dataSaver are both set.
            if (PlayerActivity.settings.verbose && !PlayerActivity.settings.subtitlesEnabled) {
                Matrix.rotateM(modelMatrix, 0, 180.0F, 0.0F, 0.0F, 1.0F);
            }
            Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, modelMatrix, 0);
        } else if (AppSettings.projectionMode == modeC) {
            Matrix.setIdentityM(modelMatrix, 0);
            if ((PlayerActivity.settings.verbose && PlayerActivity.settings.dataSaver || PlayerActivity.settings.verbose && !PlayerActivity.settings.subtitlesEnabled)) {
                Matrix.rotateM(modelMatrix, 0, 180.0F, 0.0F, 0.0F, 1.0F);
            }
            Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, modelMatrix, 0);
        } else {
            Matrix.setIdentityM(modelMatrix, 0);
            // The roll about -Z comes first, then the optional flip, then the scale; the matrix is
            // post-multiplied, so the stretch acts along the quad's own x axis, which is then
            // rolled.
            Matrix.rotateM(modelMatrix, 0, AppSettings.rollAngle, 0.0F, 0.0F, -1.0F);
            if (PlayerActivity.settings.verbose && (PlayerActivity.settings.dataSaver || !PlayerActivity.settings.subtitlesEnabled)) {
                Matrix.rotateM(modelMatrix, 0, 180.0F, 0.0F, 0.0F, 1.0F);
            }
            Matrix.scaleM(modelMatrix, 0, stretch * zoom, zoom, 1.0F);
            Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, modelMatrix, 0);
        }

        // The overlay quads use the same call order; here alpha goes to setFloat and the texture
        // window to setColor.
        quadNormal.setFloat(alpha);
        quadNormal.setColor(texCoords);
        quadNormal.drawMesh(currentMesh);
        quadNormal.setMatrix(texture);
        quadNormal.setVector(mvpMatrix);

        // The indicator uses the plain projection matrix with its own transform, so it gets no
        // flip.
        if (AppSettings.projectionMode == modeA) {
            drawIndicator(projMatrix);
        }

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * Draws the mask over the current mesh with only the stretch and zoom scale: no roll, flip or
     * yaw, no visible check and no change to depth state.
     */
    public void drawShadow(float[] projMatrix) {
        MeshBuffers currentMesh = currentTexture;

        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.scaleM(modelMatrix, 0, stretch * zoom, zoom, 1.0F);
        Matrix.multiplyMM(mvpMatrix, 0, projMatrix, 0, modelMatrix, 0);

        shadowQuad.drawMesh(currentMesh);
        shadowQuad.setMatrix(mask);
        shadowQuad.setVector(mvpMatrix);
    }

    /**
     * Builds the same roll and scale as draw's default branch on the button's transform, which is
     * reset on each call so nothing accumulates.
     */
    public void drawIndicator(float[] projMatrix) {
        indicator.getTransform().reset();
        indicator.getTransform().rotate(0.0f, 0.0f, -1.0f, AppSettings.rollAngle);
        indicator.getTransform().scale(stretch * zoom, zoom, 1.0f);
        indicator.draw(projMatrix);
    }

    /**
     * Only draw checks this; drawShadow, drawIndicator and hitTest ignore it.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Used by the regular and overlay quads; drawShadow and the indicator do not use it.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * Returns the TextRenderer default texture assigned in the constructor.
     */
    public GlTexture getTexture() {
        return texture;
    }

    /**
     * A null argument is ignored and the previous mask stays.
     */
    public void setMask(GlTexture customMask) {
        if (customMask != null) {
            mask = customMask;
        }
    }
}
