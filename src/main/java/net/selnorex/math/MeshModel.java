/*
 * Implements a 3x3 matrix of doubles stored row-major in values, with entry (i, j) at i * 3 + j.
 * It provides products, inversion and conversions between rotation matrices and rotation vectors
 * (unit axis times angle in radians). rotationBetween, halfTurn and toRotationVector work through
 * static scratch vectors and matrices shared by all calls, so calls must not overlap.
 * fromRotationVector and halfTurn both end in buildRotation.
 */
package net.selnorex.math;

public class MeshModel {
    public double[] values;

    private static Vector3 scratchVecOrth = new Vector3();
    private static Vector3 scratchVecPer = new Vector3();
    private static Vector3 scratchVecPerI = new Vector3();
    private static Vector3 sratchAt = new Vector3();
    private static Vector3 sratchBt = new Vector3();

    private static Vector3 scratchPerp = new Vector3();

    private static MeshModel tmpthis = new MeshModel();
    private static MeshModel tmpthat = new MeshModel();

    private static Vector3 scratchVec = new Vector3();

    public MeshModel()
    {

        this.values = new double[9];
    }

    public void setAll(double m00, double m01, double m02, double m10, double m11, double m12, double m20, double m21,
                       double m22) {
        this.values[0] = m00;
        this.values[1] = m01;
        this.values[2] = m02;
        this.values[3] = m10;
        this.values[4] = m11;
        this.values[5] = m12;
        this.values[6] = m20;
        this.values[7] = m21;
        this.values[8] = m22;
    }

    public void copyFrom(MeshModel mat)
    {
        for (int j = 0; j < (3 * 3); j++) this.values[j] = mat.values[j];
    }

    public void setZero()
    {
        values[8] = values[7] = values[6] = values[5] = values[4]
                = values[3] = values[2] = values[1] = values[0] = 0;
    }

    public void setIdentity()
    {
        setZero();
        values[8] = values[4] = values[0] = 1;
    }

    public void setDiagonal(double val)
    {
        values[8] = values[4] = values[0] = val;
    }

    public void addToDiagonal(double val)
    {
        values[8] += val;
        values[4] += val;
        values[0] += val;
    }

    public double get(int i, int j) {
        return this.values[i * 3 + j];
    }

    public void put(int i, int j, double val) {
        this.values[i * 3 + j] = val;
    }

    /**
     * Column index 0 to 2 occupies positions index, index + 3 and index + 6 in row-major order.
     */
    public void setColumn(int index, Vector3 col)
    {
        this.values[index] = col.x;
        this.values[index + 3] = col.y;
        this.values[index + 6] = col.z;
    }

    public void subtract(MeshModel mat)
    {
        for (int i = 0; i < (3 * 3); i++) this.values[i] -= mat.values[i];
    }

    public void transpose()
    {
        double tmp = values[1];
        values[1] = values[3];
        values[3] = tmp;

        tmp = values[2];
        values[2] = values[6];
        values[6] = tmp;

        tmp = values[5];
        values[5] = values[7];
        values[7] = tmp;
    }

    /**
     * Upper entries are saved before any write, so mat may be this same object.
     */
    public void transposeInto(MeshModel mat)
    {
        double tmp01 = this.values[1];
        double tmp02 = this.values[2];
        double tmp12 = this.values[5];
        mat.values[0] = this.values[0];
        mat.values[1] = this.values[3];
        mat.values[2] = this.values[6];
        mat.values[3] = tmp01;
        mat.values[4] = this.values[4];
        mat.values[5] = this.values[7];
        mat.values[6] = tmp02;
        mat.values[7] = tmp12;
        mat.values[8] = this.values[8];
    }

    public static void add(MeshModel matA, MeshModel matB, MeshModel result)
    {
        for (int j = 0; j < (3 * 3); j++) result.values[j] = (matA.values[j] + matB.values[j]);
    }

    /**
     * Computes result = matA * matB; every product is evaluated as a setAll argument before result
     * changes, so result may be matA or matB.
     */
    public static void multiply(MeshModel matA, MeshModel matB, MeshModel result)
    {
        result.setAll(
                matA.values[0] * matB.values[0] + matA.values[1] * matB.values[3] + matA.values[2] * matB.values[6],
                matA.values[0] * matB.values[1] + matA.values[1] * matB.values[4] + matA.values[2] * matB.values[7],
                matA.values[0] * matB.values[2] + matA.values[1] * matB.values[5] + matA.values[2] * matB.values[8],
                matA.values[3] * matB.values[0] + matA.values[4] * matB.values[3] + matA.values[5] * matB.values[6],
                matA.values[3] * matB.values[1] + matA.values[4] * matB.values[4] + matA.values[5] * matB.values[7],
                matA.values[3] * matB.values[2] + matA.values[4] * matB.values[5] + matA.values[5] * matB.values[8],
                matA.values[6] * matB.values[0] + matA.values[7] * matB.values[3] + matA.values[8] * matB.values[6],
                matA.values[6] * matB.values[1] + matA.values[7] * matB.values[4] + matA.values[8] * matB.values[7],
                matA.values[6] * matB.values[2] + matA.values[7] * matB.values[5] + matA.values[8] * matB.values[8]);
    }

    /**
     * Computes result = mat * vec with vec as a column; the locals let result be vec itself.
     */
    public static void transform(MeshModel mat, Vector3 vec, Vector3 result)
    {
        double x, y, z;
        x = mat.values[0] * vec.x + mat.values[1] * vec.y + mat.values[2] * vec.z;
        y = mat.values[3] * vec.x + mat.values[4] * vec.y + mat.values[5] * vec.z;
        z = mat.values[6] * vec.x + mat.values[7] * vec.y + mat.values[8] * vec.z;
        result.x = x;
        result.y = y;
        result.z = z;
    }

    public double determinant()
    {
        double val1 = this.get(0, 0) * (this.get(1, 1) * this.get(2, 2) - this.get(2, 1) * this.get(1, 2));
        double val2 = this.get(0, 1) * (this.get(1, 0) * this.get(2, 2) - this.get(1, 2) * this.get(2, 0));
        double val3 = this.get(0, 2) * (this.get(1, 0) * this.get(2, 1) - this.get(1, 1) * this.get(2, 0));
        return val1 - val2 + val3;
    }

    /**
     * Writes the adjugate divided by the determinant into dest and returns true; a determinant of
     * exactly 0 returns false and leaves dest unchanged. dest may be this, since every setAll
     * argument is computed before anything is written.
     */
    public boolean invert(MeshModel dest)
    {
        double det = determinant();
        if (det == 0)
        {
            return false;
        }
        double invdet = 1 / det;
        dest.setAll((this.values[4] * this.values[8] - this.values[7] * this.values[5]) * invdet,
                -(this.values[1] * this.values[8] - this.values[2] * this.values[7]) * invdet,
                (this.values[1] * this.values[5] - this.values[2] * this.values[4]) * invdet,
                -(this.values[3] * this.values[8] - this.values[5] * this.values[6]) * invdet,
                (this.values[0] * this.values[8] - this.values[2] * this.values[6]) * invdet,
                -(this.values[0] * this.values[5] - this.values[3] * this.values[2]) * invdet,
                (this.values[3] * this.values[7] - this.values[6] * this.values[4]) * invdet,
                -(this.values[0] * this.values[7] - this.values[6] * this.values[1]) * invdet,
                (this.values[0] * this.values[4] - this.values[3] * this.values[1]) * invdet);
        return true;
    }

    /**
     * Builds the rotation about the normalized cross product of vecA and vecB that turns vecA's
     * direction onto vecB's; the input lengths do not matter.
     */
    public static void rotationBetween(Vector3 vecA, Vector3 vecB, MeshModel result)
    {
        Vector3 axis = scratchVecOrth;
        Vector3.cross(vecA, vecB, axis);
        // Zero cross product: the same direction or a zero input (dot 0) gives identity, and
        // opposite directions give a half turn about some perpendicular axis.
        if (axis.length() == 0)
        {
            double dot = Vector3.dot(vecA, vecB);
            if (dot >= 0)
            {
                result.setIdentity();
            } else
            {
                Vector3.makePerpendicular(vecA, scratchPerp);
                halfTurn(scratchPerp, result);
            }
            return;
        }
        Vector3 copyA = sratchAt, copyB = sratchBt;

        copyA.copyFrom(vecA);
        copyB.copyFrom(vecB);
        axis.normalize();
        copyA.normalize();
        copyB.normalize();

        MeshModel m1 = tmpthis, m2 = tmpthat;

        // m1's columns are A-hat, axis and axis x A-hat, an orthonormal frame because the axis is
        // perpendicular to A-hat; m2 is the same frame built on B-hat and shares the axis. All
        // nine entries of each are overwritten.
        m1.setColumn(0, copyA);
        m1.setColumn(1, axis);
        Vector3.cross(axis, copyA, scratchVecPer);
        m1.setColumn(2, scratchVecPer);

        m2.setColumn(0, copyB);
        m2.setColumn(1, axis);
        Vector3.cross(axis, copyB, scratchVecPer);
        m2.setColumn(2, scratchVecPer);

        // The transpose of an orthonormal frame is its inverse, so m2 * m1^T takes A-hat to the x
        // unit vector and then to B-hat, keeping the axis fixed.
        m1.transpose();

        MeshModel.multiply(m2, m1, result);
    }

    /**
     * Rotation by PI about copyA's direction: scaling the vector to length PI lets buildRotation
     * use the fixed coefficients. A zero input stays zero and gives identity.
     */
    private static void halfTurn(Vector3 copyA, MeshModel result)
    {
        Vector3 vec = scratchVec;

        vec.copyFrom(copyA);
        double length = vec.length();
        double res;

        if (Math.abs(length) > 0)
        {
            res = Math.PI / length;
        } else
        {
            res = Math.PI;
        }
        vec.scale(res);
        // rotation by PI: sin(PI) = 0 and (1 - cos(PI)) / PI^2 = 2 / PI^2
        buildRotation(vec, 0.0, 0.20264236728467558, result);

    }

    /**
     * With theta the vector's length, buildRotation gets sin(theta)/theta and (1 - cos
     * theta)/theta^2, so the unnormalized vector is used directly; a zero vector keeps res = 1 and
     * gives identity. Example: (0, 0, PI/2) gives coefficients 2/PI and 4/PI^2 and rows (0, -1,
     * 0), (1, 0, 0), (0, 0, 1).
     */
    public static void fromRotationVector(Vector3 vec, MeshModel result)
    {
        double length = Math.sqrt(Vector3.dot(vec, vec));
        double res;
        if (Math.abs(length) > 0)
        {
            res = 1 / length;
        } else
        {
            res = 1;
        }
        double angle = length;

        double s = Math.sin(angle);
        double c = Math.cos(angle);
        buildRotation(vec, s * res, (1 - c) * (res * res), result);
    }

    /**
     * Inverts fromRotationVector: (trace - 1) / 2 is cos(angle), and half the antisymmetric part
     * is sin(angle) times the unit axis. The angle formula is chosen by range, so neither asin nor
     * acos is used where it loses precision.
     */
    public static void toRotationVector(MeshModel matM, Vector3 result)
    {
        double matTrace = matM.get(0, 0) + matM.get(1, 1) + matM.get(2, 2);
        double cosAngle = (matTrace - 1) * 0.5f;

        result.set((matM.get(2, 1) - matM.get(1, 2)) / 2, (matM.get(0, 2) - matM.get(2, 0)) / 2,
                (matM.get(1, 0) - matM.get(0, 1)) / 2);

        double sinAngleAbs = result.length();

        // 0.7071067811865476 is cos(PI / 4)
        if (cosAngle > 0.7071067811865476)
        {
            // Angle under PI/4, where asin is accurate; the identity gives a zero vector and skips
            // the scale.
            if (sinAngleAbs > 0)
            {
                result.scale(Math.asin(sinAngleAbs) / sinAngleAbs);
            }
        } else if (cosAngle > -0.7071067811865476)
        {
            double angle = Math.acos(cosAngle);
            if (sinAngleAbs > 0)
            {
                result.scale(angle / sinAngleAbs);
            }
        } else
        {

            // Angle over 3 PI/4: sin is too small for a reliable axis, so the axis comes from M -
            // cos I. Its diagonal is (1 - cos) n_i^2 and its symmetrized off-diagonals are (1 -
            // cos) n_i n_j.
            double angle  = Math.PI - Math.asin(sinAngleAbs);
            double d0 = matM.get(0, 0) - cosAngle;
            double d1 = matM.get(1, 1) - cosAngle;
            double d2 = matM.get(2, 2) - cosAngle;
            double r2 = d0 * d0;
            double r0 = d1 * d1;
            double r1 = d2 * d2;
            // Uses the row with the largest squared diagonal term; r2, r0 and r1 hold d0^2, d1^2
            // and d2^2 in that order.
            if (r2 > r0 && r2 > r1)
            {
                scratchVecPerI.set(d0, (matM.get(1, 0) + matM.get(0, 1)) / 2, (matM.get(0, 2) + matM.get(2, 0)) / 2);
            } else if (r0 > r1)
            {
                scratchVecPerI.set((matM.get(1, 0) + matM.get(0, 1)) / 2, d1, (matM.get(2, 1) + matM.get(1, 2)) / 2);
            } else
            {
                scratchVecPerI.set((matM.get(0, 2) + matM.get(2, 0)) / 2, (matM.get(2, 1) + matM.get(1, 2)) / 2, d2);
            }
            // That row fixes the axis only up to sign, so it is flipped to agree with the
            // antisymmetric vector; at exactly PI that vector is zero and the row's own sign
            // stands.
            if (Vector3.dot(scratchVecPerI, result) < 0)
            {
                scratchVecPerI.scale(-1);
            }
            scratchVecPerI.normalize();
            scratchVecPerI.scale(angle);
            result.copyFrom(scratchVecPerI);
        }
    }

    /**
     * Fills result with I + s [v]x + k [v]x^2, where [v]x is the cross-product matrix of vec and k
     * is oneMinusCosOverAngleSq; all nine entries are written.
     */
    private static void buildRotation(Vector3 vec, double s, double oneMinusCosOverAngleSq, MeshModel result)
    {
        double xx = vec.x * vec.x;
        double xyTimesOMC = vec.x * vec.y * oneMinusCosOverAngleSq;
        double xzTimesOMC = vec.x * vec.z * oneMinusCosOverAngleSq;
        double yy = vec.y * vec.y;
        double yzTimesOMC = vec.y * vec.z * oneMinusCosOverAngleSq;
        double zz = vec.z * vec.z;
        double sx = s * vec.x;
        double sy = s * vec.y;
        double sz = s * vec.z;
        result.put(0, 0, 1 - (yy + zz) * oneMinusCosOverAngleSq);
        result.put(1, 1, 1 - (zz + xx) * oneMinusCosOverAngleSq);
        result.put(2, 2, 1 - (xx + yy) * oneMinusCosOverAngleSq);
        result.put(0, 1, xyTimesOMC - sz);
        result.put(1, 0, xyTimesOMC + sz);
        result.put(0, 2, xzTimesOMC + sy);
        result.put(2, 0, xzTimesOMC - sy);
        result.put(1, 2, yzTimesOMC - sx);
        result.put(2, 1, yzTimesOMC + sx);
    }
}
