package com.dalvinia.util;

import com.aldelix.util.Debug;

import java.io.Closeable;
import java.io.IOException;

abstract public class IoUtils {

    /**Closes all the given resources, continuing past failures.  The first exception
     * encountered is rethrown after all resources were attempted; later ones are logged.
     * @param closeables the objects to close */
    public static void closeAll( Closeable ... closeables ) throws IOException {
        // Every closeable is attempted even after one fails; a null element throws
        // NullPointerException and stops the loop.
        IOException rethrow = null;
        for ( Closeable closeable : closeables ) {
            try {
                closeable.close();
            } catch ( final IOException ex ) {
                if ( rethrow == null ) {
                    rethrow = ex;
                } else {
                    Debug.log.out(
                        "IoUtils.closeAll - multiple exceptions encountered during close," +
                        " secondary exception to be discarded:", ex );
                }
            }
        }

        if ( rethrow != null )
            throw rethrow;
    }
}
