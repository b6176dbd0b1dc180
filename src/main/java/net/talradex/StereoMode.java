/*
 * Frame layouts; MONO, LEFT_RIGHT and TOP_BOTTOM map to codes 0, 1 and 2.
 */
package net.talradex;

public enum StereoMode {
	LEFT_RIGHT, TOP_BOTTOM, MONO
}
