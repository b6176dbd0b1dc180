/*
 * Playback contract: surface binding, play, pause, stop, release, preparation, seeking and
 * position queries. PanoramaItem reads getDuration to pick thumbnail frames.
 */
package net.talradex;

import android.view.Surface;

public interface MediaPlayer2 {
 public void setSurface(Surface surface);

 public void play();

 public void pause();

 public void stop();

 public void release();

 public boolean isPlaying();

 public long getCurrentPosition();

 public long getDuration();

 public boolean isPrepared();

 public void prepare();

 public void seekTo(int seconds);

 public long getBufferedPosition();

 public void setPlayWhenReady(boolean playWhenReady);


}
