package net.telrezo.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Head tracking: gyroscope and accelerometer events (phone upright in the headset) drive the view. */
@RunWith(RobolectricTestRunner.class)
public class SensorTrackerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Sensor gyro, accel;
    private SensorTracker tracker;
    /**
     * Event timestamps in ns, starting at 1 s; each step adds 10 ms (10_000_000 ns).
     */
    private long nanos = 1_000_000_000L;

    @Before
    public void setUp() {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(gyro);
        shadowOf(sm).addSensor(accel);
        tracker = new SensorTracker(context);
        tracker.start(context);
    }

    /** One 10 ms step: a gyro sample (rad/s about the phone's axes) and an accelerometer sample. */
    private void step(float turnRate, float accelZ) {
        nanos += 10_000_000L;
        tracker.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(gyro)
                .setValues(new float[] {turnRate, 0f, 0f}).setTimestamp(nanos).build());
        tracker.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accel)
                .setValues(new float[] {9.81f, 0f, accelZ}).setTimestamp(nanos).build());
        tracker.getRotationMatrix();
    }

    /** Yaw of the view's forward vector (-Z through the pose, as CameraMatrices takes it); left is positive. */
    private double yaw() {
        float[] m = tracker.getRotationMatrix();
        return Math.atan2(m[2], m[10]);
    }

    @Test
    public void turningTheHeadTurnsTheViewAndRecenterBringsItBack() {
        for (int i = 0; i < 10; i++) step(0f, 0f);
        assertEquals(0.0, yaw(), 1e-3);

        for (int i = 0; i < 50; i++) step(1f, 0f); // 1 rad/s about the up axis for 0.5 s
        for (int i = 0; i < 10; i++) step(0f, 0f);
        // 50 steps × 10 ms × 1 rad/s = 0.5 rad; the 0.05 margin allows for error in the tracker's
        // integration.
        assertEquals(0.5, yaw(), 0.05);

        tracker.resetHeading();
        assertEquals(0.0, yaw(), 1e-3);
    }

    /** Fills the detector's window; the jump from its empty start reads as a tap, so it is cleared. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) step(0f, 0f);
        // Real time passes here, while the 20 steps add only 200 ms of event time.
        Thread.sleep(600);
        tracker.resetDetector();
    }

    private void tap() {
        step(0f, 4f);
        step(0f, -4f);
        for (int i = 0; i < 10; i++) step(0f, 0f);
    }

    @Test
    public void tapAndDoubleTapOnTheHeadsetAreDetected() throws Exception {
        settle();
        // Nothing has been tapped yet, so neither flag may be set.
        assertFalse(tracker.isStill());

        tap();
        assertTrue(tracker.isStill());       // single tap: recenter
        assertFalse(tracker.isRotating());
        // Cleared between the taps so that the second tap's result comes only from the pair.
        tracker.resetDetector();

        Thread.sleep(100);                   // second tap 100 ms later
        tap();
        assertTrue(tracker.isRotating());    // double tap: show the HUD
    }

    @Test
    public void tapWhileTheHeadIsTurningIsIgnored() throws Exception {
        settle();
        // Turning stays at 1 rad/s through the ±4 push and after it, so the push comes during head
        // motion.
        for (int i = 0; i < 10; i++) step(1f, 0f);
        step(1f, 4f);
        step(1f, -4f);
        for (int i = 0; i < 10; i++) step(1f, 0f);
        assertFalse(tracker.isStill());
    }
}
