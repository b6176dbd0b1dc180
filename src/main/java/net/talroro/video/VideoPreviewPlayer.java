/*
 * Owns at most one MediaPlayer at a time. play() releases the previous one, creates a new one
 * bound to the current surface, and starts preparation; onPrepared then starts playback and
 * notifies both listeners. Status moves from Idle to Preparing to Playing, toggles between Playing
 * and Paused, and returns to Idle through stop(). For downloaded files a DRM loader holds the
 * decrypted file until preparation, and stop() re-encrypts it if playback ends earlier. Surface
 * callbacks attach or detach the display whenever the view's surface comes or goes.
 */
package net.talroro.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import net.braranix.drm.DrmContentsProvider;
import net.braranix.drm.DrmVideoLoader;
import net.talroro.VideoPlayer;

/**
 * Inline 2-D preview of a list row or the detail page: a surface with a loading spinner, playing
 * through android.media.MediaPlayer. Online and Local play their URL or path; Download plays the
 * downloaded (DRM) file of the uuid through the DRM loader. A tap toggles play/pause.
 */
public class VideoPreviewPlayer extends FrameLayout implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static final String TAG = "VideoPreviewPlayer";

	public enum VideoType { Online, Download, Local }

	public enum PlayerStatus { Idle, Preparing, Playing, Paused }

	private final SurfaceView surfaceView;
	private final ProgressBar progressBar;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer player;
	private DrmVideoLoader drmLoader;
	private PlayerStatus status = PlayerStatus.Idle;
	private VideoControllerView.ControllerListener controllerListener;
	private VideoPlayer.PlayListener playListener;

	public VideoPreviewPlayer(Context context) {
		super(context);
		surfaceView = new SurfaceView(context);
		surfaceView.getHolder().addCallback(this);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(View.GONE);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlayback();
			}
		});
	}

	public void setOnVideoControllerListener(VideoControllerView.ControllerListener listener) {
		controllerListener = listener;
	}

	public void setOnPlayListener(VideoPlayer.PlayListener listener) {
		playListener = listener;
	}

	public void setProgressVisible(boolean visible) {
		progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public PlayerStatus getCurrentPlayerStatus() {
		return status;
	}

	/** Starts the video; false when it cannot be opened. */
	public boolean play(VideoType type, String uuid, String url) {
		// Releasing the earlier player first makes its late callbacks fail the mp != player
		// checks, and re-encrypts a previous downloaded file if it was still pending.
		stop();
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		// Before surfaceCreated the holder is null; the display is then attached when the surface
		// appears.
		if (surfaceHolder != null)
			player.setDisplay(surfaceHolder);
		boolean started;
		try {
			if (type == VideoType.Download) {
				DrmContentsProvider.DrmContentsItem item = DrmContentsProvider.getInstance(getContext()).getContents(uuid);
				drmLoader = item != null ? new DrmVideoLoader(getContext(), uuid, item.headerSize) : null;
				// In this branch the DRM loader prepares the player, so no OnPreparedListener is
				// set here; the loader's callback forwards to onPrepared instead.
				started = drmLoader != null && drmLoader.startPlayback(player,
						new DrmVideoLoader.PlaybackListener() {
							@Override
							public void onPlaybackReady(MediaPlayer mp) {
								drmLoader = null; // the loader encrypted the file again once prepared
								onPrepared(mp);
							}
						});
			} else if (url != null && url.length() > 0) {
				player.setOnPreparedListener(this);
				player.setDataSource(url);
				player.prepareAsync();
				started = true;
			} else {
				started = false;
			}
		} catch (Exception e) {
			Log.e(TAG, "play() " + url, e);
			started = false;
		}
		if (!started) {
			// A failed start releases the new player and any loader, leaving the status Idle with
			// the spinner hidden.
			stop();
			return false;
		}
		status = PlayerStatus.Preparing;
		return true;
	}

	public void togglePlayback() {
		if (player == null)
			return;
		// Taps while Idle or Preparing are ignored; only Playing and Paused switch state.
		if (status == PlayerStatus.Playing) {
			player.pause();
			status = PlayerStatus.Paused;
			if (controllerListener != null)
				controllerListener.onPause();
		} else if (status == PlayerStatus.Paused) {
			player.start();
			status = PlayerStatus.Playing;
			if (controllerListener != null)
				controllerListener.onPlay();
		}
	}

	public void stop() {
		if (player != null) {
			player.release();
			player = null;
		}
		// stopped before it was prepared: the downloaded file is still decrypted
		if (drmLoader != null) {
			drmLoader.encryptVideo();
			drmLoader = null;
		}
		status = PlayerStatus.Idle;
		setProgressVisible(false);
	}

	public void release() {
		// Also drops both listeners, so no later event reaches the owner.
		stop();
		controllerListener = null;
		playListener = null;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Ignores events from a player already released by stop() or replaced by a newer play().
		if (mp != player)
			return;
		mp.start();
		status = PlayerStatus.Playing;
		if (playListener != null)
			playListener.onPrepared();
		if (controllerListener != null)
			controllerListener.onPlay();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp != player)
			return;
		// Completion leaves the status Paused, so the next tap calls start(), which MediaPlayer
		// plays again from the beginning.
		status = PlayerStatus.Paused;
		if (playListener != null)
			playListener.onComplete();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "onError " + what + ", " + extra);
		if (mp == player) {
			stop();
			if (playListener != null)
				playListener.onError();
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (player != null)
			player.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detaching keeps the player from drawing into a surface that no longer exists;
		// surfaceCreated attaches the next one.
		surfaceHolder = null;
		if (player != null)
			player.setDisplay(null);
	}
}
