package com.github.quaveto.libaums.partition;

import com.github.quaveto.libaums.fs.FileSystem;

/** Stand-in for libaums' Partition: one volume of a UsbMassStorageDevice. */
public class Partition {
    private final FileSystem fileSystem;

    public Partition(FileSystem fileSystem) {
        this.fileSystem = fileSystem;
    }

    public FileSystem getFileSystem() {
        return fileSystem;
    }
}
