/*
 * Callback contract for receiving a PanoramaItem carrying mesh data.
 */
package net.talradex;

public interface MeshListener {
    void onMeshData(PanoramaItem meshes);
}
