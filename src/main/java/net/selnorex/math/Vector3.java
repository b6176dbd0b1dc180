/*
 * Mutable 3-vector of doubles whose static helpers write into a caller-given dest.
 * makePerpendicular builds an axis orthogonal to a given vector from largestAxisIndex and cross.
 */
package net.selnorex.math;

public class Vector3
{
    
    public double x;

    public double y;

    public double z;

    public Vector3()
    {
        
    }
    
    public Vector3(double x, double y, double z)
    {
        set(x, y, z);
    }

    public void set(double x, double y, double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Any index other than 0 or 1, including negatives, sets z.
     */
    public void setComponent(int i, double val)
    {
        if (i == 0)
        {
            this.x = val;
        } else if (i == 1)
        {
            this.y = val;
        } else
        {
            this.z = val;
        }
    }

    public void setZero()
    {
        x = y = z = 0;
    }

    public void copyFrom(Vector3 source)
    {
        this.x = source.x;
        this.y = source.y;
        this.z = source.z;
    }

    public void scale(double s)
    {
        this.x *= s;
        this.y *= s;
        this.z *= s;
    }

    public void normalize()
    {
        double mag = this.length();
        if (!(mag == 0))
        {
            scale(1 / mag);
        }
    }

    public static double dot(Vector3 vec, Vector3 other)
    {
        return vec.x * other.x + vec.y * other.y + vec.z * other.z;
    }

    public double length()
    {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public static void subtract(Vector3 v, Vector3 another, Vector3 dest)
    {
        dest.set(v.x - another.x, v.y - another.y, v.z - another.z);
    }

    /**
     * All three components are computed as arguments before dest.set writes, so dest may be v or
     * another.
     */
    public static void cross(Vector3 v, Vector3 another, Vector3 dest)
    {
        dest.set(v.y * another.z - v.z * another.y, v.z * another.x - v.x * another.z, v.x * another.y - v.y * another.x);
    }

    /**
     * Crosses the vector with the unit axis one before its largest component, wrapping 0 to 2.
     * That axis is never the dominant one, so the product is nonzero for a nonzero input. Example:
     * (0, 0, 5) picks y and yields (-1, 0, 0); a zero vector yields zero.
     */
    public static void makePerpendicular(Vector3 vector, Vector3 dest)
    {
        int minor = largestAxisIndex(vector) - 1;

        if (minor < 0)
        {
            minor += 3;
        }
        dest.setZero();
        dest.setComponent(minor, 1.0f);
        Vector3.cross(vector, dest, dest);
        dest.normalize();
    }

    /**
     * Ties go to the later axis, so (1, 1, 1) returns 2.
     */
    public static int largestAxisIndex(Vector3 vec)
    {
        double absX = Math.abs(vec.x);
        double absY = Math.abs(vec.y);
        double absZ = Math.abs(vec.z);
        int result = 2;
        if (absX > absY)
        {
            return !(absX <= absZ) ? 0 : result;
        }
        return !(absY <= absZ) ? 1 : result;
    }
}
