/*
 * Builds per-eye view-projection matrices from the tracker's rotation matrix and global
 * DistortionParams values. update stores the pose and a forward vector, setLeftEye picks the side
 * in a static field, and setOverlayMode combines them into the matrices getViewMatrix hands out.
 * The constructor and setLeftEye write shared static fields, so they affect every other reader of
 * DistortionParams.
 */
package net.vr.camera;

import android.content.Context;
import android.opengl.Matrix;

import net.vr.config.DistortionParams;
import net.vr.config.DistortionParams.Side;
import net.telrezo.tracking.SensorTracker;
import net.braranix.device.GlobalDefine;

/**
 * Projection and view matrices for each eye
 */
public class CameraMatrices {
	private float[] projectionMatrix = new float[16];
	private float[] eyeOffsetMatrix = new float[16];
	private float[] eyeViewProjection = new float[16];
	private float[] leftMatrix = new float[16];
	private float[] rightMatrix = new float[16];
	private float[] headViewAdjusted = new float[16];
	private float[] eyeIdentityOffset = new float[16];
	private float[] headPose = new float[16];
	private float[] forwardVector = { 0.0f, 0.0f, -1.0f };
	private float[] lookVector = { 0.0f, 0.0f, -1.0f };
	private float pitchDegrees = 0.0f;

	public CameraMatrices(Context c) {
		Matrix.setIdentityM(headPose, 0);
		// A viewing-angle type of 1 or more selects fovLarge, otherwise fovSmall.
		if (GlobalDefine.getViewingAngleType(c) >= 1) {
			DistortionParams.fieldOfView = DistortionParams.fovLarge;
		} else {
			DistortionParams.fieldOfView = DistortionParams.fovSmall;
		}
	}

	public void update(SensorTracker pose) {
		headPose = pose.getRotationMatrix();
		float[] vectorIn = new float[] { 0.0f, 0.0f, -1.0f };
		// With input (0, 0, -1) this reduces to (-headPose[2], -headPose[6], -headPose[10]),
		// written into the existing forwardVector array.
		forwardVector[0] = headPose[0] * vectorIn[0] + headPose[1] * vectorIn[1] + headPose[2] * vectorIn[2];
		forwardVector[1] = headPose[4] * vectorIn[0] + headPose[5] * vectorIn[1] + headPose[6] * vectorIn[2];
		forwardVector[2] = headPose[8] * vectorIn[0] + headPose[9] * vectorIn[1] + headPose[10] * vectorIn[2];
		// Values past 0.998 snap to 90 or -90 degrees so rounding just past 1 cannot give NaN from
		// asin; headPose[4] = 0.5 gives 30 degrees.
		if (headPose[4] > 0.998f) {
			pitchDegrees = 90.0f;
		} else if (headPose[4] < -0.998f) {
			pitchDegrees = -90.0f;
		} else {
			pitchDegrees = (float) Math.asin(headPose[4]) * 180.0f / (float) Math.PI;
		}
	}

	/**
	 * @param isLeftEye - true if is left eye.
	 */
	public void setLeftEye(boolean isLeftEye) {
		// Writes the shared static eyeSide, so the choice holds for every later setOverlayMode
		// call until changed.
		if (isLeftEye) {
			DistortionParams.eyeSide = DistortionParams.Side.LEFT;
		} else {
			DistortionParams.eyeSide = DistortionParams.Side.RIGHT;
		}
	}

	/**
	 * Recomputes both eye matrices; call it after setLeftEye and update so it uses the current
	 * side and pose.
	 */
	public void setOverlayMode(boolean is3dEnabled) {
		// Rebuilt from the static parameters on every call, so changes to fieldOfView or
		// viewportAspect apply on the next call.
		Matrix.perspectiveM(projectionMatrix, 0, DistortionParams.fieldOfView, DistortionParams.viewportAspect,
				DistortionParams.nearPlane, DistortionParams.farPlane);
		if (is3dEnabled) {
			Matrix.setIdentityM(eyeIdentityOffset, 0);
			// rotation 1 moves the left eye by +0.031 and the right by -0.031; every other mode
			// swaps the signs.
			if (DistortionParams.rotation == 1) {
				if (DistortionParams.eyeSide == Side.LEFT) {
					Matrix.translateM(eyeIdentityOffset, 0, DistortionParams.interpupillaryDistance / 2.0f, 0.0f, 0.0f);
				} else {
					Matrix.translateM(eyeIdentityOffset, 0, -DistortionParams.interpupillaryDistance / 2.0f, 0.0f, 0.0f);
				}
			} else {
				if (DistortionParams.eyeSide == Side.RIGHT) {
					Matrix.translateM(eyeIdentityOffset, 0, DistortionParams.interpupillaryDistance / 2.0f, 0.0f, 0.0f);
				} else {
					Matrix.translateM(eyeIdentityOffset, 0, -DistortionParams.interpupillaryDistance / 2.0f, 0.0f, 0.0f);
				}
			}
		} else {
			Matrix.setIdentityM(eyeIdentityOffset, 0);
		}
		float eyeOffset = 0.0f;
		// The screen-centre shift is twice centerOffset, negated for the right eye under rotation
		// 1 and for the left eye otherwise.
		if (DistortionParams.rotation == 1) {
			eyeOffset = DistortionParams.centerOffset * 2.0f;
			if (DistortionParams.eyeSide == Side.RIGHT) {
				eyeOffset *= -1.0f;
			}
		} else {
			eyeOffset = DistortionParams.centerOffset * 2.0f;
			if (DistortionParams.eyeSide == Side.LEFT) {
				eyeOffset *= -1.0f;
			}
		}
		Matrix.setIdentityM(eyeOffsetMatrix, 0);
		Matrix.translateM(eyeOffsetMatrix, 0, eyeOffset, 0.0f, 0.0f);
		// Matrix.multiplyMM computes lhs * rhs, so the centre shift is applied after projection.
		Matrix.multiplyMM(eyeViewProjection, 0, eyeOffsetMatrix, 0, projectionMatrix, 0);
		Matrix.multiplyMM(headViewAdjusted, 0, eyeIdentityOffset, 0, headPose, 0);
		// leftMatrix includes the head rotation; rightMatrix carries only the eye shift and no
		// head pose.
		Matrix.multiplyMM(leftMatrix, 0, eyeViewProjection, 0, headViewAdjusted, 0);
		Matrix.multiplyMM(rightMatrix, 0, eyeViewProjection, 0, eyeIdentityOffset, 0);
	}

	/**
	 * true returns the head-tracked matrix and false the one without head rotation; both are
	 * fields rewritten by setOverlayMode.
	 */
	public float[] getViewMatrix(boolean isLeftEye) {
		if (isLeftEye) {
			return leftMatrix;
		} else {
			return rightMatrix;
		}
	}

	/**
	 * Returns the forwardVector field that update rewrites in place, not a copy.
	 */
	public float[] getHeadView() {
		return forwardVector;
	}
}
