package com.aldelix.io.filefilters;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end with the given suffix, ignoring case.
 */
public class SuffixFilter implements FilenameFilter {

    public SuffixFilter(String suffix) {
        _suffix = suffix.toLowerCase();
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.toLowerCase().endsWith(_suffix);
    }

    private final String _suffix;
}
