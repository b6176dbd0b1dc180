/*
 * All state is static and shared by every test in the JVM; PlayerLaunch.prepare clears calls,
 * while uniform locations persist. A draw is tagged as video from the texture target bound last,
 * and videoMvp takes the matrix from the last glUniformMatrix4fv call before that draw.
 */
package net.peldevo.player;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Test shadow: GL does nothing under Robolectric, so this records the calls a frame makes (viewports,
 * uniforms by name, draws; "draw video" when the video's external texture is bound) as text lines, and
 * keeps the u_mvp the video was last drawn with.
 */
@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {
    public static final List<String> calls = new ArrayList<>();
    private static final Map<String, Integer> locations = new HashMap<>();
    private static final Map<Integer, String> names = new HashMap<>();
    private static int boundTarget;
    private static float[] mvp;
    public static float[] videoMvp;

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        if (!locations.containsKey(name)) {
            // Locations are handed out as 1, 2, 3 and so on in first-request order, and names maps
            // each one back so uniform calls can be logged by name.
            locations.put(name, locations.size() + 1);
            names.put(locations.size(), name);
        }
        return locations.get(name);
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height) {
        // Only x and width are logged: in a 1920-wide view the right eye logs viewport 960 960.
        calls.add("viewport " + x + " " + width);
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        // Binding texture 0 clears the target, so later draws are not tagged as video.
        boundTarget = texture == 0 ? 0 : target;
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        calls.add(names.get(location) + " " + x);
    }

    @Implementation
    protected static void glUniform2f(int location, float x, float y) {
        calls.add(names.get(location) + " " + x + " " + y);
    }

    @Implementation
    protected static void glUniform4f(int location, float x, float y, float z, float w) {
        calls.add(names.get(location) + " " + x + " " + y + " " + z + " " + w);
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        // Copied so later writes to the caller's array can't change the recorded matrix; any
        // matrix uniform lands here, not only u_mvp.
        mvp = value.clone();
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, int offset) {
        boolean video = boundTarget == GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        calls.add(video ? "draw video" : "draw");
        if (video) {
            videoMvp = mvp;
        }
    }
}
