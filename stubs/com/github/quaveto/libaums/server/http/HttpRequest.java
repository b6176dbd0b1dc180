package com.github.quaveto.libaums.server.http;

/** Stand-in for the library's HttpRequest: the request handed to an HttpResource (no members are used). */
public class HttpRequest {
}
