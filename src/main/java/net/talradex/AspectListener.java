/*
 * Callback contract through which a video source reports its width-to-height ratio.
 */
package net.talradex;

public interface AspectListener {
    void onAspectRatio(float aspectRatio);
}
