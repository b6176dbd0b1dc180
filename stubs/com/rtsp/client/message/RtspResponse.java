package com.rtsp.client.message;

import java.util.HashMap;

/** Stand-in for com.rtsp.client (see RtspMessage): a status line "RTSP/1.0 200 OK". */
public class RtspResponse extends RtspMessage {
    private final int statusCode;
    private final String reason;

    public RtspResponse(String protocol, int statusCode, String reason, int cseq, HashMap<String, String> headers, String body) {
        super(protocol, cseq, headers, body);
        this.statusCode = statusCode;
        this.reason = reason;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getReason() {
        return reason;
    }

    @Override
    protected String firstLine() {
        return protocol + " " + statusCode + " " + reason;
    }
}
