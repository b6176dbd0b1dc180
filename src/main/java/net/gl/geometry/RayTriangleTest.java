/*
 * Tests a ray against a width × height rectangle centred at (offset_x, offset_y) in the z = 0
 * plane. intersectRay transforms three corners by the matrix passed as startPoint and divides by
 * w. It then runs a Möller–Trumbore style test with the ray starting at the origin of that space.
 * Hit values go into the shared result array that getResult and getDistance read. setSize,
 * setOffset and resetSize change the rectangle used by later calls.
 */
package net.gl.geometry;

public class RayTriangleTest
{
    private float width = 0f, height = 0f;
    /**
     * The constructor's size, which resetSize restores.
     */
    private float default_width = 0f, default_height = 0f;
    private float offset_x = 0f, offset_y = 0f;

    private float[] result = new float[]
            { 0f, 0f, 0f };

    private boolean hit = false;
    private float[][] vertices = new float[3][4];
    private float[][] p = new float[3][4];
    private float[][] tuv = new float[2][3];
    private float[] qvec = new float[3];
    private float[] tvec = new float[3];

    public RayTriangleTest(float width, float height)
    {
        this.default_width = this.width = width;
        this.default_height = this.height = height;
        this.offset_x = 0f;
        this.offset_y = 0f;
    }

    public float[] getResult()
    {
        return result;
    }

    public float getDistance()
    {
        return result[2];
    }

    public void setSize(float width, float height)
    {
        this.width = width;
        this.height = height;
    }

    public void setOffset(float x, float y)
    {
        this.offset_x = x;
        this.offset_y = y;
    }

    public void resetSize()
    {
        this.width = this.default_width;
        this.height = this.default_height;
    }

    /**
     * startPoint is read as a 16-float column-major matrix. The corners are lower-left,
     * lower-right and upper-left, so edge 0 spans the width and edge 1 the height.
     */
    public boolean intersectRay(float[] startPoint, float[] direction)
    {
        double epsilon = 0.00001;
        double det, invdet, u, v;
        double t;

        //set rectangle vertices
        vertices[0][0] = -(width / 2) + offset_x;
        vertices[0][1] = -(height / 2) + offset_y;
        vertices[0][2] = 0f;
        vertices[0][3] = 1f;
        vertices[1][0] = (width / 2) + offset_x;
        vertices[1][1] = -(height / 2) + offset_y;
        vertices[1][2] = 0f;
        vertices[1][3] = 1f;
        vertices[2][0] = -(width / 2) + offset_x;
        vertices[2][1] = (height / 2) + offset_y;
        vertices[2][2] = 0f;
        vertices[2][3] = 1f;

        multiplyMatVec(p[0], startPoint, vertices[0]);
        multiplyMatVec(p[1], startPoint, vertices[1]);
        multiplyMatVec(p[2], startPoint, vertices[2]);

        for(int i = 0; i <= 2; i++)
        {
            for(int j = 0; j <= 2; j++)
            {
                p[i][j] = p[i][j] / p[i][3];
            }
        }

        //calc tuv
        for(int i = 0; i <= 2; i++)
        {
            tuv[0][i] = p[1][i] - p[0][i]; //edge vector 0
            tuv[1][i] = p[2][i] - p[0][i]; //edge vector 1
        }

        //calc det
        crossProduct(qvec, direction, tuv[1]);
        det = dotProduct(tuv[0], qvec);
        // A near-zero determinant means the direction is parallel to the rectangle's plane.
        if(det > -epsilon && det < epsilon)
        {
            hit = false;
            return false;
        }

        invdet = 1.0 / det;
        for(int i = 0; i <= 2; i++)
        {
            // Negating corner 0 gives the vector from that corner to the origin, which acts as the
            // ray start.
            p[0][i] = -1 * p[0][i];
        }
        // By the math, t is the fraction along edge 0, u the fraction along edge 1, and v the
        // distance along direction. Each is checked alone for 0..1 and not as a sum, so the whole
        // rectangle spanned by both edges counts as a hit.
        t = dotProduct(p[0], qvec) * invdet;
        if(t < 0.0 || t > 1.0)
        {
            hit = false;
            return false;
        }
        crossProduct(tvec, p[0], tuv[0]);
        u = dotProduct(direction, tvec) * invdet;
        if(u < 0.0 || u > 1.0)
        {
            hit = false;
            return false;
        }

        v = dotProduct(tuv[1], tvec) * invdet;

        // Hits at or behind the ray start are rejected, and a miss leaves result unchanged.
        if(v > epsilon)
        {
            result[0] = (float) t;
            result[1] = (float) u;
            result[2] = (float) v;

            hit = true;

            return true;
        }
        else
        {
            hit = false;
            return false;
        }
    }

    /**
     * Multiplies a column-major 4×4 matrix by a 4-vector, the layout android.opengl.Matrix uses.
     */
    public void multiplyMatVec(float[] result, float[] m, float[] v)
    {
        result[0] = m[0] * v[0] + m[4] * v[1] + m[8] * v[2] + m[12] * v[3];
        result[1] = m[1] * v[0] + m[5] * v[1] + m[9] * v[2] + m[13] * v[3];
        result[2] = m[2] * v[0] + m[6] * v[1] + m[10] * v[2] + m[14] * v[3];
        result[3] = m[3] * v[0] + m[7] * v[1] + m[11] * v[2] + m[15] * v[3];
    }

    public void crossProduct(float[] cross, float[] u, float[] v)
    {
        cross[0] = u[1] * v[2] - v[1] * u[2];
        cross[1] = u[2] * v[0] - v[2] * u[0];
        cross[2] = u[0] * v[1] - v[0] * u[1];
    }

    public float dotProduct(float[] u, float[] v)
    {
        float dot = u[0] * v[0] + u[1] * v[1] + u[2] * v[2];
        return dot;
    }
}
