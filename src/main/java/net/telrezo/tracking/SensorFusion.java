/*
 * Tracks orientation as a rotation matrix: onSensorSample integrates angular-rate samples into
 * stateMatrix, filterSample corrects it toward a measured gravity vector with an extended Kalman
 * update, and getTransform extrapolates the latest averaged rates ahead to build a 4x4 matrix.
 * stateMatrix, processNoise (the covariance the update propagates) and many scratch matrices are
 * shared by these methods, and reset, onSensorSample and filterSample are synchronized on the
 * instance. The first filterSample call only seeds stateMatrix from gravity; later calls run the
 * full correction.
 */
package net.telrezo.tracking;

import net.vr.config.DistortionParams;
import net.selnorex.math.MeshModel;
import net.selnorex.math.Vector3;

/**
 * Standard 3D sensor fusion algorithm.
 */
public class SensorFusion {
	/**
	 * Zero means no rate sample has arrived yet, so the next onSensorSample only records history
	 * and this timestamp.
	 */
	private long lastTimestamp;
	private boolean initialized;
	// Matrix used for filtering
	private MeshModel stateMatrix;
	/**
	 * Holds the latest incremental rotation; updateCovariance rotates processNoise by it and then
	 * resets it to identity.
	 */
	private MeshModel covarianceMatrix;
	private MeshModel processNoise;
	private MeshModel innovationCovariance;
	private MeshModel mKalmanGainMatrix;
	private MeshModel mJacobian;
	private MeshModel mTmpMatrix1;
	private Vector3 mTmpV1;
	private Vector3 mPredictedMeasurement;
	private Vector3 mTmpV3;
	private Vector3 inputVector;
	private Vector3 mEstimatedError;
	/**
	 * Reference gravity (0, 0, 9.81) set by reset; the first filterSample call and correctState
	 * rotate against it.
	 */
	private Vector3 mTmpV4;
	private final Vector3 scratchVector;
	private double smoothedDt;
	// An object to store the most recent time-extrapolated rotation matrix.
	private float[] transform = new float[16];
	private float[] sample = new float[3];
	private int sampleCount;
	private boolean hasOffset = false;
	private float[] offset = { 0, 0, 0 };
	public final double noiseThreshold;
	private final int dimensions;
	/**
	 * Both histories have three rows, oldest at row 0 and newest at row 2; velocityHistory keeps
	 * the three most recent means of sampleHistory.
	 */
	private double[][] sampleHistory;
	private double[][] velocityHistory;
	private double[] meanAccel;
	private double lastInput;
	/**
	 * Running average of changes in measured gravity magnitude, which sets innovationCovariance.
	 */
	private double jitter;
	private boolean hasSmoothedDt;
	/**
	 * Starts true in the constructor and is only ever set true afterwards, so an oversized step
	 * uses smoothedDt.
	 */
	private boolean warmedUp;
	private MeshModel tmpMatV;
	private MeshModel tmpMatW;
	private Vector3 tmpVecX;
	private MeshModel tmpMatY;
	private MeshModel tmpMatZ;
	private MeshModel tmpMatA;
	private MeshModel tmpMatB;
	private MeshModel tmpMatC;
	private MeshModel tmpMatD;
	private Vector3 tmpVecE;
	private Vector3 tmpVecF;
	private Vector3 tmpVecG;
	private MeshModel tmpMatI;
	private MeshModel tmpMatJ;
	private MeshModel tmpMatK;

	public SensorFusion() {
		scratchVector = new Vector3();
		noiseThreshold = 0.03;
		dimensions = 3;
		sampleHistory = new double[dimensions][dimensions];
		velocityHistory = new double[dimensions][dimensions];
		meanAccel = new double[dimensions];
		stateMatrix = new MeshModel();
		covarianceMatrix = new MeshModel();
		processNoise = new MeshModel();
		innovationCovariance = new MeshModel();
		mKalmanGainMatrix = new MeshModel();
		mJacobian = new MeshModel();
		mTmpMatrix1 = new MeshModel();
		mTmpV1 = new Vector3();
		mPredictedMeasurement = new Vector3();
		mTmpV3 = new Vector3();
		inputVector = new Vector3();
		mEstimatedError = new Vector3();
		mTmpV4 = new Vector3();
		lastInput = 0;
		jitter = 0;
		hasSmoothedDt = false;
		warmedUp = true;
		tmpMatV = new MeshModel();
		tmpMatW = new MeshModel();
		tmpVecX = new Vector3();
		tmpMatY = new MeshModel();
		tmpMatZ = new MeshModel();
		tmpMatA = new MeshModel();
		tmpMatB = new MeshModel();
		tmpMatC = new MeshModel();
		tmpMatD = new MeshModel();
		tmpVecE = new Vector3();
		tmpVecF = new Vector3();
		tmpVecG = new Vector3();
		tmpMatI = new MeshModel();
		tmpMatJ = new MeshModel();
		tmpMatK = new MeshModel();
		// Runs last so the filter matrices take their starting values once every field exists.
		reset();
	}

	/**
	 * Resets the sensor fusion to the initial state.
	 */
	public synchronized void reset() {
		// Clears only the filter matrices and the timestamp; sample histories, jitter, smoothedDt
		// and the gyro offset keep their values.
		lastTimestamp = 0L;
		stateMatrix.setIdentity();
		covarianceMatrix.setIdentity();
		processNoise.setZero();
		// Zeroed first so no earlier off-diagonal term survives; 25 is the starting covariance on
		// each axis.
		processNoise.setDiagonal(25.0D);
		innovationCovariance.setZero();
		// 0.5625 is 0.75 squared, the same value updateJitter produces when jitter is zero.
		innovationCovariance.setDiagonal(0.5625D);
		mKalmanGainMatrix.setZero();
		mJacobian.setZero();
		mTmpMatrix1.setZero();
		mTmpV1.setZero();
		mPredictedMeasurement.setZero();
		mTmpV3.setZero();
		inputVector.setZero();
		mEstimatedError.setZero();
		mTmpV4.set(0.0D, 0.0D, 9.81D);
		initialized = false;
	}

	/**
	 * @return true If this filter has been initialized true. False otherwise.
	 */
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Performs prediction of the rotation transformation based on the recent angular speed samples.
	 * @param time Prediction time offset in seconds.
	 * @return The predicted rotation matrix.
	 */
	public float[] getTransform(double time) {
		double adjusted;
		if (DistortionParams.useAltPrediction) {
			// The rotation angle uses the offset plus a fixed extra lead of 0.06 s or 0.07 s,
			// while the rate itself is extrapolated from the unpadded offset.
			adjusted = time + 0.06D;
		} else {
			adjusted = time + 0.07D;
		}
		// Time 0 gives x = 1, which returns the newest row; time 0.01 gives x = 2, i.e. prev -
		// 4*moment + 4*next, extrapolating one 0.01 s step past the newest mean.
		double x = time / 0.01D + 1.0D;
		double xVal = interpolateQuadratic(velocityHistory[0][0], velocityHistory[1][0],
				velocityHistory[2][0], x);
		double yVal = interpolateQuadratic(velocityHistory[0][1], velocityHistory[1][1],
				velocityHistory[2][1], x);
		double zVal = interpolateQuadratic(velocityHistory[0][2], velocityHistory[1][2],
				velocityHistory[2][2], x);
		scratchVector.set(xVal, yVal, zVal);
		tmpVecX.copyFrom(scratchVector);
		// Scaling by -adjusted gives the rotation over the look-ahead, applied on the left of
		// stateMatrix as onSensorSample does.
		tmpVecX.scale(-adjusted);
		MeshModel.fromRotationVector(tmpVecX, tmpMatV);
		MeshModel.multiply(tmpMatV, stateMatrix, tmpMatW);
		// copy the 3x3 rotation transposed into the 4x4 column-major matrix
		for (int row = 0; row < 3; ++row) {
			for (int index = 0; index < 3; ++index) {
				transform[index * 4 + row] = (float) tmpMatW.get(row, index);
			}
		}
		float[] arrA = transform;
		float[] arrB = transform;
		// Only the upper-left 3x3 carries rotation; translation (12-14) and the bottom row (3, 7,
		// 11, 15) are set so the result is a pure homogeneous rotation.
		transform[11] = 0.0F;
		arrB[7] = 0.0F;
		arrA[3] = 0.0F;
		float[] arrC = transform;
		float[] arrD = transform;
		transform[14] = 0.0F;
		arrD[13] = 0.0F;
		arrC[12] = 0.0F;
		transform[15] = 1.0F;
		// Returns the field itself, so each call overwrites the array an earlier caller holds.
		return transform;
	}

	/**
	 * Sets an offset that is subtracted from every following angular speed sample.
	 */
	public void setGyroOffset(float gravity[]) {
		// Applies to later samples only; gravity must have at least three entries.
		hasOffset = true;
		for (int axis = 0; axis < 3; axis++) {
			offset[axis] = gravity[axis];
		}
	}

	/**
	 * Processes a new sample from the sensor and updates the orientation estimate.
	 * @param sensorValues The new angular speed sample.
	 * @param timestamp The timestamp associated with the sample.
	 */
	public synchronized void onSensorSample(Vector3 sensorValues, long timestamp) {
		sample[0] = (float) sensorValues.x;
		sample[1] = (float) sensorValues.y;
		sample[2] = (float) sensorValues.z;
		if (hasOffset) {
			for (int axis = 0; axis < 3; axis++) {
				sample[axis] -= offset[axis];
			}
		}
		if (Math.abs(sample[0]) < 0.03) {
			sample[0] = 0.0F;
		}
		double gyroMagnitude = Math.sqrt(sample[0] * sample[0] + sample[1] * sample[1] + sample[2] * sample[2]);
		// With filterTimeConstant 0.03, a magnitude of 0.03 gives 1 - e^-0.5 ≈ 0.39 while 0.1
		// gives about 0.996, so small rates are pulled toward zero and large ones pass almost
		// unchanged.
		double smoothFactor = 1.0D - Math.exp(
				-gyroMagnitude * gyroMagnitude / (double) (2.0F * DistortionParams.filterTimeConstant * DistortionParams.filterTimeConstant));
		float[] arrA = sample;
		float[] arrB = sample;
		sample[2] = (float) ((double) sample[2] * smoothFactor);
		arrB[1] = (float) ((double) sample[1] * smoothFactor);
		arrA[0] = (float) ((double) sample[0] * smoothFactor);
		// Shifting up frees row 2 for the newest sample, so the mean below is a moving average of
		// the last three smoothed samples.
		for (int row = 0; row < 2; ++row) {
			for (int j = 0; j < 3; ++j) {
				sampleHistory[row][j] = sampleHistory[row + 1][j];
			}
		}
		sampleHistory[2][0] = sample[0];
		sampleHistory[2][1] = sample[1];
		sampleHistory[2][2] = sample[2];
		int col;
		for (col = 0; col < 3; ++col) {
			meanAccel[col] = 0;
		}
		for (int sum = 0; sum < 3; ++sum) {
			for (col = 0; col < 3; ++col) {
				meanAccel[col] += sampleHistory[sum][col];
			}
		}
		for (col = 0; col < 3; ++col) {
			meanAccel[col] = meanAccel[col] / 3.0D;
		}
		// getTransform uses these three moving averages as the control values of its quadratic.
		for (col = 0; col < 2; ++col) {
			for (int j = 0; j < 3; ++j) {
				velocityHistory[col][j] = velocityHistory[col + 1][j];
			}
		}
		velocityHistory[2][0] = meanAccel[0];
		velocityHistory[2][1] = meanAccel[1];
		velocityHistory[2][2] = meanAccel[2];
		// The first sample after construction or reset has no previous timestamp, so nothing is
		// integrated for it.
		if (lastTimestamp != 0L) {
			// Timestamps are in nanoseconds: a difference of 10,000,000 yields 0.01 s.
			double elapsedTimeSeconds = (double) (timestamp - lastTimestamp) * 1.0E-9D;
			// Gaps above 0.04 s are replaced instead of integrated and do not enter the smoothed
			// step average.
			if (elapsedTimeSeconds > 0.04D) {
				elapsedTimeSeconds = warmedUp ? smoothedDt : 0.01D;
			} else {
				smoothTimeStep(elapsedTimeSeconds);
			}
			inputVector.set(sample[0], sample[1], sample[2]);
			inputVector.scale(-elapsedTimeSeconds);
			// covarianceMatrix briefly holds this step's rotation so updateCovariance can rotate
			// processNoise by it.
			MeshModel.fromRotationVector(inputVector, covarianceMatrix);
			tmpMatY.copyFrom(stateMatrix);
			MeshModel.multiply(covarianceMatrix, stateMatrix, tmpMatY);
			stateMatrix.copyFrom(tmpMatY);
			updateCovariance();
			// Uncertainty grows with the step: dt = 0.01 adds 0.0001 to each diagonal entry.
			processNoise.addToDiagonal(elapsedTimeSeconds * elapsedTimeSeconds);
		}
		lastTimestamp = timestamp;
	}

	/**
	 * Exponential average of the step: the first valid step seeds it, then each step moves it 5
	 * percent toward the new value, e.g. 0.01 and a new 0.02 give 0.0105; after more than 10 steps
	 * warmedUp is set.
	 */
	private void smoothTimeStep(double dt) {
		if (!hasSmoothedDt) {
			smoothedDt = dt;
			sampleCount = 1;
			hasSmoothedDt = true;
		} else {
			smoothedDt = smoothedDt * 0.95D + dt * 0.05000001D;
			sampleCount += 1;
			if (sampleCount > 10) {
				warmedUp = true;
			}
		}
	}

	/**
	 * jitter keeps half its old value and adds half the latest change in gravity magnitude; the
	 * deviation 0.75 + jitter*6.25/0.15 reaches its cap of 7 at jitter 0.15, making the
	 * measurement variance 49. Since lastInput starts at 0, a first reading near 9.81 drives it
	 * straight to the cap.
	 */
	private void updateJitter(double velocity) {
		double delta = Math.abs(velocity - lastInput);
		lastInput = velocity;
		jitter = 0.5D * delta + 0.5D * jitter;
		double sdevEstimate = Math.min(7.0D, jitter / 0.15D * 6.25D + 0.75D);
		innovationCovariance.setDiagonal(sdevEstimate * sdevEstimate);
	}

	/**
	 * Corrects the orientation estimate with a measured gravity vector.
	 */
	public synchronized void filterSample(Vector3 measuredGravity, long timestamp) {
		mPredictedMeasurement.copyFrom(measuredGravity);
		// Runs before the initialized check, so the seeding sample also updates jitter.
		updateJitter(mPredictedMeasurement.length());
		if (this.initialized) {
			// mTmpV1 receives the residual: the rotation vector from predicted to measured
			// gravity.
			this.correctState(this.stateMatrix, this.mTmpV1);

			// Numerical Jacobian: each axis is perturbed by a 1e-7 rotation and column i becomes
			// (base residual - perturbed residual) * 1e7.
			for (int i = 0; i < 3; ++i) {
				this.tmpVecG.setZero();
				this.tmpVecG.setComponent(i, 1.0E-7D);
				MeshModel.fromRotationVector(this.tmpVecG, this.tmpMatZ);
				MeshModel.multiply(this.tmpMatZ, this.stateMatrix, this.tmpMatA);
				this.correctState(this.tmpMatA, this.tmpVecE);
				Vector3.subtract(this.mTmpV1, this.tmpVecE, this.tmpVecF);
				this.tmpVecF.scale(1E7D);
				this.mJacobian.setColumn(i, this.tmpVecF);
			}

			// With P = processNoise, J = mJacobian and R = innovationCovariance: mKalmanGainMatrix
			// holds S = J P J^T + R, tmpMatB its inverse, and mTmpMatrix1 the gain K = P J^T S^-1.
			this.mJacobian.transposeInto(this.tmpMatB);
			MeshModel.multiply(this.processNoise, this.tmpMatB, this.tmpMatC);
			MeshModel.multiply(this.mJacobian, this.tmpMatC, this.tmpMatD);
			MeshModel.add(this.tmpMatD, this.innovationCovariance, this.mKalmanGainMatrix);
			this.mKalmanGainMatrix.invert(this.tmpMatB);
			this.mJacobian.transposeInto(this.tmpMatC);
			MeshModel.multiply(this.tmpMatC, this.tmpMatB, this.tmpMatD);
			MeshModel.multiply(this.processNoise, this.tmpMatD, this.mTmpMatrix1);
			// The correction is K times the residual; the next steps set P to (I - K J) P.
			MeshModel.transform(this.mTmpMatrix1, this.mTmpV1, this.mEstimatedError);
			MeshModel.multiply(this.mTmpMatrix1, this.mJacobian, this.tmpMatB);
			this.tmpMatC.setIdentity();
			this.tmpMatC.subtract(this.tmpMatB);
			MeshModel.multiply(this.tmpMatC, this.processNoise, this.tmpMatB);
			this.processNoise.copyFrom(this.tmpMatB);
			// The correction rotation is applied on the left of stateMatrix and also rotates P
			// through updateCovariance.
			MeshModel.fromRotationVector(this.mEstimatedError, this.covarianceMatrix);
			MeshModel.multiply(this.covarianceMatrix, this.stateMatrix, this.stateMatrix);
			this.updateCovariance();
		} else {
			// Seeds orientation as the rotation from the reference (0, 0, 9.81) to the first
			// measurement; no Kalman step runs on this call.
			MeshModel.rotationBetween(this.mTmpV4, this.mPredictedMeasurement, this.stateMatrix);
			this.initialized = true;
		}

	}

	/**
	 * Computes processNoise = C * processNoise * C^T with C = covarianceMatrix, then resets C to
	 * identity so a repeated call leaves P unchanged.
	 */
	private void updateCovariance() {
		this.covarianceMatrix.transposeInto(this.tmpMatI);
		MeshModel.multiply(this.processNoise, this.tmpMatI, this.tmpMatJ);
		MeshModel.multiply(this.covarianceMatrix, this.tmpMatJ, this.processNoise);
		this.covarianceMatrix.setIdentity();
	}

	/**
	 * Rotates the reference gravity by state, finds the rotation from that prediction to
	 * mPredictedMeasurement, and writes it as a rotation vector into vec; mTmpV3 and tmpMatK are
	 * overwritten.
	 */
	private void correctState(MeshModel state, Vector3 vec) {
		MeshModel.transform(state, this.mTmpV4, this.mTmpV3);
		MeshModel.rotationBetween(this.mTmpV3, this.mPredictedMeasurement, this.tmpMatK);
		MeshModel.toRotationVector(this.tmpMatK, vec);
	}

	/**
	 * Quadratic Bezier form: time 0 returns prev, time 1 returns next, and time 0.5 gives
	 * 0.25*prev + 0.5*moment + 0.25*next.
	 */
	public double interpolateQuadratic(double prev, double moment, double next, double time) {
		return (1.0D - time) * (1.0D - time) * prev + 2.0D * time * (1.0D - time) * moment + time * time * next;
	}
}
