/*
 * Holds one stream's title, id, auth token, server address and thumbnail URI as a MediaSource. The
 * values are set only in the constructor, which takes thumbnailUri third, and are read through
 * getters; there are no setters.
 */
package net.talradex;

import android.net.Uri;

public class StreamInfo implements MediaSource {

    private String title;
    private String streamId;
    private String authToken;
    private String serverAddress;
    private Uri thumbnailUri;

    public StreamInfo(String title, String streamId, Uri thumbnailUri, String authToken, String serverAddress) {
        this.title = title;
        this.streamId = streamId;
        this.authToken = authToken;
        this.serverAddress = serverAddress;
        this.thumbnailUri = thumbnailUri;
    }

    public String getTitle() {
        return title;
    }

    public String getStreamId(){
        return streamId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public Uri getThumbnailUri() {
        return thumbnailUri;
    }
}
