/*
 * Detects single and double taps from a stream of acceleration magnitudes: update keeps a
 * ten-sample window, tracks how a lagged sample deviates from the window mean, and flags a tap
 * when recent deviations swing both ways strongly while variance stays low. Results latch in
 * tapDetected and doubleTapDetected until clearTap, and the thresholds are copied from
 * DistortionParams at construction.
 */
package net.telrezo.tracking;

import android.util.Log;

import net.vr.config.DistortionParams;

/** A tap detector using accelerometer **/
public class StillnessDetector {
	private boolean waitingSecondTap = false;
	private int windowSize = 10;
	private int tailSize = 8;
	private int lagSize = 5;
	private float accelHistory[] = new float[windowSize];
	private float deltaHistory[] = new float[windowSize];
	private long lastTapTime = 0;
	private long lastCandidateTime = 0;
	private boolean tapDetected = false;
	private boolean doubleTapDetected = false;
	private boolean tapEnabled = true;
	private float minTapGap = DistortionParams.minTapGap;
	private float maxTapGap = DistortionParams.maxTapGap;
	private float tapProductThreshold = DistortionParams.defaultMin;
	private float maxVariance = DistortionParams.maxVariance;

	public StillnessDetector() {
	}

	public void update(float accelMagn, float variance) {
		int index = 0;
		float mean = 0.0f;
		// The bias cancels once the mean is subtracted, so only the 30x gain changes the
		// deviations.
		accelMagn = accelMagn * 30f + 400f;
		for (index = 0; index < (windowSize - 1); index++) {
			accelHistory[index] = accelHistory[index + 1];
		}
		accelHistory[windowSize - 1] = accelMagn;
		mean = 0.0f;
		for (index = 0; index < windowSize; index++) {
			mean = mean + accelHistory[index];
		}
		mean = mean / (float) windowSize;
		for (index = 0; index < (windowSize - 1); index++) {
			deltaHistory[index] = deltaHistory[index + 1];
		}
		// Index 5 (windowSize - lagSize) is compared with the mean of the full window.
		deltaHistory[windowSize - 1] = accelHistory[(windowSize - lagSize)] - mean;
		float maxVal = -100000.0f;
		float minVal = 100000.0f;
		for (index = (windowSize - 1); index >= (windowSize - tailSize); index--) {
			if (deltaHistory[index] < minVal) {
				minVal = deltaHistory[index];
			}
			if (deltaHistory[index] > maxVal) {
				maxVal = deltaHistory[index];
			}
		}
		// The product of the largest and smallest of the last eight deviations is negative only
		// when they differ in sign; with threshold -1000, a max of 40 and a min of -30 give -1200
		// and count.
		if ((maxVal * minVal) < tapProductThreshold && variance < maxVariance) {
			long currentTime = System.currentTimeMillis();
			if ((currentTime - lastTapTime) > minTapGap) {
				// a second tap soon after the first one is a double tap
				if (((currentTime - lastTapTime) < maxTapGap) && waitingSecondTap) {
					waitingSecondTap = false;
					doubleTapDetected = true;
					tapEnabled = false;
					lastCandidateTime = currentTime;
				} else if ((currentTime - lastCandidateTime) > maxTapGap) {
					if (tapEnabled) {
						waitingSecondTap = true;
					}
					tapDetected = true;
					tapEnabled = true;
				}
			}
			// Updated on every candidate, even rejected ones, so a steady burst keeps the
			// minTapGap check failing.
			lastTapTime = currentTime;
		}
	}

	public boolean isTapDetected() {
		return tapDetected;
	}

	public boolean isDoubleTapDetected() {
		return doubleTapDetected;
	}

	public void clearTap() {
		tapDetected = false;
		doubleTapDetected = false;
	}

	public void enableTap() {
		tapEnabled = true;
	}

	/**
	 * A lower product threshold needs a larger swing: level 0 uses thresholdLarge, negatives and 1
	 * thresholdMedium, 2 thresholdSmall; any other level keeps the current value.
	 */
	public void setSensitivity(int level) {
		if (level < 0) {
			tapProductThreshold = DistortionParams.thresholdMedium;
		}
		if (level == 0) {
			tapProductThreshold = DistortionParams.thresholdLarge;
		}
		if (level == 1) {
			tapProductThreshold = DistortionParams.thresholdMedium;
		}
		if (level == 2) {
			tapProductThreshold = DistortionParams.thresholdSmall;
		}
		Log.v("", "#########  TAP SENSITIVITY  " + tapProductThreshold);
	}
}
