package veg.mediaplayer.sdk;

import android.content.Context;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.nio.ByteBuffer;

/**
 * Stand-in for the VXG Media Player SDK's player (commercial, native, not obtainable): hands the
 * connection URL (rtsp://) to android.media.MediaPlayer and reports through MediaPlayerCallback.Status
 * PLP_PLAY_SUCCESSFUL once playing, and CP_ERROR_NODATA_TIMEOUT when no data has come for the data
 * receive timeout (the stream can't be opened, or buffers, or fails, and does not recover).
 */
public class MediaPlayer {

    public interface MediaPlayerCallback {
        int Status(int code);

        int OnReceiveData(ByteBuffer buffer, int size, long pts);
    }

    public enum PlayerNotifyCodes {
        PLP_PLAY_SUCCESSFUL(5),
        CP_ERROR_NODATA_TIMEOUT(112);

        private final int value;

        PlayerNotifyCodes(int value) {
            this.value = value;
        }

        public static PlayerNotifyCodes forValue(int value) {
            for (PlayerNotifyCodes code : values()) {
                if (code.value == value) {
                    return code;
                }
            }
            return null;
        }
    }

    public enum PlayerState {
        Opening, Opened, Started, Paused, Stopped, Closed
    }

    /** android.media.MediaPlayer does not expose its internal queues: every count is 0. */
    public static class BuffersState {
        public int getBufferFramesSourceAndVideoDecoder() { return 0; }
        public int getBufferFramesBetweenVideoDecoderAndVideoRenderer() { return 0; }
        public int getBufferVideoLatency() { return 0; }
        public int getBufferAudioLatency() { return 0; }
    }

    public boolean mIsPaused = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private android.media.MediaPlayer player;
    private Surface surface;
    private PlayerState state = PlayerState.Closed;
    private Runnable noDataTimeout;

    public MediaPlayer(Context context, boolean useWindow) {
    }

    public int Open(final MediaPlayerConfig config, final MediaPlayerCallback callback) {
        player = new android.media.MediaPlayer();
        noDataTimeout = () -> callback.Status(PlayerNotifyCodes.CP_ERROR_NODATA_TIMEOUT.value);
        try {
            player.setDataSource(config.getConnectionUrl());
        } catch (Exception e) {
            // a stream that can't be opened sends no data: reported once the receive timeout has passed
            Close();
            handler.postDelayed(noDataTimeout, config.getDataReceiveTimeout());
            return -1;
        }
        state = PlayerState.Opening;
        if (surface != null) {
            player.setSurface(surface);
        }
        player.setOnPreparedListener(mp -> {
            state = PlayerState.Opened;
            Play();
            callback.Status(PlayerNotifyCodes.PLP_PLAY_SUCCESSFUL.value);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                handler.postDelayed(noDataTimeout, config.getDataReceiveTimeout());
            } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                handler.removeCallbacks(noDataTimeout);
            }
            return false;
        });
        player.setOnErrorListener((mp, what, extra) -> {
            handler.postDelayed(noDataTimeout, config.getDataReceiveTimeout());
            return true;
        });
        player.prepareAsync();
        return 0;
    }

    public void Play() {
        if (player != null) {
            player.start();
            state = PlayerState.Started;
            mIsPaused = false;
        }
    }

    public void Pause() {
        if (player != null) {
            player.pause();
            state = PlayerState.Paused;
            mIsPaused = true;
        }
    }

    public void Stop() {
        handler.removeCallbacks(noDataTimeout);
        if (player != null && state != PlayerState.Opening) {
            player.stop();
        }
        state = PlayerState.Stopped;
    }

    public void Close() {
        handler.removeCallbacks(noDataTimeout);
        if (player != null) {
            player.release();
            player = null;
        }
        state = PlayerState.Closed;
    }

    public void onDestroy() {
        Close();
    }

    public PlayerState getState() {
        return state;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setSurface(surface);
        }
    }

    /** Playback speed in permille (1000 = normal). */
    public void setFFRate(int permille) {
        if (player != null) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(permille / 1000f));
        }
    }

    public BuffersState getInternalBuffersState() {
        return new BuffersState();
    }

    public long getRenderPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }
}
