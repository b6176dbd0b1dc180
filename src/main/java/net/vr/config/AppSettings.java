/*
 * Holds application-wide state as public static fields with no methods, so any class can read or
 * change them and every reader sees the same values. The initial values below stand until some
 * caller overwrites them.
 */
package net.vr.config;

import net.gl.geometry.GlTexture;

public class AppSettings {
	public static boolean trackingActive;
	public static boolean gyroActive;
	public static boolean calibrated;
	public static boolean headLocked;
	public static boolean debugOverlay;
	public static String label = "";
	/**
	 * Width-to-height ratios, e.g. 1.77777777 for 16:9, ending at 2.35.
	 */
	public static float aspectRatios[] = new float[] { 1.0f, 1.33333333f, 1.77777777f, 1.85f, 2.35f };
	public static int frameCounter = 0;
	public static float zoom = 0.6f;
	public static float offsetX = 0.0f;
	public static int mode = 0;
	public static int previousMode = 0;
	public static boolean paused = false;
	public static boolean ready = false;
	public static int selectedIndex = -1;
	public static int itemCount = 0;
	public static boolean vrEnabled = false;
	/**
	 * Both special matrix tables have ten rows of six floats, matching the ten slots of the
	 * texture arrays below.
	 */
	public static float[][] specialTrackMatrices = new float[10][6];
	public static float[][] specialFaceMatrices = new float[10][6];
	public static int primaryIndex = 1;
	public static int secondaryIndex = 2;
	public static GlTexture specialTrackTextures[] = new GlTexture[10];
	public static GlTexture specialFaceTextures[] = new GlTexture[10];
	public static boolean calibrating = false;
	public static float baseline = 0.0f;
	/** 0 plane, 1 sphere (360), 2 hemisphere (180) */
	public static int projectionMode;
	/** 0 mono, 1 left-right, 2 top-bottom */
	public static int stereoLayout;
	/** index into aspectRatios */
	public static int optionMode;
	public static boolean sideBySideSwapped, topBottomSwapped;
	public static float rollAngle;
	public static int orientation;
	public static int loadStage;
	public static int packing;
	public static int playbackMode;
	public static boolean errorShown, streamError, ignoreTimeoutError, connectionLost, homeMenuShown, bufferingHint,
			controlsLocked, planeMesh, standardProjection, offsetEnabled;
	public static float offset;
	public static String streamUrl = "";
	public static boolean specialEnabled;
	public static float specialDuration;
	public static int specialTrackCount, specialFaceCount;
	public static float layerYaw;
}
