package com.aldelix.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a new stream on the same data each time it is asked.
 */
public interface InputStreamProvider {

    public InputStream getInputStream() throws IOException;
}
