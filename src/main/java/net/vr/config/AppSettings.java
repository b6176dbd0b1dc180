package net.vr.config;

import net.gl.geometry.GlTexture;

/**
 * Shared process-wide state held in static fields, so every reader and writer sees one copy.
 */
public class AppSettings {
	public static boolean trackingActive;
	public static boolean gyroActive;
	public static boolean calibrated;
	public static boolean headLocked;
	public static boolean debugOverlay;
	public static String label = "";
	/**
	 * Width-to-height ratios; 1.33333333 is 4:3 and 1.77777777 is 16:9.
	 */
	public static float aspectRatios[] = new float[] { 1.0f, 1.33333333f, 1.77777777f, 1.85f, 2.35f };
	public static int frameCounter = 0;
	public static float scaleFactor = 0.6f;
	public static float offsetX = 0.0f;
	public static int mode = 0;
	public static int previousMode = 0;
	public static boolean paused = false;
	public static boolean ready = false;
	public static int selectedIndex = -1;
	public static int itemCount = 0;
	public static boolean vrEnabled = false;
	public static float[][] pitchHistory = new float[10][6];
	public static float[][] yawHistory = new float[10][6];
	public static int primaryIndex = 1;
	public static int secondaryIndex = 2;
	public static GlTexture recentFrames[] = new GlTexture[10];
	public static GlTexture trailFrames[] = new GlTexture[10];
	public static boolean calibrating = false;
	public static float baseline = 0.0f;
}
