package net.selnorex.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Head-pose math used by SensorTracker and the camera: rotations, their product, matrix round trip, smoothing. */
public class QuaternionTest {
    private static final float[] Y = {0f, 1f, 0f};
    private static final float[] X = {1f, 0f, 0f};

    @Test
    public void composedTurnsRotateTheForwardVectorAndSurviveTheMatrixRoundTrip() {
        Quaternion yaw = new Quaternion();
        // Turns of π/2 about Y and X are exact quarter turns, so the expected vectors below are
        // whole numbers within 1e-6.
        yaw.setFromAxisAngle((float) (Math.PI / 2), Y);
        // Turning left by 90 degrees about Y points the forward vector (-Z) at -X.
        assertArrayEquals(new double[] {-1, 0, 0}, yaw.rotateVector(0, 0, -1), 1e-6);

        Quaternion pitch = new Quaternion();
        pitch.setFromAxisAngle((float) (Math.PI / 2), X);
        Quaternion both = new Quaternion();
        Quaternion.multiplyInto(yaw, pitch, both);
        // The right factor (pitch) acts first: forward tilts up to +Y, and yaw leaves +Y alone.
        assertArrayEquals(new double[] {0, 1, 0}, both.rotateVector(0, 0, -1), 1e-6);
        // multiply gives the same product as multiplyInto, checked by where each sends the forward
        // vector.
        assertArrayEquals(both.rotateVector(0, 0, -1), yaw.multiply(pitch).rotateVector(0, 0, -1), 1e-9);

        Quaternion back = new Quaternion();
        back.setFromMatrix(both.toMatrix());
        // q and -q are the same rotation, so the matrix round trip may return either sign; |dot|
        // of 1 accepts both.
        assertEquals(1.0, Math.abs(back.dot(both)), 1e-6);
    }

    @Test
    public void slerpTakesTheShortPathWhenTheSignIsFlipped() {
        Quaternion a = new Quaternion();
        Quaternion b = new Quaternion();
        b.setFromAxisAngle((float) (Math.PI / 2), Y);
        // Negating puts b on the far side of a, so slerp has to flip it to take the short way.
        b.scale(-1); // same rotation, opposite sign
        double[] halfway = a.slerp(b, 0.5).rotateVector(0, 0, -1);
        // Yaw angle of the result measured from -Z toward -X; the short path gives 45°, half of
        // the 90° turn.
        double angle = Math.atan2(-halfway[0], -halfway[2]);
        assertEquals(Math.PI / 4, angle, 1e-6);
    }
}
