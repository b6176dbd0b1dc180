/*
 * Builds indexed triangle meshes and moves them into OpenGL ES 2.0 buffer objects. Each
 * constructor fills plain arrays with 3 floats of position and 2 of texture coordinate per vertex,
 * plus 3 short indices per triangle. fillBuffers packs these arrays into NIO buffers, and upload
 * copies each buffer into a new VBO and then drops the client copy. The grid constructors number
 * vertices row by row and split each grid cell into two triangles. After upload, only the index
 * count and the VBO ids remain readable.
 */
package net.gl.geometry;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MeshBuffers
{

    private FloatBuffer positionBuffer;
    private FloatBuffer texCoordBuffer;
    private FloatBuffer normalBuffer;
    private ShortBuffer indexBuffer;
    private int indexCount;
    private boolean hasNormals = false;
    /**
     * Each VBO id sits in element 0 of a one-element array, the form glGenBuffers writes into, and
     * stays 0 until upload runs.
     */
    private int[] positionVbo = new int[1];
    private int[] normalVbo = new int[1];
    private int[] texCoordVbo = new int[1];
    private int[] indexVbo = new int[1];
    private float[] scratch = new float[3];

    /**
     * This constructor only packs the arrays; the caller must run upload on a thread with a
     * current GL context before the VBO ids are valid.
     */
    public MeshBuffers(float[] positions, float[] texturepos, short[] index)
    {
        // Set up the vertex buffers
        fillBuffers(positions, texturepos, index);

    }

    /**
     * Builds a UV sphere where row i maps to polar angle PI·i/(rows−1) and column j maps to
     * azimuth 2PI·j/(cols−1). rows and cols must each be at least 2, or the divisions give NaN.
     * rows·cols must fit the short indices. For example, cols = rows = 3 gives 9 vertices and 24
     * indices.
     */
    public MeshBuffers(int cols, int rows, float radius)
    {

        float[] positions = new float[rows * cols * 3];
        float[] texturepos = new float[rows * cols * 2];
        short[] index = new short[(rows - 1) * (cols - 1) * 2 * 3];

        int cx = 0;
        for(int i = 0; i < rows; i++)
        {
            for(int j = 0; j < cols; j++)
            {
                // Texture Coordinates
                float s = (float) j / (cols - 1);
                float t = (float) i / (rows - 1);
                texturepos[cx * 2 + 0] = s;
                texturepos[cx * 2 + 1] = t;

                // Position Coordinates
                double theta = (float) (t * 3.1415926535); //0 ~ PI
                double phi = (float) (2.0 * (3.1415926535 * s)); //0 ~ 2PI

                // y runs along the poles: theta = 0 gives (0, radius, 0) and theta = PI gives (0,
                // −radius, 0). At phi = 0 each vertex lies in the y–z plane with x = 0.
                positions[cx * 3 + 2] = (float) (Math.sin(theta) * Math.cos(phi)) * radius;
                positions[cx * 3 + 0] = -radius * (float) (Math.sin(theta) * Math.sin(phi));
                positions[cx * 3 + 1] = (float) Math.cos(theta) * radius;

                cx++;
            }
        }

        cx = 0;
        int start = 0;
        // start is the first vertex of row i, and each cell emits (start+j, start+j+1,
        // start+cols+j) and (start+j+1, start+cols+j+1, start+cols+j). With cols = 3 the first
        // cell gives (0, 1, 3) and (1, 4, 3).
        for(int i = 0; i < rows - 1; i++)
        {
            for(int j = 0; j < cols - 1; j++)
            {
                // two triangles per grid cell
                index[cx * 6 + 0] = (short) (start + j);
                index[cx * 6 + 1] = (short) (start + 1 + j);
                index[cx * 6 + 2] = (short) (start + cols + j);
                index[cx * 6 + 3] = (short) (start + 1 + j);
                index[cx * 6 + 4] = (short) (start + cols + 1 + j);
                index[cx * 6 + 5] = (short) (start + cols + j);
                cx++;
            }
            start += cols;
        }

        // Set up the vertex buffers
        fillBuffers(positions, texturepos, index);
        upload();

    }

    /**
     * Builds a flat square of side size, centred in x and y and placed at z = distance, with rows
     * stored top first. For example, with rows = cols = 3 and size = 2, the first row is (−1, 1),
     * (0, 1), (1, 1) with t = 0, and the last row has y = −1 and t = 1.
     */
    public MeshBuffers(int cols, int rows, float size, float distance)
    {

        int i, j;

        int vertexCount = cols * rows;
        int faceCount = (cols - 1) * (rows - 1);

        float[] positions = new float[vertexCount * 3];
        float[] texpos = new float[vertexCount * 2];
        short[] index = new short[faceCount * 6];

        float start_x = -size / 2.0f;

        int index_count = 0;

        for(i = rows - 1; i >= 0; i--)
        {
            // start_x offsets y as well, which keeps the square centred on both axes.
            float y = size * i / (rows - 1) + start_x;

            for(j = 0; j < cols; j++)
            {
                //get p map
                positions[index_count * 3 + 0] = start_x + size * j / (cols - 1);
                positions[index_count * 3 + 1] = y;
                positions[index_count * 3 + 2] = distance;

                //get texture
                texpos[index_count * 2 + 0] = (float) j / (cols - 1); // s value
                texpos[index_count * 2 + 1] = 1.0f - (float) i / (rows - 1); // t counted from the top

                index_count++;
            }
        }

        index_count = 0;
        // Here i counts stored rows, each starting at vertex cols·i, not the reversed i of the
        // vertex loop.
        for(i = 0; i < rows - 1; i++)
        {
            for(j = 0; j < cols - 1; j++)
            {
                index[index_count * 6 + 0] = (short) (j + cols * i);
                index[index_count * 6 + 1] = (short) (j + cols * i + 1);
                index[index_count * 6 + 2] = (short) (j + cols * (i + 1));

                index[index_count * 6 + 3] = (short) (j + cols * i + 1);
                index[index_count * 6 + 4] = (short) (j + cols * (i + 1) + 1);
                index[index_count * 6 + 5] = (short) (j + cols * (i + 1));

                index_count++;
            }
        }

        // Set up the vertex buffers
        fillBuffers(positions, texpos, index);
        upload();

    }

    /**
     * Same sphere layout as the three-argument constructor, but scaleX and scaleY are spans in
     * degrees, scaling azimuth by scaleX/360 and polar angle by scaleY/180. With scaleX = 180 and
     * scaleY = 180, phi covers PI/2 to 3PI/2 and theta covers 0 to PI, giving a half sphere.
     */
    public MeshBuffers(int cols, int rows, float radius, int scaleX, int scaleY)
    {

        double phiScale = (double) scaleX / 360;
        double thetaScale = (double) scaleY / 180;

        float[] positions = new float[rows * cols * 3];
        float[] texturepos = new float[rows * cols * 2];
        short[] index = new short[(rows - 1) * (cols - 1) * 2 * 3];

        int cx = 0;
        for(int i = 0; i < rows; i++)
        {
            for(int j = 0; j < cols; j++)
            {
                // Texture Coordinates
                float s = (float) j / (cols - 1);
                float t = (float) i / (rows - 1);
                texturepos[cx * 2 + 0] = s;
                texturepos[cx * 2 + 1] = t;

                // Position Coordinates
                double theta = (float) (t * 3.1415926535 * thetaScale); //0 ~ PI
                // The PI/2 shift moves column 0 from +z to −x: at phi = PI/2, z = 0 and x =
                // −radius·sin(theta).
                double phi = (float) (3.1415926535 * s * 2.0 * phiScale + 1.57079632675); //0 ~ 2PI, shifted by PI/2

                positions[cx * 3 + 2] = (float) (Math.sin(theta) * Math.cos(phi)) * radius;
                positions[cx * 3 + 0] = -radius * (float) (Math.sin(phi) * Math.sin(theta));
                positions[cx * 3 + 1] = (float) Math.cos(theta) * radius;

                cx++;
            }
        }

        cx = 0;
        int start = 0;
        for(int i = 0; i < rows - 1; i++)
        {
            for(int j = 0; j < cols - 1; j++)
            {
                // two triangles per grid cell
                index[cx * 6 + 0] = (short) (start + j);
                index[cx * 6 + 1] = (short) (start + 1 + j);
                index[cx * 6 + 2] = (short) (start + cols + j);
                index[cx * 6 + 3] = (short) (start + 1 + j);
                index[cx * 6 + 4] = (short) (start + cols + 1 + j);
                index[cx * 6 + 5] = (short) (start + cols + j);
                cx++;
            }
            start += cols;
        }

        // Set up the vertex buffers
        fillBuffers(positions, texturepos, index);
        upload();

    }

    /**
     * Needs a current GL context and can run only once per fill, because each client buffer is set
     * to null after its copy and a second call throws NullPointerException. Byte sizes are
     * capacity·4 for floats and capacity·2 for shorts.
     */
    public void upload()
    {
        GLES20.glGenBuffers(1, positionVbo, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, positionVbo[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                positionBuffer.capacity() * 4, positionBuffer,
                GLES20.GL_STATIC_DRAW);
        positionBuffer.clear();
        positionBuffer = null;

        GLES20.glGenBuffers(1, texCoordVbo, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordVbo[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                texCoordBuffer.capacity() * 4, texCoordBuffer,
                GLES20.GL_STATIC_DRAW);
        texCoordBuffer.clear();
        texCoordBuffer = null;

        GLES20.glGenBuffers(1, indexVbo, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, indexVbo[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                indexBuffer.capacity() * 2, indexBuffer,
                GLES20.GL_STATIC_DRAW);
        indexBuffer.clear();
        indexBuffer = null;

        if(hasNormals)
        {
            GLES20.glGenBuffers(1, normalVbo, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, normalVbo[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                    normalBuffer.capacity() * 4, normalBuffer,
                    GLES20.GL_STATIC_DRAW);
            normalBuffer.clear();
            normalBuffer = null;
        }

    }

    /**
     * The buffers are direct and in native byte order so GL can read them. put leaves each
     * position at the end, so each buffer is rewound to 0 for upload to read from the start.
     */
    private void fillBuffers(float[] positions, float[] texturepos, short[] index)
    {

        positionBuffer = ByteBuffer
                .allocateDirect(positions.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        positionBuffer.put(positions);
        positionBuffer.position(0);

        texCoordBuffer = ByteBuffer
                .allocateDirect(texturepos.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        texCoordBuffer.put(texturepos);
        texCoordBuffer.position(0);

        indexBuffer = ByteBuffer
                .allocateDirect(index.length * 2)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();

        indexBuffer.put(index);
        indexBuffer.position(0);
        // The count is kept in a field because upload sets indexBuffer to null.
        this.indexCount = index.length;

    }

    public int getIndexCount()
    {
        return indexCount;
    }

    public int[] getPositionVbo()
    {
        return positionVbo;
    }

    public int[] getTexCoordVbo()
    {
        return texCoordVbo;
    }

    public int[] getIndexVbo()
    {
        return indexVbo;
    }

}
