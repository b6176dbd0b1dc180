package net.peldevo.player.overlay;

import android.opengl.Matrix;

import net.gl.geometry.GlTexture;
import net.gl.geometry.MeshBuffers;
import net.gl.geometry.RayTriangleTest;
import net.gl.geometry.SceneVisitor;
import net.gl.geometry.Transform;
import net.peldevo.player.PlayerActivity;
import net.peldevo.player.control.OffsetScaleDistortionShader;
import net.peldevo.player.layout.PlaybackConfig;

/**
 * Target that becomes active when the head ray rests on it for 60 frames.
 */
public class DwellTarget {

    private MeshBuffers anchor = null;

    private RayTriangleTest hitBox;
    private Transform transform;
    private SceneVisitor shader;
    private GlTexture cursor;
    private float[] mvpMatrix = new float[16];
    private float[] offset = {0, 0};
    private float[] scale = {1, 1};

    private int frames = 0;
    private boolean busy = false;

    /**
     * @param width  added to x for the hit box
     * @param height added to y for the hit box
     * @param anchor mesh to draw
     * @param cursor texture to draw on the mesh
     */
    public DwellTarget(float x, float y, float width, float height,
                       MeshBuffers anchor,
                       GlTexture cursor, OffsetScaleDistortionShader shader) {
        this.anchor = anchor;
        this.cursor = cursor;

        hitBox = new RayTriangleTest(width + x, height + y);
        transform = new Transform();
        transform.scaleBase(x, y, 1f);

        this.shader = shader;
    }

    /**
     * @param vpMatrix composite projection and view matrix
     */
    public void draw(float[] vpMatrix) {
        Matrix.multiplyMM(mvpMatrix, 0, vpMatrix, 0, transform.getCombinedMatrix(), 0); // view-projection * model matrix
        // The shader receives scale, then offset, then mesh, texture and matrix, in that order.
        shader.setColor(scale);
        shader.setPosition(offset);
        shader.drawMesh(anchor);
        shader.setMatrix(cursor);
        shader.setVector(mvpMatrix);
        busy = false;
    }

    /**
     * @param headRay head ray used for the hit test
     * @return whether the ray hits the target
     */
    public boolean update(float[] headRay) {

        // a second hit test before the next draw resets the dwell count
        if (busy) {
            frames = 0;
            return false;
        }
        busy = true;

        boolean hit = hitBox.intersectRay(transform.getMatrix(), headRay);
        if (hit) {
            float[] result = hitBox.getResult();
            // Keeps the nearest hit depth in the shared zoom level, as DwellButton does.
            if (result[2] < PlayerActivity.settings.getZoomLevel()) {
                PlayerActivity.settings.setZoomLevel(result[2]);
            }

            frames++;
        } else {
            frames = 0;
        }

        // The 60-frame dwell is fixed; ACTIVE holds for one frame at count 60 and the next hit
        // frame restarts from 0.
        if (frames > 60) {
            frames = 0;
        }

        return hit;
    }

    public PlaybackConfig.ActiveState getState() {
        if (frames == 0) return PlaybackConfig.ActiveState.INACTIVE;
        if (frames < 60) return PlaybackConfig.ActiveState.INTERMEDIATE;
        if (frames == 60) return PlaybackConfig.ActiveState.ACTIVE;
        // Not reachable, since update resets counts above 60.
        return PlaybackConfig.ActiveState.INACTIVE;
    }

    public Transform getTransform() {
        return transform;
    }

    // positionScale holds the scale {x, y} followed by the offset {x, y}
    public void setImage(GlTexture texture, float[] positionScale) {
        this.cursor = texture;
        scale[0] = positionScale[0];
        scale[1] = positionScale[1];
        offset[0] = positionScale[2];
        offset[1] = positionScale[3];
    }

}
