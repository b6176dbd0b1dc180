package com.rtsp.client.io;

import com.rtsp.client.message.RtspMessage;
import com.rtsp.client.message.RtspRequest;
import com.rtsp.client.message.RtspResponse;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Stand-in for com.rtsp.client (see RtspMessage): sends messages and reads one message at a time
 * (start line, headers up to the blank line, then Content-Length bytes of body).
 */
public class RtspChannel {
    private final InputStream in;
    private final OutputStream out;

    public RtspChannel(InputStream in, OutputStream out) {
        this.in = in;
        this.out = out;
    }

    public void send(RtspMessage message) throws IOException {
        out.write(message.toString().getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    /** Returns an RtspResponse for a status line ("RTSP/1.0 ..."), else an RtspRequest. */
    public RtspMessage receive() throws IOException {
        String first = readLine();
        if (first == null) {
            throw new EOFException("RTSP connection closed");
        }
        String[] parts = first.split(" ", 3);
        if (parts.length < 3) {
            throw new IOException("Malformed RTSP start line: " + first);
        }
        HashMap<String, String> headers = new HashMap<String, String>();
        int cseq = 0;
        int length = 0;
        for (String line = readLine(); line != null && !line.isEmpty(); line = readLine()) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                throw new IOException("Malformed RTSP header: " + line);
            }
            String name = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if (name.equalsIgnoreCase("CSeq")) {
                cseq = Integer.parseInt(value);
            } else if (name.equalsIgnoreCase("Content-Length")) {
                length = Integer.parseInt(value);
            } else {
                headers.put(name, value);
            }
        }
        String body = null;
        if (length > 0) {
            byte[] data = new byte[length];
            for (int n = 0; n < length; ) {
                int r = in.read(data, n, length - n);
                if (r < 0) {
                    throw new IOException("RTSP body cut short");
                }
                n += r;
            }
            body = new String(data, StandardCharsets.UTF_8);
        }
        if (parts[0].startsWith("RTSP/")) {
            try {
                return new RtspResponse(parts[0], Integer.parseInt(parts[1]), parts[2], cseq, headers, body);
            } catch (NumberFormatException e) {
                throw new IOException("Malformed RTSP status line: " + first);
            }
        }
        return new RtspRequest(parts[0], parts[1], parts[2], cseq, headers, body);
    }

    public void close() throws IOException {
        in.close();
        out.close();
    }

    private String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString("UTF-8");
    }
}
