/*
 * Drives an RTSP stream through the veg.mediaplayer SDK behind the MediaPlayer2 interface. The
 * constructor configures and opens the connection with this object as the SDK callback, and
 * reports a fixed aspect ratio straight away. The SDK reports status codes through Status, which
 * wraps each one in a Message for a Handler on the main looper. That Handler signals readiness to
 * the PlayerReadyListener, or pauses the stream on a no-data timeout. Playback control maps onto
 * the SDK's Play, Pause, Stop and Close, and the timing methods report zero.
 */
package net.talradex;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

import net.vr.config.AppSettings;
import veg.mediaplayer.sdk.MediaPlayer;
import veg.mediaplayer.sdk.MediaPlayerConfig;

public class RemoteVideoImpl implements MediaPlayer2, MediaPlayer.MediaPlayerCallback {

    private enum PlayerState {
        Busy,
        ReadyForUse
    }

    private enum PlayerMode {
        Normal,
        Reconnecting
    }

    private Surface surface;
    private int errorCount = 0;
    private MediaPlayer player;
    private PlayerReadyListener listener;
    private AspectListener sizeListener;
    private MediaPlayerConfig config;
    private Object lock = new Object();
    private Handler handler;
    private PlayerState state = PlayerState.ReadyForUse;
    private PlayerMode mode = PlayerMode.Normal;
    /**
     * Holds the what value of the last status message posted. Status uses it to drop superseded
     * messages still in the queue.
     */
    private int lastMessage = 0;
    private float aspectRatio = 1.0f;

    public RemoteVideoImpl(Context context, String path, PlayerReadyListener listener, AspectListener sizeListener ) {
        this.listener = listener;
        this.sizeListener = sizeListener;



        // The SDK player is always created, but it is opened only when a path is given, so a null
        // path leaves it unconnected and reports no ratio.
        player = new MediaPlayer(context, false);
        config = new MediaPlayerConfig();

        if (path != null) {
            config.setConnectionUrl(path);
            config.setConnectionNetworkProtocol(-1);
            config.setConnectionTimeout(60*1000);
            config.setInterruptOnClose(0);
            config.setDecoderLatency(0);
            config.setConnectionBufferingTime(0);
            config.setConnectionDetectionTime(400);
            config.setDecodingType(1);
            config.setRendererType(1);
            config.setSynchroEnable(1);
            config.setSynchroNeedDropVideoFrames(0);
            config.setEnableColorVideo(1);
            config.setEnableAspectRatio(1);
            config.setDataReceiveTimeout(30 * 1000);
            config.setNumberOfCPUCores(0);

            // Passing this registers Status and OnReceiveData as the SDK callbacks for this
            // connection.
            player.Open(config, this);

            // A fixed ratio is reported right away, before any frame size is known.
            // VideoController keeps only the first ratio it receives while its own value is still
            // unset.
            aspectRatio = 1.7777778f;
            sizeListener.onAspectRatio(aspectRatio);

        }

        // The Handler is created after Open, and Status returns early while it is null, so any
        // status arriving before this point is dropped. Messages are handled on the main thread
        // because the Handler uses the main looper.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                MediaPlayer.PlayerNotifyCodes code = (MediaPlayer.PlayerNotifyCodes) msg.obj;
                Log.i("RemoteVideoImpl", " Connecting : " + code );

                switch (code) {
                    case PLP_PLAY_SUCCESSFUL: {
                        Log.i("RemoteVideoImpl", "=Status "  + "PLP_PLAY_SUCCESSFUL ");
                        // Readiness is signalled only from this status, and on the main thread.
                        listener.onPlayerReady(RemoteVideoImpl.this);
                    }
                    break;

                    case CP_ERROR_NODATA_TIMEOUT: {
                        // Pause the stream when no data arrives, unless disabled
                        if (!AppSettings.ignoreTimeoutError && player != null) {
                            player.Pause();
                            AppSettings.streamError = true;
                        }
                    }
                    break;

                    default:
                        break;
                }
            }
        };

    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (this.player != null)
            this.player.setSurface(this.surface);
    }

    /**
     * Resumes only from the Paused state; in any other state the call does nothing.
     */
    public void play() {
        if(this.player.getState() == MediaPlayer.PlayerState.Paused ) {
            this.player.Play();
        }
    }

    public void pause() {
        if(this.player.getState() == MediaPlayer.PlayerState.Started) {
            this.player.Pause();
        }
    }

    public void seekTo(int newTime) {
    }

    /**
     * Reads the SDK's paused field directly, so a player that was never opened counts as playing
     * unless that field is already set.
     */
    public boolean isPlaying() {
        return !this.player.mIsPaused;
    }

    /**
     * After this the player is null. setSurface is the only method here that checks for that
     * before using the player.
     */
    public void release() {
        if (this.player != null) {
            this.player.Close();
            this.player.onDestroy();
            this.player = null;
        }

        if (this.surface != null)
            this.surface.release();
    }

    public void setPlayWhenReady(boolean playWhenReady) {}

    /**
     * Stops and closes the connection but keeps the SDK object, unlike release, which also
     * destroys it and the Surface.
     */
    public void stop() {
        this.player.Stop();
        this.player.Close();
    }

    public long getBufferedPosition() { return 0; }

    public long getCurrentPosition() { return 0; }

    public long getDuration() { return 0; }

    public boolean isPrepared() { return false; }

    public void prepare() {}

    @Override
    public int OnReceiveData(ByteBuffer data, int dataSize, long checkouttime) {
        // Always Zero
        Log.e("RemoteVideoImpl", "Form Native Player OnReceiveData: size: " + dataSize + ", pts: " + checkouttime);
        return 0;
    }

    @Override
    public int Status(int statusCode) {
        // Codes the SDK enum cannot map are ignored, which also keeps a null from reaching the
        // switch in handleMessage.
        if(handler == null || MediaPlayer.PlayerNotifyCodes.forValue(statusCode) == null)
            return 0;

        Log.e("RemoteVideoImpl", "Form Native Player status: " + statusCode);

        MediaPlayer.PlayerNotifyCodes code = MediaPlayer.PlayerNotifyCodes.forValue(statusCode);
        switch (code){
            case PLP_PLAY_SUCCESSFUL:
                break;
        }

        Message _msg = new Message();
        _msg.obj = MediaPlayer.PlayerNotifyCodes.forValue(statusCode);
        // Successful play is sent with what 1, so the removeMessages call for what 0 below can
        // never drop a readiness signal.
        if (code == MediaPlayer.PlayerNotifyCodes.PLP_PLAY_SUCCESSFUL) {
            _msg.what = 1;
            handler.sendMessage(_msg);
            return 0;
        }
        // Other statuses have what 0, so this clears all pending ones and only the newest is
        // delivered.
        handler.removeMessages(lastMessage);

        lastMessage = _msg.what;
        handler.sendMessage(_msg);

        return 0;
    }
}
