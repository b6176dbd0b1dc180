/*
 * Turns gyroscope and accelerometer events into a smoothed orientation matrix. onSensorChanged
 * feeds samples to a SensorFusion and a StillnessDetector. getRotationMatrix reads the fused
 * transform, wraps it between two fixed rotation matrices, blends it with a six-entry history, and
 * applies headingCorrection and then baseOrientation. resetHeading and calibrateAlignment rebuild
 * headingCorrection from the current view and force the history to refill. baseOrientation is set
 * only by start, and a Handler watchdog restarts the listeners when a flagged sensor stops sending
 * events.
 */
package net.telrezo.tracking;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import net.vr.config.DistortionParams;
import net.selnorex.math.MeshModel;
import net.selnorex.math.Quaternion;
import net.selnorex.math.Vector3;

import java.util.HashMap;

public class SensorTracker implements SensorEventListener {

    private static final String TAG = "c";

    private final SensorFusion fusion = new SensorFusion();
    private final StillnessDetector stillness = new StillnessDetector();
    private Sensor gyro, accel;
    private boolean running = false;
    private float[] accelValues = new float[3];
    private float[] gyroOffset = {0f, 0f, 0f};
    /**
     * Length of the sliding window that addAccelSample averages.
     */
    private int accelFactor = 10;
    private float[] accelArray = new float[accelFactor];
    private float accelScale;
    private float[] result = new float[16];
    /**
     * base and correctionBase are fixed rotations set in the constructor and multiplied on either
     * side of the fusion transform.
     */
    private float[] base = new float[16];
    private float[] correctionBase = new float[16];
    private float[] m = new float[16];
    private float[] mr = new float[16];
    private final Vector3 motion = new Vector3();
    private final Vector3 acceleration = new Vector3();
    private long lastGyroTime;
    private long lastAccelTime;
    private long lastGyroNanos;
    private Quaternion headingCorrection = new Quaternion();
    private Quaternion sensorOrientation = new Quaternion();
    private Quaternion temp = new Quaternion();
    private Quaternion rx = new Quaternion();
    private Quaternion ry = new Quaternion();
    private Quaternion correction = new Quaternion();
    private float[] xaxis = {1f, 0f, 0f};
    private float[] yaxis = {0f, 1f, 0f};
    private Quaternion baseOrientation;
    public final int historyLength = 6;
    /**
     * history holds the last six orientations, oldest first. accelHistory holds each one's unit
     * rotation axis, which picks the quaternion sign during the blend.
     */
    private Quaternion[] history = new Quaternion[historyLength];
    private Vector3[] accelHistory = new Vector3[historyLength];
    private boolean needInit = true;
    private Quaternion correction2 = new Quaternion();
    private Quaternion[] history2 = new Quaternion[historyLength];
    private boolean retransform = true;
    private MeshModel neutralX = new MeshModel();
    private MeshModel neutralY = new MeshModel();
    private MeshModel neutralZ = new MeshModel();
    private MeshModel accelX = new MeshModel();
    private MeshModel accelY = new MeshModel();
    private Quaternion neutral10 = new Quaternion(Math.sqrt(0.5), 0, 0, -Math.sqrt(0.5));

    private boolean gyroReceived = false;
    private Context mContext;

    /**
     * Keyed by sensor type; the watchdog checks only types mapped to true.
     */
    private HashMap<Integer, Boolean> sensorStates = new HashMap<Integer, Boolean>();
    private final int currentZone = 0;

    public SensorTracker(Context context) {
        mContext = context;

        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        gyro = sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        accel = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        Matrix.setRotateEulerM(base, 0, 0f, 0f, -90f);
        Matrix.setRotateEulerM(correctionBase, 0, -90f, 0f, 90f);
    }

    // Watchdog: restarts the listeners when a tracked sensor stops delivering events
    private Handler checker = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Handler() without a Looper binds to the constructing thread's Looper, so the tracker
            // must be built on a thread that has one. Each second it checks for a flagged sensor
            // silent over 1000 ms. If it finds one it restarts the listeners, and start re-posts
            // the check; otherwise it re-posts the check itself.
            if (msg != null && msg.what == 0) {
                long now = System.currentTimeMillis();
                if ((sensorStates.containsKey(Sensor.TYPE_GYROSCOPE) && sensorStates.get(Sensor.TYPE_GYROSCOPE) && (now - lastGyroTime) > 1000) || (sensorStates.containsKey(Sensor.TYPE_ACCELEROMETER) && sensorStates.get(Sensor.TYPE_ACCELEROMETER) && ((now - lastAccelTime) > 1000))) {
                    Log.e(TAG, "[c] SensorTracker Reset!!!");
                    stop(mContext);
                    start(mContext);
                } else {
                    sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    public void start(Context context) {
        // Calls while running return here, so listeners are never registered twice.
        if (running) {
            return;
        }
        fusion.reset();

        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sm.registerListener(this, gyro, SensorManager.SENSOR_DELAY_FASTEST);
        sm.registerListener(this, accel, SensorManager.SENSOR_DELAY_FASTEST);
        running = true;

        // Rebuilt from DistortionParams.rollOffset on each start, so a new rollOffset takes effect
        // only after a restart.
        baseOrientation = new Quaternion(DistortionParams.rollOffset, new float[]{0f, 0f, 1f});

        // Both timestamps start at now so the first check, one second later, doesn't count the
        // time before any event arrived.
        lastGyroTime = lastAccelTime = System.currentTimeMillis();

        checker.sendEmptyMessageDelayed(0, 1000);
    }

    public void stop(Context context) {
        if (running) {
            running = false;
            SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sm.unregisterListener(this, gyro);
            sm.unregisterListener(this, accel);
        }

        // Removing pending checks even when not running makes stop always end the watchdog loop.
        checker.removeMessages(0);
    }

    public void setGyroOffset(float x, float y, float z) {
        Log.v("", "##########  Gyro offset : " + x + " " + y + " " + z);
        gyroOffset[0] = x;
        gyroOffset[1] = y;
        gyroOffset[2] = z;
        fusion.setGyroOffset(gyroOffset);
    }

    public float[] getRotationMatrix() {
        // The fusion is read under its own lock, and identity is returned until it is initialized.
        // dt is the time in seconds since the last gyro event, so 8 ms gives 0.008.
        synchronized (fusion) {
            if (!fusion.isInitialized()) {
                Matrix.setIdentityM(result, 0);
                return result;
            }

            long now = System.nanoTime();
            double dt = (double) (now - lastGyroNanos) / 1000000000.0;
            m = fusion.getTransform(dt);
        }

        // result = base · m · correctionBase, built in two steps through mr.
        Matrix.multiplyMM(mr, 0, base, 0, m, 0);
        Matrix.multiplyMM(result, 0, mr, 0, correctionBase, 0);

        sensorOrientation.setFromMatrix(result);

        // For a unit quaternion w = cos(angle/2), so b2 = sin(angle/2), and dividing by it gives
        // the unit rotation axis. At zero rotation b2 is 0 and the axis stays unscaled. If
        // rounding makes w² exceed 1, b2 is NaN, the test fails, and the axis also stays unscaled.
        double w2 = sensorOrientation.w * sensorOrientation.w;
        double b2 = Math.sqrt(1 - w2);
        double ax = sensorOrientation.x;
        double ay = sensorOrientation.y;
        double az = sensorOrientation.z;

        if (Math.abs(b2) > 0) {
            ax = ax / b2;
            ay = ay / b2;
            az = az / b2;
        }

        if (needInit) {
            // After a reset every history slot refers to the current orientation and every axis
            // slot is (0, 0, 1).
            for (int i = 0; i < historyLength; i++)
                history[i] = sensorOrientation;

            for (int i = 0; i < historyLength; i++)
                accelHistory[i] = new Vector3(0, 0, 1);

            needInit = false;

        } else {
            // Orientations shift by reference and axes by value, because each Vector3 slot is
            // reused by set.
            for (int i = 0; i < historyLength - 1; i++)
                history[i] = history[i + 1];

            for (int i = 0; i < historyLength - 1; i++)
                accelHistory[i].copyFrom(accelHistory[i + 1]);

            history[historyLength - 1] = sensorOrientation;
            accelHistory[historyLength - 1].set(ax, ay, az);

            // Blend in older orientations with exponentially decreasing weights
            double alpha = 0.2F;
            double beta = 0.5F;
            Quaternion ref = sensorOrientation;

            for (int i = historyLength - 2; i >= 0; i--) {
                correction.set(history[i]);
                double dot = accelHistory[i].x * ax + accelHistory[i].y * ay + accelHistory[i].z * az;

                // q and −q are the same rotation, so an entry whose axis opposes the current axis
                // is negated before slerping.
                if (dot < 0f)
                    correction.scale(-1.0);

                ref = ref.slerp(correction, alpha);

                alpha = alpha * beta;
            }
            sensorOrientation = ref;
        }

        // Heading correction is applied first, then the base orientation derived from
        // DistortionParams.rollOffset.
        temp = headingCorrection.multiply(sensorOrientation);

        temp = baseOrientation.multiply(temp);

        result = temp.toMatrix();

        return result;
    }

    public void resetHeading() {
        // Direction of the forward (-Z) vector of the current orientation
        // in world space coordinates
        double[] currentZ = sensorOrientation.rotateVector(0, 0, -1);

        // Yaw of the forward vector: (0, 0, −1) gives 0 and (−1, 0, 0) gives PI/2. The correction
        // rotates by the negated angle about y.
        float heading = (float) Math.atan2( -currentZ[0], -currentZ[2]);
        headingCorrection.setFromAxisAngle( -heading, yaxis);

        needInit = true;
        retransform = true;
    }

    public void calibrateAlignment() {
        // Direction of the forward (-Z) vector of the current orientation
        // in world space coordinates
        double[] currentZ = sensorOrientation.rotateVector(0, 0, -1);

        // Elevation of the forward vector above the horizontal plane, so (0, 1, 0) gives PI/2.
        float pitch = (float) Math.atan2(currentZ[1], Math.sqrt(currentZ[0] * currentZ[0] + currentZ[2] * currentZ[2]));

        float heading = (float) Math.atan2( -currentZ[0], -currentZ[2]);

        rx.setFromAxisAngle(pitch, xaxis);
        ry.setFromAxisAngle(heading, yaxis);

        // Normalizing first matters because the conjugate equals the inverse only for a unit
        // quaternion.
        Quaternion.multiplyInto(ry, rx, headingCorrection);
        headingCorrection.normalize();
        headingCorrection.conjugateInPlace(); // the inverse of the current view's heading and pitch

        needInit = true;
        retransform = true;
    }

    public boolean isStill() {
        return stillness.isTapDetected();
    }

    public boolean isRotating() {
        return stillness.isDoubleTapDetected();
    }

    public void resetDetector() {
        stillness.clearTap();
    }

    public void pollDetector() {
        stillness.enableTap();
    }

    public void setStillnessThreshold(int b) {
        stillness.setSensitivity(b);
    }

    /**
     * Returns the live array, which later samples overwrite.
     */
    public float[] getAccelValues() {
        return this.accelValues;
    }

    // Keeps the latest sample and a running average of its magnitude
    public void addAccelSample(float[] input) {
        for (int i = 0; i < 3; i++)
            this.accelValues[i] = input[i];

        float a = (float) Math.sqrt(this.accelValues[0] * this.accelValues[0] + this.accelValues[1] * this.accelValues[1] + this.accelValues[2] * this.accelValues[2]);

        // The window starts as zeros, so the average ramps up: a first magnitude of 5 gives
        // accelScale 0.5.
        for (int i = 0; i < accelFactor - 1; i++)
            this.accelArray[i] = this.accelArray[(i + 1)];

        this.accelArray[(accelFactor - 1)] = a;

        float value = 0.0F;
        for (int i = 0; i < accelFactor; i++)
            value += this.accelArray[i];

        this.accelScale = (value / accelFactor);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent ev) {
        // Events that arrive after stop are dropped.
        if(!running) {
            Log.v("","#########  SENSOR STOPPED");
            return;
        }

        long now = System.currentTimeMillis();

        switch (ev.sensor.getType()) {
            case Sensor.TYPE_GYROSCOPE:
                // Gyroscope readings feed addAccelSample, so accelScale averages their magnitude,
                // and stillness.update receives that average with each accelerometer z value.
                lastGyroTime = now;
                addAccelSample(ev.values);
                // getRotationMatrix subtracts this delivery time to get dt; ev.timestamp goes to
                // the fusion separately.
                this.lastGyroNanos = System.nanoTime();
                this.motion.set(ev.values[0], ev.values[1], ev.values[2]);
                this.fusion.onSensorSample(motion, ev.timestamp);
                gyroReceived = true;
                break;
            case Sensor.TYPE_ACCELEROMETER:
                lastAccelTime = now;
                this.stillness.update(ev.values[2], this.accelScale);
                this.acceleration.set(ev.values[0], ev.values[1], ev.values[2]);
                this.fusion.filterSample(acceleration, ev.timestamp);
                break;

        }
    }

}
