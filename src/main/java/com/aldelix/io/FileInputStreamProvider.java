/*
 * Opens a new FileInputStream on the held file at each call, so the same file can be read
 * repeatedly; closing each stream is left to the caller.
 */
package com.aldelix.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the given file.
 */
public class FileInputStreamProvider implements InputStreamProvider {

    public FileInputStreamProvider(File file) {
        _file = file;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // A missing file shows up here as FileNotFoundException, not when the provider is built.
        return new FileInputStream(_file);
    }

    private final File _file;
}
