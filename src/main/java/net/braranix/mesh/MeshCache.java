/*
 * Declares an empty class with no fields or methods.
 */
package net.braranix.mesh;

public class MeshCache {
}
