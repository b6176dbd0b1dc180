/*
 * Counts update calls and, once ten seconds or more have passed, logs the average frame rate and
 * native heap size, then restarts counting.
 */
package net.gl.geometry;

import android.os.Debug;
import android.util.Log;

public class FpsCounter {

    private long lastTimeMillis = 0;
    private int frameCount = 0;
    
    public FpsCounter() {
        lastTimeMillis = System.currentTimeMillis();
    }
    
    public void update(){
        frameCount++;
        long currentTimeMillis = System.currentTimeMillis();

        if (currentTimeMillis> lastTimeMillis + 10000) {
          // Integer math: 600 frames in the window logs 600 * 1000 / 10000 = 60, with fractions
          // dropped.
          Log.v("", String.format("###########   fps : %d, allocated heap memory : %d", frameCount * 1000 / 10000L, Debug.getNativeHeapAllocatedSize()));
  
          lastTimeMillis = currentTimeMillis;
          frameCount = 0;
        }
    }
}
