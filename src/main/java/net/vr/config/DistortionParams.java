package net.vr.config;

/**
 * VR Parameters
 */
public class DistortionParams {
	public static float sizeScale;
	public static float minTapGap = 50.0f;
	public static float maxTapGap = 500f;
	public static float maxVariance = 0.5f;
	/** Tap sensitivity threshold for level 0 */
	public static float thresholdLarge = -10000f;
	/** Tap sensitivity threshold for level 1 and the default */
	public static float thresholdMedium = -1000f;
	/**
	 * Copied from thresholdMedium once, at class initialization, so later changes to thresholdMedium do
	 * not reach this field.
	 */
	public static float defaultMin = thresholdMedium;
	/** Tap sensitivity threshold for level 2 */
	public static float thresholdSmall = -100f;
	public static float yawOffset;
	public static float pitchOffset;
	public static float rollOffset;
	public static int lastVolume;
	public static float rollSpeed;
	public static int sampleWindow;
	public static int sampleIndex;
	public static float[] angleCoefficients = { 1f, 0.125f, 0.125f, 0f };
	public static float[] defaultCoefficients = { 1f, 0.1f, 0.1f, 0f };
	public static float[] distortionCoefficients = { 1f, 0.1f, 0.1f, 0f };
	/**
	 * CameraMatrices shifts each eye by half of interpupillaryDistance, so 0.062 gives 0.031 per
	 * eye.
	 */
	public static float lensSeparation = 0.062f,interpupillaryDistance = 0.062f;
	public static float centerOffset, viewportAspect, aspectRatioAlt,
			screenZOffset = 0;
	public static int rotation = 1;
	public static int viewportWidth, viewportHeight;
	public static float tuningFactor, halfWidthMeters, lensOffsetRatio, distortionScale, baseDistortionScale,
			screenSizeScale, screenHeightMeters;
	/**
	 * The CameraMatrices constructor copies one of these into fieldOfView.
	 */
	public static float fovLarge = 101f, fovSmall = 95f;
	public static float fieldOfView = 95f;
	/**
	 * Passed to Matrix.perspectiveM and must stay positive, with nearPlane below farPlane.
	 */
	public static float nearPlane = 0.01f, farPlane = 1000.0f;
	public static float gainScale = 1.0f;
	public static Side eyeSide = Side.LEFT;
	public static boolean useAltPrediction = false;
	/* - Tweakable measures used in the sensor fusion algorithm - */
	/** Angular speed scale used to smooth small gyroscope samples */
	public static float filterTimeConstant = 0.03f;
	/**
	 * Read by CameraMatrices to choose the sign of each eye's shift.
	 */
	public enum Side {
		LEFT, RIGHT
	}
}
