/*
 * Callback contract that receives the finished VideoConfig once a video can start.
 */
package net.talradex;

public interface VideoInfoListener {
    void onVideoInfo(VideoConfig config);
}
