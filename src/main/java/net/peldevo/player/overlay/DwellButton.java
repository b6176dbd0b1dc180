/*
 * Counts how many consecutive frames a head ray stays on one textured quad and reports that dwell
 * through getState(). It can animate scale and alpha while the dwell builds. update() hit-tests
 * through the transform's matrix and lowers the shared zoom level to nearer hit depths. draw()
 * combines the caller's view-projection with the transform and hands the values, mesh, texture and
 * matrix to the shared shader. Callers position the transform before calling either method.
 */
package net.peldevo.player.overlay;

import android.opengl.Matrix;

import net.gl.geometry.GlTexture;
import net.gl.geometry.MeshBuffers;
import net.gl.geometry.RayTriangleTest;
import net.gl.geometry.SceneVisitor;
import net.gl.geometry.Transform;
import net.peldevo.player.PlayerActivity;
import net.peldevo.player.control.ClampDiffuseDistortionShader;
import net.peldevo.player.layout.PlaybackConfig;

/**
 * Textured button that becomes active when the head ray rests on it for a number of frames.
 */
public class DwellButton {
    private MeshBuffers config;
    private RayTriangleTest hitBox;
    private Transform transform;
    private SceneVisitor shader;
    private GlTexture texture;
    private float[] texCoords;
    private float[] mvpMatrix = new float[16];

    private float scale = 1;
    private float alpha = 1;
    private float glow = 1;
    private boolean animate = false;
    private boolean pulse = false;

    public int holdFrames = 60;
    /**
     * With hold and release both at 60, a steady gaze reaches ACTIVE at update 60, wraps to 0 at
     * update 121 and fires again at update 181.
     */
    public int releaseFrames = 60;
    private int frameCount = 0;
    private boolean activated = false;

    /**
     * @param width  added to x for the hit box
     * @param height added to y for the hit box
     */
    public DwellButton(float x, float y, float width, float height,
                       MeshBuffers config,
                       GlTexture texture,
                       ClampDiffuseDistortionShader shader){
        texCoords = new float[]{0,0,1,1};

        this.config = config;
        this.texture = texture;
        this.shader = shader;

        // Hit-box dimensions are the base size plus width and height, so passing 0 for both
        // matches the drawn quad.
        hitBox = new RayTriangleTest(width+x, height+y);
        transform = new Transform();
        transform.scaleBase(x, y, 1f);
    }

    public void draw(float[] vpMatrix){
        Matrix.multiplyMM(mvpMatrix, 0, vpMatrix, 0, transform.getCombinedMatrix(), 0); // view-projection * model matrix
        shader.setFloat(scale);
        shader.setScale(alpha);
        shader.setIntensity(glow);
        shader.setColor(texCoords);
        shader.drawMesh(config);
        shader.setMatrix(texture);
        shader.setVector(mvpMatrix);
    }

    public boolean update(float[] headRay){
        boolean hit = hitBox.intersectRay(transform.getMatrix(), headRay);
        if(hit){
            float[] result = hitBox.getResult();
            // Only a nearer hit replaces the zoom level, so after several buttons update it holds
            // the smallest hit depth among them.
            if(result[2] < PlayerActivity.settings.getZoomLevel()){
                PlayerActivity.settings.setZoomLevel(result[2]);
            }
            frameCount++;
        }else{
            frameCount = 0;
        }
        if(frameCount == holdFrames){
            activated = true;
        }
        if(frameCount > holdFrames + releaseFrames){
            frameCount = 0;
        }
        if(animate || pulse){
            if(frameCount <= 0 || frameCount >= holdFrames){
                scale = 1;
                alpha = 1;
            }else{
                // frameCount 1 , scaled lower limit == 0
                // frameCount holdFrames-1, scaled upper limit == 1
                float cycles = 5;
                float phase = (float) (frameCount - 1) / (holdFrames - 2);
                // The linear phase is squared, multiplied by cycles and wrapped to its fraction,
                // giving five ramps that quicken toward holdFrames. With 60 at frame 30: 29/58 =
                // 0.5, 5*0.25 = 1.25, fraction 0.25, so scale 0.25 and alpha 0.475.
                phase = cycles*phase*phase;
                phase = phase - (float) Math.floor(phase);
                if(animate) scale = phase;
                if(pulse) alpha = 0.3f + 0.7f * phase;
            }
        }
        return hit;
    }

    public PlaybackConfig.ActiveState getState(){
        if(frameCount == 0) return PlaybackConfig.ActiveState.INACTIVE;
        if(frameCount < holdFrames)return PlaybackConfig.ActiveState.INTERMEDIATE;
        // ACTIVE appears only on the update where the count equals holdFrames, so callers see it
        // for one frame per dwell; the release window reads as INACTIVE.
        if(frameCount == holdFrames)return PlaybackConfig.ActiveState.ACTIVE;
        return PlaybackConfig.ActiveState.INACTIVE;
    }

    public Transform getTransform(){
        return transform;
    }

    public RayTriangleTest getHitBox(){return hitBox;}

    public float getScale(){return scale;}

    public void setTexture(GlTexture texture){
        this.texture = texture;
    }

    public void setScale(float scale){this.scale = scale;}

    public void setGlow(float glow){
        this.glow = glow;
    }

    public void setAlpha(float alpha){
        this.alpha = alpha;
    }

    public void setAnimate(boolean animate){
        this.animate = animate;
        // Full scale is restored here because update() stops rewriting it once animation is off.
        if(!animate) this.scale = 1;
    }

    public void setPulse(boolean pulse){
        this.pulse = pulse;
    }

    public void setTexCoords(float[] coord){
        this.texCoords = coord;
    }

    public void setHoldFrames(int holdFrames){
        this.holdFrames = holdFrames;
    }

    public void setReleaseFrames(int releaseFrames){
        this.releaseFrames = releaseFrames;
    }

}
