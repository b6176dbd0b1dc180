package veg.mediaplayer.sdk;

/**
 * Stand-in for the VXG Media Player SDK's player configuration (commercial, not obtainable). The
 * stand-in player uses the URL and the data receive timeout; the other settings tune the SDK's own
 * native pipeline, have no counterpart in android.media.MediaPlayer, and are ignored.
 */
public class MediaPlayerConfig {
    private String connectionUrl;
    private int dataReceiveTimeout;

    public String getConnectionUrl() { return connectionUrl; }
    public int getDataReceiveTimeout() { return dataReceiveTimeout; }

    public void setConnectionUrl(String v) { connectionUrl = v; }
    public void setDataReceiveTimeout(int v) { dataReceiveTimeout = v; }

    public void setConnectionNetworkProtocol(int v) { }
    public void setConnectionTimeout(int v) { }
    public void setInterruptOnClose(int v) { }
    public void setDecoderLatency(int v) { }
    public void setConnectionBufferingTime(int v) { }
    public void setConnectionDetectionTime(int v) { }
    public void setDecodingType(int v) { }
    public void setRendererType(int v) { }
    public void setSynchroEnable(int v) { }
    public void setSynchroNeedDropVideoFrames(int v) { }
    public void setEnableColorVideo(int v) { }
    public void setEnableAspectRatio(int v) { }
    public void setNumberOfCPUCores(int v) { }
}
