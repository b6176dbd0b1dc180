package net.gl.geometry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gaze UI: the head ray is tested against a button's rectangle placed by its Transform. */
@RunWith(RobolectricTestRunner.class)
public class GazeHitTest {
    @Test
    public void headRayHitsAPlacedButtonAndReportsWhereAndHowFar() {
        Transform transform = new Transform();
        transform.translate(1f, 0f, -3f);
        // 2 wide and 1 tall, centered at x = 1, z = -3, so it spans x 0 to 2 and y -0.5 to 0.5.
        RayTriangleTest hitBox = new RayTriangleTest(2f, 1f);

        // Looking at the button's right quarter, three quarters up: x, y fractions and the depth.
        assertTrue(hitBox.intersectRay(transform.getMatrix(), new float[] {1.5f / 3f, 0.25f / 3f, -1f}));
        // At z = -3 the ray is at x 1.5, y 0.25: (1.5 - 0) / 2 = 0.75, (0.25 + 0.5) / 1 = 0.75,
        // depth 3.
        assertArrayEquals(new float[] {0.75f, 0.75f, 3f}, hitBox.getResult(), 1e-4f);

        // Straight ahead misses it (its left edge is at x = 0); widening the hit area catches it.
        assertFalse(hitBox.intersectRay(transform.getMatrix(), new float[] {-0.1f / 3f, 0f, -1f}));
        // Now x spans -1 to 3, so x = -0.1 at z = -3 falls inside.
        hitBox.setSize(4f, 1f);
        assertTrue(hitBox.intersectRay(transform.getMatrix(), new float[] {-0.1f / 3f, 0f, -1f}));
        // Back to the constructor's 2 by 1.
        hitBox.resetSize();
        assertFalse(hitBox.intersectRay(transform.getMatrix(), new float[] {-0.1f / 3f, 0f, -1f}));
    }

    @Test
    public void buttonBehindTheViewerIsNotHit() {
        Transform transform = new Transform();
        // At z = +3 the button lies behind a ray looking down -z.
        transform.translate(0f, 0f, 3f);
        assertFalse(new RayTriangleTest(2f, 2f).intersectRay(transform.getMatrix(), new float[] {0f, 0f, -1f}));
    }
}
