package com.rtsp.client.message;

import java.util.HashMap;

/** Stand-in for com.rtsp.client (see RtspMessage): a request line "METHOD uri RTSP/1.0". */
public class RtspRequest extends RtspMessage {
    private final String method;
    private final String uri;

    public RtspRequest(String method, String uri, String protocol, int cseq, HashMap<String, String> headers, String body) {
        super(protocol, cseq, headers, body);
        this.method = method;
        this.uri = uri;
    }

    public String getMethod() {
        return method;
    }

    public String getUri() {
        return uri;
    }

    @Override
    protected String firstLine() {
        return method + " " + uri + " " + protocol;
    }
}
