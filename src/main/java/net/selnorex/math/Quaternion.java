/*
 * Represents a rotation as a quaternion with scalar part w and vector part x, y, z. It is built
 * from an axis and an angle in radians or from a 4x4 matrix, and turned back into a 16-float
 * matrix by toMatrix. Products follow the Hamilton convention, so a.multiply(b) applies b's
 * rotation first. multiply, conjugate, inverse, slerp and rotateVector return new objects, while
 * normalize, scale, conjugateInPlace and the set methods change this one.
 */
package net.selnorex.math;

public class Quaternion {
    public double x;
    public double y;
    public double z;
    public double w;
    
    /**
     * Holds the last axis given to an axis-angle setter: unit length when the axis was usable,
     * otherwise a raw copy of the input.
     */
    public double[] axis = new double[3];
    /**
     * Output buffer returned by toMatrix; every call overwrites and returns this same array.
     */
    public float[] matrixCache = new float[16];

    public double epsilon = 0.000000001;

    public Quaternion()
    {
        setIdentity();
    }

    public Quaternion(double w, double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /**
     * Builds cos(angle/2) + unit axis * sin(angle/2). Example: angle PI about (0, 0, 2) normalizes
     * the axis to (0, 0, 1) and gives z = 1 and w near 0. An axis shorter than epsilon yields the
     * identity.
     */
    public Quaternion(float angle, float[] axisSource) { 
        for (int j = 0; j < 3; j++) {
            this.axis[j] = axisSource[j];
        }

        double length = Math.sqrt(axisSource[0]*axisSource[0]+axisSource[1]*axisSource[1]+axisSource[2]*axisSource[2]);

        if (length > epsilon) { 
            for (int j = 0; j < 3; j++)
                this.axis[j] = axisSource[j] / length;

            double theta = angle * 0.5;
            double sf = Math.sin(theta);

            this.x = this.axis[0] * sf;
            this.y = this.axis[1] * sf;
            this.z = this.axis[2] * sf;
            this.w = Math.cos(theta);
        } else {
            this.x = this.y = this.z = 0;
            this.w = 1;
        }
    }

    public void setFromAxisAngle(float angle, float[] axisSource) 
    { 
        for (int j = 0; j < 3; j++) {
            this.axis[j] = axisSource[j];
        }

        double length = Math.sqrt(axisSource[0]*axisSource[0]+axisSource[1]*axisSource[1]+axisSource[2]*axisSource[2]);

        if (length > this.epsilon) { // a near-zero axis gives the identity rotation
            for (int j = 0; j < 3; j++)
                this.axis[j] = axisSource[j] / length;

            double theta = angle * 0.5;
            double sf = Math.sin(theta);

            this.x = this.axis[0] * sf;
            this.y = this.axis[1] * sf;
            this.z = this.axis[2] * sf;
            this.w = Math.cos(theta);
        } else {
            this.x = this.y = this.z = 0;
            this.w = 1;
        }
    }

    public void set(Quaternion newQuat)
    {
        this.x = newQuat.x;
        this.y = newQuat.y;
        this.z = newQuat.z;
        this.w = newQuat.w;
    }

    public void setIdentity()
    {
        this.x = this.y = this.z = 0;
        this.w = 1;
    }

    public Quaternion conjugate() 
    { 
        Quaternion dest = new Quaternion();
        dest.x = -this.x;
        dest.y = -this.y;
        dest.z = -this.z;
        dest.w = this.w;

        return dest;
    }

    public void normalize() 
    {
        double length = Math.sqrt(this.x*this.x+this.y*this.y+this.z*this.z+this.w*this.w);
        if (length > epsilon) {
            this.x /= length;
            this.y /= length;
            this.z /= length;
            this.w /= length;
        }
    }

    /**
     * Returns the conjugate scaled to unit length, which equals the inverse when this quaternion
     * has unit length.
     */
    public Quaternion inverse() 
    { 
        Quaternion inv = this.conjugate();
        inv.normalize();
        return inv;
    }

    /**
     * Also normalizes, so the result is the unit inverse rather than a plain conjugate.
     */
    public void conjugateInPlace () 
    {
        this.x = -this.x;
    	this.y = -this.y;
    	this.z = -this.z;
    	this.normalize();
    }

    /**
     * Hamilton product this * rightQuat: w = w1 w2 - v1 . v2 and vector part w1 v2 + w2 v1 + v1 x
     * v2; neither operand changes.
     */
    public Quaternion multiply(Quaternion rightQuat) 
    {
        Quaternion dest = new Quaternion();
        dest.x = this.x * rightQuat.w + this.y * rightQuat.z - this.z * rightQuat.y + this.w * rightQuat.x;
        dest.y = -this.x * rightQuat.z + this.y * rightQuat.w + this.z * rightQuat.x + this.w * rightQuat.y;
        dest.z = this.x * rightQuat.y - this.y * rightQuat.x + this.z * rightQuat.w + this.w * rightQuat.z;
        dest.w = -this.x * rightQuat.x - this.y * rightQuat.y - this.z * rightQuat.z + this.w * rightQuat.w;
        return dest;
    }

    public void scale(double scale)
    {
        this.x *= scale;
        this.y *= scale;
        this.z *= scale;
        this.w *= scale;
    }

    /**
     * dest.x is written before the later lines read the inputs, so dest must be a different object
     * from leftQuat and rightQuat.
     */
    public static void multiplyInto(Quaternion leftQuat, Quaternion rightQuat, Quaternion dest) 
    {
        dest.x = leftQuat.x * rightQuat.w + leftQuat.y * rightQuat.z - leftQuat.z * rightQuat.y + leftQuat.w * rightQuat.x;
        dest.y = -leftQuat.x * rightQuat.z + leftQuat.y * rightQuat.w + leftQuat.z * rightQuat.x + leftQuat.w * rightQuat.y;
        dest.z = leftQuat.x * rightQuat.y - leftQuat.y * rightQuat.x + leftQuat.z * rightQuat.w + leftQuat.w * rightQuat.z;
        dest.w = -leftQuat.x * rightQuat.x - leftQuat.y * rightQuat.y - leftQuat.z * rightQuat.z + leftQuat.w * rightQuat.w;
    }

    /**
     * Reads the layout toMatrix writes: diagonal sums give |w|, |x|, |y| and |z|, and differences
     * of mirrored entries give the signs of x, y and z relative to a non-negative w. A round trip
     * therefore returns q or -q, which describe the same rotation.
     */
    public void setFromMatrix(float [] matrix) 
    { 
        this.w = Math.sqrt(Math.max( 0, 1 + matrix[0] + matrix[5] + matrix[10]))*0.5;
        this.x = Math.sqrt(Math.max( 0, 1 + matrix[0] - matrix[5] - matrix[10]))*0.5;
        this.y = Math.sqrt(Math.max( 0, 1 - matrix[0] + matrix[5] - matrix[10]))*0.5;
        this.z = Math.sqrt(Math.max( 0, 1 - matrix[0] - matrix[5] + matrix[10]))*0.5;
        this.x = Math.copySign(this.x, matrix[9] - matrix[6]);
        this.y = Math.copySign(this.y, matrix[2] - matrix[8]);
        this.z = Math.copySign(this.z, matrix[4] - matrix[1]);
    }

    /**
     * Every term is quadratic and divided by the squared norm, so any nonzero multiple of q gives
     * the same rotation matrix; translation entries are 0 and entry 15 is 1.
     */
    public float [] toMatrix() 
    { 
        float wq = (float)(this.w * this.w);
        float xq = (float)(this.x * this.x);
        float yq = (float)(this.y * this.y);
        float zq = (float)(this.z * this.z);
        float xy = (float)(this.x * this.y);
        float zw = (float)(this.z * this.w);
        float xz = (float)(this.x * this.z);
        float yw = (float)(this.y * this.w);
        float yz = (float)(this.y * this.z);
        float xw = (float)(this.x * this.w);

        float det = xq+yq+zq+wq;
        float s = det > 0?1/det:1;

        matrixCache[0] = ((xq - (float)yq - zq + wq)*s);
        matrixCache[1] = ( (xy - zw)*2*s);
        matrixCache[2] = ( (xz + yw)*2*s);
        matrixCache[3] = 0;

        matrixCache[4] = ( (xy + zw)*2*s);
        matrixCache[5] = ( (-xq + yq - zq + wq)*s);
        matrixCache[6] = ( (yz - xw)*2*s);
        matrixCache[7] = 0;

        matrixCache[8] = ( (xz - yw)*2*s);
        matrixCache[9] = ( (yz + xw)*2*s);
        matrixCache[10] = ( (-xq - yq + zq + wq)*s);
        matrixCache[11] = 0;

        matrixCache[12] = 0;
        matrixCache[13] = 0;
        matrixCache[14] = 0;
        matrixCache[15] = 1;

        return matrixCache;
    }

    public double dot(Quaternion other) 
    { 
        return this.x*other.x+this.y*other.y+this.z*other.z+this.w*other.w;
    }

    /**
     * Computes q v q^-1 with v as a pure quaternion and returns its vector part; for a unit
     * quaternion this is v rotated. Each call allocates several objects.
     */
    public double[] rotateVector(float vx, float vy, float vz)
    { 
        double[] v = new double[3];
        Quaternion vQ = new Quaternion(0, vx, vy, vz);

        Quaternion rotated = this.multiply(vQ).multiply(this.inverse());
        v[0] = rotated.x;
        v[1] = rotated.y;
        v[2] = rotated.z;
        return v;
    }

    // Spherical linear interpolation between quaternions
    public Quaternion slerp(Quaternion rightQuat, double interpolation) 
    {
        Quaternion resultQuat = new Quaternion();

        double cosTheta0 = this.dot(rightQuat);
        double invSinTheta = 0;

        // negate rightQuat (in place) so that the shorter path is taken
        if (cosTheta0 < 0) {
            rightQuat.scale(-1);
            cosTheta0 = -cosTheta0;
        }

        // small angle - use linear interpolation
        double coef0 = 1 - interpolation;
        double coef1 = interpolation;
        // Spherical weights are used only when 1 - cos > 0.1, about 26 degrees apart; closer
        // inputs keep the weights 1 - t and t, and the result is not renormalized.
        if (1 - cosTheta0 > 0.1) {
            double theta0 = Math.acos(cosTheta0);
            if (Math.abs(Math.sin(theta0)) > 0) {
                invSinTheta = 1 / Math.sin(theta0);
            }
            // Example: inputs with cos 0 at t = 0.5 give theta0 = PI/2 and both weights sin(PI/4)
            // = 0.7071.
            coef0 = Math.sin(coef0 * theta0) * invSinTheta;
            coef1 = Math.sin(interpolation * theta0) * invSinTheta;
        }

        resultQuat.x = coef0 * this.x + coef1 * rightQuat.x;
        resultQuat.y = coef0 * this.y + coef1 * rightQuat.y;
        resultQuat.z = coef0 * this.z + coef1 * rightQuat.z;
        resultQuat.w = coef0 * this.w + coef1 * rightQuat.w;

        return resultQuat;
    }
}
