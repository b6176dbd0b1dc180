/*
 * Contract for a served resource: it takes the request, opens and closes, and reports directory
 * status, file name and int length.
 */
package com.github.quaveto.libaums.server.http.resource;

import com.github.quaveto.libaums.server.http.HttpRequest;

import java.io.IOException;

public interface HttpResource {
    void open() throws IOException;

    void setRequest(HttpRequest request);

    void close();

    boolean isDirectory();

    String getFileName();

    int getLength();
}
