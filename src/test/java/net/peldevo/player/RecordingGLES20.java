package net.peldevo.player;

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
 * programs in use, lens uniforms and draws) as text lines, and gives each uniform name its own location.
 */
@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {
    public static final List<String> calls = new ArrayList<>();
    private static final Map<String, Integer> locations = new HashMap<>();
    private static final Map<Integer, String> names = new HashMap<>();
    private static int program;

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        if (!locations.containsKey(name)) {
            locations.put(name, locations.size() + 1);
            names.put(locations.size(), name);
        }
        return locations.get(name);
    }

    @Implementation
    protected static void glViewport(int x, int y, int width, int height) {
        calls.add("viewport " + x + " " + width);
    }

    @Implementation
    protected static void glUseProgram(int id) {
        program = id;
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
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        if ("u_mvp".equals(names.get(location))) {
            lastMvp.put(program, value.clone());
        }
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, int offset) {
        calls.add("draw " + program);
    }

    /** The last u_mvp each program drew with. */
    public static final Map<Integer, float[]> lastMvp = new HashMap<>();
}
