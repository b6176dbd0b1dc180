package net.talroro.video;

/**
 * Play/pause control of the inline preview: a tap on VideoPreviewPlayer toggles playback and the
 * listener hears the new state.
 */
public class VideoControllerView {

	/**
	 * onPlay also fires when a video first starts playing, not only after a tap.
	 */
	public interface ControllerListener {
		void onPlay();

		void onPause();
	}
}
