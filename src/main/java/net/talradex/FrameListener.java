/*
 * Callback contract for receiving an array of frame bitmaps and a selected frame index.
 */
package net.talradex;

import android.graphics.Bitmap;

public interface FrameListener {
    void onFrames(Bitmap[] frames);

    void onFrameIndex(int index);
}
