package com.github.quaveto.libaums.server.http.server;

import com.github.quaveto.libaums.fs.UsbFile;

import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for libaums' HTTP server (httpserver module), handing on to NanoHTTPD: serves the files below a
 * USB folder at http://127.0.0.1:PORT/PATH, with byte ranges for seeking players.
 */
public class HttpServer extends NanoHTTPD {
    private final int port;
    private UsbFile root;

    public HttpServer(int port) {
        super("127.0.0.1", port);
        this.port = port;
    }

    public void start(UsbFile root) throws IOException {
        this.root = root;
        start(SOCKET_READ_TIMEOUT, true);
    }

    public String getBaseUrl() {
        return "http://" + getHostname() + ":" + port + "/";
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            UsbFile file = root.search(session.getUri());
            if (file == null || file.isDirectory())
                return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
            long length = file.getLength(), start = 0, end = length - 1;
            String range = session.getHeaders().get("range");
            boolean partial = range != null && range.startsWith("bytes=");
            if (partial) {
                String[] r = range.substring(6).split("-", 2);
                if (r[0].isEmpty()) start = length - Long.parseLong(r[1]);
                else {
                    start = Long.parseLong(r[0]);
                    if (r.length > 1 && !r[1].isEmpty()) end = Math.min(end, Long.parseLong(r[1]));
                }
                if (start < 0 || start > end)
                    return newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, MIME_PLAINTEXT, "");
            }
            Response response = newFixedLengthResponse(partial ? Response.Status.PARTIAL_CONTENT : Response.Status.OK,
                    getMimeTypeForFile(file.getName()), file.openStream(start), end - start + 1);
            response.addHeader("Accept-Ranges", "bytes");
            if (partial) response.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + length);
            return response;
        } catch (IOException | NumberFormatException e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e.getMessage()));
        }
    }
}
