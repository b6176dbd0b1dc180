package net.talroro;

/** Events of the inline video player (net.talroro.video.VideoPreviewPlayer). */
public class VideoPlayer {

	/**
	 * onError comes after the player has already stopped itself.
	 */
	public interface PlayListener {
		/** The video is ready and starts playing (buffering is over). */
		void onPrepared();

		/** Playback reached the end. */
		void onComplete();

		/** The video could not be played. */
		void onError();
	}
}
