/*
 * Geometry kinds; PLANE, SPHERE and HEMISPHERE map to codes 0, 1 and 2.
 */
package net.talradex;

public enum Projection {
	PLANE, SPHERE, HEMISPHERE
}
