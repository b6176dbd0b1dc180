/*
 * Callback contract signalling that a MediaPlayer2 source is set up and ready.
 */
package net.talradex;

public interface PlayerReadyListener {
    void onPlayerReady(MediaPlayer2 player);
}
