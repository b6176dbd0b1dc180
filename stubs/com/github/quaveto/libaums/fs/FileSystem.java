package com.github.quaveto.libaums.fs;

import java.io.File;

/** Stand-in for libaums' FileSystem (FAT32 driver): a partition's file tree, here a folder of this machine. */
public class FileSystem {
    private final UsbFile root;

    public FileSystem(File folder) {
        root = new UsbFile(folder);
    }

    public UsbFile getRootDirectory() {
        return root;
    }
}
