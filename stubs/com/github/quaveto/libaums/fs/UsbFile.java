package com.github.quaveto.libaums.fs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Stand-in for libaums' UsbFile: a file or directory on the stick, here backed by a file of the stick's folder. */
public class UsbFile {
    private final File file;

    UsbFile(File file) {
        this.file = file;
    }

    public UsbFile[] listFiles() throws IOException {
        File[] files = file.listFiles();
        if (files == null) throw new IOException("Not a directory: " + file.getName());
        UsbFile[] result = new UsbFile[files.length];
        for (int i = 0; i < files.length; i++) result[i] = new UsbFile(files[i]);
        return result;
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public String getName() {
        return file.getName();
    }

    /**
     * Answers for directories too here, where libaums throws UnsupportedOperationException.
     */
    public long getLength() {
        return file.length();
    }

    public long lastModified() {
        return file.lastModified();
    }

    /** The entry at the '/'-separated path below this directory, or null; only listed entries are followed. */
    public UsbFile search(String path) throws IOException {
        UsbFile current = this;
        for (String name : path.split("/")) {
            if (name.isEmpty()) continue;
            UsbFile next = null;
            if (current.isDirectory())
                for (UsbFile child : current.listFiles())
                    if (child.getName().equals(name)) next = child;
            if (next == null) return null;
            current = next;
        }
        return current;
    }

    /** The file's bytes from offset on (libaums reads them through UsbFileInputStream). */
    public InputStream openStream(long offset) throws IOException {
        InputStream in = new FileInputStream(file);
        in.skip(offset);
        return in;
    }
}
