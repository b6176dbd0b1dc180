/*
 * IOException carrying a fixed message that rejects directory listing and asks the client for a
 * file.
 */
package com.github.quaveto.libaums.server.http.error;

import java.io.IOException;

public class DirectoryListingException extends IOException {
    public DirectoryListingException() {
        super("Directory listing is not supported, please request a file.");
    }
}
