package net.torlelix.noonstreamclient;

import android.view.Surface;

import java.io.IOException;

import net.torlelix.noonstreamclient.media.AudioOutput;
import net.torlelix.noonstreamclient.media.DeviceCapabilities;
import net.torlelix.noonstreamclient.rtsp.RtspConnection;

/**
 * Game stream client: open() runs the RTSP exchange with the host on a worker thread and then calls
 * PlayerListener.start(); start() sends PLAY, after which RTP arrives on the connection's UDP ports.
 */
public class GamePlayer {

    /**
     * Errors: 1 unknown, 4/5 video/audio stalled, 6/7 no first video/audio packet, 8/9 video/audio
     * stalled too long (the stream has stopped). Return true when playback was stopped.
     */
    public interface PlayerListener {
        /**
         * Called on the open worker thread after DESCRIBE succeeds. Any failure while opening
         * arrives instead as onError(1) on that thread.
         */
        void start();

        boolean onError(int which, Exception e);
    }

    public static class StreamConfig {
        /** "ip:port/path" as after "game://"; the request URIs are "rtsp://" + host. */
        public String host;
        public int port;
        /** Base64 parameter sets, filled from the DESCRIBE reply's sprop-parameter-sets. */
        public String sps;
        public String pps;
        public PlayerListener errorListener;
        public Surface surface;
        public AudioOutput audioOutput;
    }

    private final String streamId;
    private final int port;
    private final PlayerListener listener;
    private RtspConnection connection;
    private boolean stopped;

    public GamePlayer(String streamId, int port, PlayerListener listener) {
        this.streamId = streamId;
        this.port = port;
        this.listener = listener;
    }

    public void open(Surface surface, AudioOutput audioOutput, DeviceCapabilities capabilities) {
        final StreamConfig config = new StreamConfig();
        config.host = streamId;
        config.port = port;
        config.surface = surface;
        config.audioOutput = audioOutput;
        config.errorListener = listener;
        // A stop() after this point, even before the worker runs, makes the worker discard its
        // connection.
        synchronized (this) {
            stopped = false;
        }

        Thread thread = new Thread("GamePlayer open") {
            @Override
            public void run() {
                try {
                    // Built outside the lock. A stop() arriving meanwhile is seen just below, and
                    // the new connection is stopped here, since stop() never saw it.
                    RtspConnection c = new RtspConnection(config);
                    boolean cancelled;
                    synchronized (GamePlayer.this) {
                        cancelled = stopped;
                        if (!cancelled) {
                            connection = c;
                        }
                    }
                    if (cancelled) {
                        c.stop();
                        return;
                    }
                    // The connection is already published, so a stop() during DESCRIBE stops it
                    // directly. The check below then keeps start() from being reported.
                    c.describe();
                    synchronized (GamePlayer.this) {
                        if (stopped) {
                            return;
                        }
                    }
                    listener.start();
                } catch (Exception e) {
                    listener.onError(1, e);
                }
            }
        };
        thread.start();
    }

    /**
     * Call only after PlayerListener.start(). It throws before opening has finished and after
     * stop().
     */
    public void start() throws IOException {
        RtspConnection c;
        synchronized (this) {
            c = connection;
        }
        if (c == null) {
            throw new IOException("not opened");
        }
        c.play();
    }

    /**
     * Safe to call more than once; the connection is stopped outside the lock.
     */
    public void stop() {
        RtspConnection c;
        synchronized (this) {
            c = connection;
            connection = null;
            stopped = true;
        }
        if (c != null) {
            c.stop();
        }
    }
}
