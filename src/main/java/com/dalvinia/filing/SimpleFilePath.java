package com.dalvinia.filing;

import java.io.File;

/**
 * A path to a file in the local file system.
 */
public interface SimpleFilePath {

    File getFile();
}
