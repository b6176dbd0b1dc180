/*
 * Marker type with no methods; PanoramaController.load picks a loader by its concrete class.
 */
package net.talradex;

public interface MediaSource {
}
