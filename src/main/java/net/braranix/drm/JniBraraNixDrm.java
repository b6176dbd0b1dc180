/*
 * Loads the native library at class initialization and exposes its value array; a load failure is
 * only printed.
 */
package net.braranix.drm;

public class JniBraraNixDrm {

    static {
        try {
            System.loadLibrary("BraraNixDrm");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static native Object[] getBraraNixDrmValue();

}
