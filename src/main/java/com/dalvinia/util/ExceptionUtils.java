package com.dalvinia.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtils {

    /** Returns the exception's own message, or its class name when it has none. */
    public static String getMessageForUser( Throwable t ) {
        String message = t.getLocalizedMessage();
        if ( message == null || message.length() == 0 )
            return t.getClass().getSimpleName();
        return message;
    }

    /** Returns the stack trace as printStackTrace() would print it. */
    public static String getStackTrace( Throwable t ) {
        StringWriter writer = new StringWriter();
        t.printStackTrace( new PrintWriter( writer ) );
        return writer.toString();
    }
}
