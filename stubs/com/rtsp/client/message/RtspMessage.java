package com.rtsp.client.message;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the small outside RTSP library com.rtsp.client (not obtainable): one RTSP/1.0 message,
 * its headers and body, written out by toString() exactly as it goes on the wire.
 */
public abstract class RtspMessage {
    protected String protocol;
    protected int cseq;
    protected HashMap<String, String> headers;
    protected String body;

    protected RtspMessage(String protocol, int cseq, HashMap<String, String> headers, String body) {
        this.protocol = protocol;
        this.cseq = cseq;
        this.headers = headers != null ? headers : new HashMap<String, String>();
        this.body = body;
    }

    protected abstract String firstLine();

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /** Header names are case-insensitive in RTSP. */
    public String getHeader(String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public int getCSeq() {
        return cseq;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(firstLine()).append("\r\n");
        sb.append("CSeq: ").append(cseq).append("\r\n");
        for (Map.Entry<String, String> e : headers.entrySet()) {
            sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        if (body != null) {
            sb.append("Content-Length: ").append(body.getBytes(java.nio.charset.StandardCharsets.UTF_8).length).append("\r\n");
        }
        sb.append("\r\n");
        if (body != null) {
            sb.append(body);
        }
        return sb.toString();
    }
}
