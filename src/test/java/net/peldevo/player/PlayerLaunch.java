package net.peldevo.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.braranix.device.GlobalDefine;
import net.talroro.AuthenticationActivity;
import net.talroro.FXGlobal;
import net.talroro.TDPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** Test helper: opens a phone video the way its list row does and drives the player's GL callbacks. */
public class PlayerLaunch {
    public static final int WIDTH = 1920, HEIGHT = 1080;
    public static Sensor gyro, accel;
    /**
     * Sensor time starts at 1 s and only grows, 10 ms per step.
     */
    private static long nanos = 1_000_000_000L;
    private static double pitch;
    /**
     * Players created since prepare(); each is removed once its size has been reported.
     */
    private static final List<MediaPlayer> players = new ArrayList<>();

    /** A local video file, the sensors of a phone, a calibrated headset and decodable media. */
    public static File prepare(String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(gyro);
        shadowOf(sm).addSensor(accel);
        // The player finds a gyroscope, an accelerometer and an orientation sensor.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        // Zero sensor offsets stand for a calibrated headset.
        GlobalDefine.setSensorPosition(context, 0f, 0f, 0f);
        // Gravity starts as for a level head.
        pitch = 0;
        // Every source reports 600000 ms (10 minutes) with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        players.clear();
        RecordingGLES20.calls.clear();
        // Kept so reportVideoSizes can answer for each player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        File video = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The file only needs to exist with some content; it is never decoded.
            out.write(new byte[1024]);
        }
        return video;
    }

    /** A phone video's list row opens the player. */
    public static TDPlayerActivity open(File video) {
        return open(new Intent().putExtra("VRPLAY_URL_TYPE", "VRPLAY_URL_TYPE_LOCAL")
                .putExtra("VRPLAY_EXTRA_TITLE", video.getName()).putExtra("VRPLAY_EXTRA_URL", video.getPath()));
    }

    /** A row's intent through FXGlobal.startVrPlayer and AuthenticationActivity to the player. */
    public static TDPlayerActivity open(Intent row) {
        // A plain activity takes the list's place, giving startVrPlayer an Activity to start from.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        FXGlobal.startVrPlayer(list, row);
        // Pops the intent startVrPlayer started.
        Intent toAuthentication = shadowOf(list).getNextStartedActivity();
        AuthenticationActivity authentication =
                Robolectric.buildActivity(AuthenticationActivity.class, toAuthentication).setup().get();
        Intent toPlayer = shadowOf(authentication).getNextStartedActivity();
        // Authentication must forward to the player and nowhere else.
        assertEquals(TDPlayerActivity.class.getName(), toPlayer.getComponent().getClassName());
        TDPlayerActivity player = Robolectric.buildActivity(TDPlayerActivity.class, toPlayer).setup().get();
        // No GL thread runs under Robolectric, so the callbacks are called here with a null GL, in
        // landscape.
        player.onSurfaceCreated(null, null);
        player.onSurfaceChanged(null, WIDTH, HEIGHT);
        return player;
    }

    /** Frames as GLSurfaceView's thread would draw them, with the main looper run in between. */
    public static void frames(TDPlayerActivity player, int count) {
        for (int i = 0; i < count; i++) {
            // Draw, report sizes, then idle, so main-thread callbacks land before the next frame.
            player.onDrawFrame(null);
            reportVideoSizes();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A decoder tells the size of a video while it prepares it; the shadow MediaPlayer does not, so this does. */
    private static void reportVideoSizes() {
        // A copy, because the loop removes from players.
        for (MediaPlayer mp : new ArrayList<>(players)) {
            if (shadowOf(mp).getState() == ShadowMediaPlayer.State.PREPARING) {
                // MediaPlayer's private listener field; each player reports once and is then
                // dropped.
                MediaPlayer.OnVideoSizeChangedListener listener = ReflectionHelpers.getField(mp, "mOnVideoSizeChangedListener");
                players.remove(mp);
                if (listener != null) {
                    listener.onVideoSizeChanged(mp, 1920, 1080);
                }
            }
        }
    }

    /** One 10 ms sensor step: turn rates (yaw about the up axis, pitch: negative looks up), gravity following the pitch. */
    private static void step(float yawRate, float pitchRate, float knock) {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        nanos += 10_000_000L;
        // Integrates the pitch rate over 10 ms: -1 rad/s for 27 steps gives -0.27 rad.
        pitch += pitchRate * 0.01;
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gyro)
                .setValues(new float[] {yawRate, 0f, pitchRate}).setTimestamp(nanos).build(), gyro);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
                .setValues(new float[] {(float) (9.81 * Math.cos(pitch)), 0f, (float) (9.81 * Math.sin(pitch)) + knock})
                .setTimestamp(nanos).build(), accel);
    }

    /** Moves the head (phone in landscape in the headset) for the given number of 10 ms steps. */
    public static void turn(float yawRate, float pitchRate, int steps) {
        for (int i = 0; i < steps; i++) {
            step(yawRate, pitchRate, 0f);
        }
    }

    /** A knock on the headset: a short jolt along the view axis, then stillness. */
    public static void tap() {
        // +4 then -4 on z for one step each, then 100 ms of stillness.
        step(0f, 0f, 4f);
        step(0f, 0f, -4f);
        turn(0f, 0f, 10);
    }

    /** The head held still long enough for the tap detector to take the next knock. */
    public static void settle() throws InterruptedException {
        turn(0f, 0f, 20);
        // 200 ms of still samples, and real time passes as well as sensor time.
        Thread.sleep(600);
    }

    /** The caution screen opens the player once the user has looked at its lock icon for a while. */
    public static void unlock(TDPlayerActivity player) {
        // Up by 0.27 rad (about 15.5°), held for 62 frames, then back to level.
        turn(0f, -1f, 27);
        frames(player, 62);
        turn(0f, 1f, 27);
    }
}
