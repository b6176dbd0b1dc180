/*
 * Writes small OBJ files to a temporary folder and checks the flat arrays that
 * MeshLoader.loadMeshData builds from them: three floats per v line, two per vt line, and the
 * face's indices.
 */
package net.braranix.mesh;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** OBJ meshes of special videos: positions, texture coordinates and 1-based face indices. */
@RunWith(RobolectricTestRunner.class)
public class MeshLoaderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsVerticesTextureCoordinatesAndFaces() throws Exception {
        File obj = tmp.newFile("screen.obj");
        // The # comment line comes first, and the expected arrays show it adds nothing.
        Files.write(obj.toPath(), ("# quad\n"
                + "v -1.0 -0.5 -3\nv 1.0 -0.5 -3\nv 1.0 0.5 -3\n"
                + "vt 0 0\nvt 1 0\nvt 1 1\n"
                + "f 1/1/1 2/2/2 3/3/3\n").getBytes("UTF-8"));

        MeshData mesh = MeshLoader.loadMeshData(RuntimeEnvironment.getApplication(), obj.getPath());

        assertArrayEquals(new float[] {-1f, -0.5f, -3f, 1f, -0.5f, -3f, 1f, 0.5f, -3f}, mesh.positions, 0f);
        assertArrayEquals(new float[] {0f, 0f, 1f, 0f, 1f, 1f}, mesh.texCoords, 0f);
        // Indices stay 1-based as written in the f line rather than shifted to 0, and they are
        // compared as chars.
        assertArrayEquals(new char[] {1, 2, 3}, mesh.indices);
    }

    /** Exported meshes often carry vertex normals ("vn"): they are skipped, and the rest of the mesh loads. */
    @Test
    public void skipsVertexNormals() throws Exception {
        File obj = tmp.newFile("normals.obj");
        // The vn line sits between the v and vt lines, and each face vertex names normal 1;
        // positions and coordinates still come out as in the first test.
        Files.write(obj.toPath(), ("v -1.0 -0.5 -3\nv 1.0 -0.5 -3\nv 1.0 0.5 -3\n"
                + "vn 0 0 1\nvt 0 0\nvt 1 0\nvt 1 1\n"
                + "f 1/1/1 2/2/1 3/3/1\n").getBytes("UTF-8"));

        MeshData mesh = MeshLoader.loadMeshData(RuntimeEnvironment.getApplication(), obj.getPath());

        assertArrayEquals(new float[] {-1f, -0.5f, -3f, 1f, -0.5f, -3f, 1f, 0.5f, -3f}, mesh.positions, 0f);
        assertArrayEquals(new float[] {0f, 0f, 1f, 0f, 1f, 1f}, mesh.texCoords, 0f);
        assertArrayEquals(new char[] {1, 2, 3}, mesh.indices);
    }
}
