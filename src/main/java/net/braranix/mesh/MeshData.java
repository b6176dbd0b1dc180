/*
 * Holds one mesh's flat arrays of positions, texture coordinates and indices.
 */
package net.braranix.mesh;

public class MeshData {
    public float[] positions;
    public float[] texCoords;
    public char[] indices;
}
