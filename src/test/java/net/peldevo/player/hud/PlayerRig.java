package net.peldevo.player.hud;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.Matrix;
import android.os.Looper;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import net.peldevo.player.PlayerActivity;
import net.peldevo.player.overlay.DwellButton;
import net.talroro.TDPlayerActivity;
import net.telrezo.tracking.SensorTracker;

/**
 * Test rig: runs TDPlayerActivity and calls its renderer as GLSurfaceView would, with a head pose
 * the test points at a HUD element (the tracker the frames read).
 */
final class PlayerRig extends SensorTracker {
    final TDPlayerActivity activity;
    final Object playback;
    private final float[] pose = new float[16];

    PlayerRig(Intent intent) throws Exception {
        // The tracker base needs a Context.
        super(RuntimeEnvironment.getApplication());
        // Identity is looking straight ahead until a gaze sets the pose.
        Matrix.setIdentityM(pose, 0);
        activity = Robolectric.buildActivity(TDPlayerActivity.class, intent).setup().get();
        // No GL thread runs, so the rig calls these by hand with a 1920 × 1080 surface. They must
        // come before any onDrawFrame.
        activity.onSurfaceCreated(null, null);
        activity.onSurfaceChanged(null, 1920, 1080);
        playback = get(activity, "playback");
        // The field is declared on PlayerActivity, not the subclass. It is swapped after setup, so
        // every frame reads this rig's pose.
        Field tracker = PlayerActivity.class.getDeclaredField("displayHelper");
        tracker.setAccessible(true);
        tracker.set(activity, this);
    }

    @Override
    public float[] getRotationMatrix() {
        // The live array is returned, so setLookAtM changes show on the next frame.
        return pose;
    }

    void frames(int n) {
        for (int i = 0; i < n; i++) {
            activity.onDrawFrame(null);
            // Idling after each frame lets posted main-thread work run between frames.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Rests the gaze on the element's centre for n frames. */
    void gaze(DwellButton target, int n) {
        gaze(target.getTransform().getMatrix(), 0, 0, n);
    }

    /** Rests the gaze for n frames on the point (x, y) of an element placed by the given model matrix. */
    void gaze(float[] model, float x, float y, int n) {
        float[] p = new float[4];
        // The point (x, y) in the element's plane, in world space.
        Matrix.multiplyMV(p, 0, model, 0, new float[] {x, y, 0, 1}, 0);
        // Eye at the origin, up +y. p must not lie straight above or below the origin, where the
        // view direction would be parallel to up.
        Matrix.setLookAtM(pose, 0, 0, 0, 0, p[0], p[1], p[2], 0, 1, 0);
        frames(n);
    }

    /** Looks behind, where nothing is placed. */
    void lookAway() {
        Matrix.setLookAtM(pose, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0);
        frames(1);
    }

    /** The caution screen comes first; looking at its lock icon unlocks the player. */
    void unlock() throws Exception {
        // Two frames first so the caution screen is laid out before the gaze.
        frames(2);
        gaze((DwellButton) get(hud("backLayer"), "titleSprite"), 62);
    }

    Object hud(String name) throws Exception {
        return get(playback, name);
    }

    /**
     * getDeclaredField sees only a class's own fields, so this walks up the superclasses. The
     * first match wins, and NoSuchFieldException is thrown if none has the name.
     */
    static Object get(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // declared in a superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
