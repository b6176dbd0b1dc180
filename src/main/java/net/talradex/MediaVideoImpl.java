/*
 * Wraps Android's MediaPlayer behind the MediaPlayer2 interface, with two ways of building it.
 * When a non-empty DRM token is given, the player is handed to DrmVideoLoader, and readiness
 * arrives through its PlaybackListener. Otherwise the data source is set from the Uri or the path
 * and prepared asynchronously, and readiness arrives through onPrepared. Both routes turn on
 * looping and then notify the PlayerReadyListener. Size changes are turned into a ratio for the
 * AspectListener. Errors raise AppSettings.errorShown, and an unsupported-media error is also
 * reported through VideoApi.
 */
package net.talradex;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;

import net.vr.config.AppSettings;
import net.braranix.drm.DrmVideoLoader;
import net.braranix.videodata.VideoApi;

public class MediaVideoImpl implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer2 {
    private MediaPlayer player;
    private PlayerReadyListener listener;
    private AspectListener sizeListener;
    private Context context;
    private Surface surface = null;
    /**
     * Set only by onCompletion when looping is off, cleared by play and prepare, and read back by
     * isPrepared.
     */
    private boolean completed = false;
    private String sourcePath = null;

    public MediaVideoImpl(Context context, String path, Uri uri, PlayerReadyListener listener, AspectListener sizeListener, String drmType, String drmToken) throws IOException {
        this.listener = listener;
        this.sizeListener = sizeListener;
        this.context = context;
        this.sourcePath = path;
        Log.e("MediaVideoImpl", "[c] MediaVideoImpl()+ " + drmType + ", " + uri);

        // The DRM route never registers onPrepared; DrmVideoLoader.startPlayback's callback takes
        // its place as the readiness signal.
        if (drmToken != null && !drmToken.isEmpty()) {
            this.player = new MediaPlayer();
            this.player.setOnVideoSizeChangedListener(this);
            this.player.setOnCompletionListener(this);
            // Copies the values for the anonymous error listener so the failure report carries the
            // DRM type and token.
            String finalDrmType1 = drmType;
            String finalDrmToken1 = drmToken;
            this.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Log.e("Charming", "[c] onError: " + what + ", " + extra);
                    Log.v("", "###########  LOCAL LOADING ERROR ");
                    AppSettings.errorShown = true;
                    // A what of 1 with extra -1010 is Android's unknown error with an
                    // unsupported-media detail, which is why it is reported as
                    // "error_unsupported".
                    if(what == 1 && extra == -1010) {
                        String path = DrmVideoLoader.getDownloadPath(context, finalDrmType1);
                        VideoApi.sendVideoFailureData(context, path, finalDrmType1, finalDrmToken1, "error_unsupported");
                    }
                    // Returning false tells MediaPlayer the error was not handled, so it goes on
                    // to call onCompletion.
                    return false;
                }
            });

            DrmVideoLoader loader = new DrmVideoLoader(context, drmType, drmToken);
            // Meshes are prepared before playback is started on the same loader.
            loader.prepareMeshes();
            loader.startPlayback(player, new DrmVideoLoader.PlaybackListener() {
                @Override
                public void onPlaybackReady(MediaPlayer media) {
                    // Looping is enabled before the listener hears of readiness, matching what
                    // onPrepared does on the non-DRM route.
                    media.setLooping(true);
                    listener.onPlayerReady(MediaVideoImpl.this);
                }
            });
        } else {
            // These reassignments only affect what the error listener reports: a Uri's path is
            // preferred over the string path, and the type becomes "local". A non-null drmType
            // with an empty token keeps both values as given.
            if (drmType == null) {
                path = sourcePath;
                if (uri != null) {
                    path = uri.getPath();
                }
                drmType = "local";
            }
            this.player = new MediaPlayer();
            this.player.setOnPreparedListener(this);
            this.player.setOnVideoSizeChangedListener(this);
            this.player.setOnCompletionListener(this);

            // 에러 처리
            String finalDrmType = drmType;
            // Copies are needed because path and drmType are reassigned above, so the anonymous
            // class cannot capture them directly.
            String finalPath = path;
            this.player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    Log.e("Charming", "[c] onError: " + what + ", " + extra);
                    Log.v("", "###########  LOCAL LOADING ERROR ");
                    AppSettings.errorShown = true;
                    if(what == 1 && extra == -1010) {
                        VideoApi.sendVideoFailureData(context, finalPath, finalDrmType, null, "error_unsupported");
                    }
                    return false;
                }
            });

            // The Uri takes precedence as the data source; the string path is used only when no
            // Uri was passed.
            if (uri != null) {
                this.player.setDataSource(context, uri);
            } else {
                this.player.setDataSource(this.sourcePath);
            }
            // Preparation completes asynchronously and ends in onPrepared, which then notifies the
            // listener.
            this.player.prepareAsync();
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        this.player.setSurface(this.surface);
    }

    public void play() {
        this.completed = false;
        if (!isPlaying()) {
            this.player.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            this.player.pause();
        }
    }

    public void seekTo(int newTime) {
        this.player.seekTo(newTime);
    }

    public boolean isPlaying() {
        return this.player.isPlaying();
    }

    /**
     * Stops, resets and releases in that order, then clears the reference so a second call skips
     * the player.
     */
    public void release() {
        if (this.player != null) {
            this.player.stop();
            this.player.reset();
            this.player.release();
            this.player = null;
        }

        // The Surface passed to setSurface is released here too, so the caller must not reuse it
        // afterwards.
        if (this.surface != null) {
            this.surface.release();
        }
    }

    public long getCurrentPosition() {
        return (long) this.player.getCurrentPosition();
    }

    public long getDuration() {
        return (long) this.player.getDuration();
    }

    public long getBufferedPosition() {
        return 0;
    }

    /**
     * Returns the completion flag rather than a preparation state. It is true only after a
     * non-looping run reaches its end.
     */
    public boolean isPrepared() {
        return this.completed;
    }

    public void prepare() {
        this.completed = false;
        this.player.start();
    }

    /**
     * Maps the flag onto looping. Passing false is the only way here for onCompletion to set the
     * completed flag, because onPrepared turns looping on.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.player.setLooping(playWhenReady);
    }

    /**
     * Sets looping before notifying the listener, so by default completion never marks the player
     * as completed.
     */
    public void onPrepared(MediaPlayer player) {
        player.setLooping(true);
        this.listener.onPlayerReady(this);
    }

    /**
     * A height of 0 falls back to 1.0, which avoids dividing by zero. For example, 1920 by 1080
     * gives 1920/1080 ≈ 1.7778.
     */
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        float aspectRatio = 1.0f;
        if (height != 0) {
            aspectRatio = ((float) width) / ((float) height);
        }
        this.sizeListener.onAspectRatio(aspectRatio);
    }

    /**
     * Looping players also reach this callback, for instance after an error that was not handled,
     * but the flag is raised only when looping is off.
     */
    public void onCompletion(MediaPlayer arg0) {
        if (!arg0.isLooping()) {
            this.completed = true;
        }
    }

    /**
     * Unlike release, this keeps the MediaPlayer object and the Surface, leaving the player in its
     * reset state.
     */
    @Override
    public void stop() {
        this.player.stop();
        this.player.reset();
    }
}
