/*
 * Logs each message to standard output, prints any exception's stack trace to standard error, and
 * forwards the same text to _listener. initOutput and importTextFile do nothing.
 */
package com.aldelix.util;

import com.dalvinia.util.ExceptionUtils;

import java.io.File;

public class ConsoleLogger extends BaseLogger {

    /*
     * @see BaseLogger#initOutput()
     */
    protected void initOutput() {
    }

    /*
     * @see BaseLogger#writeOutput(java.lang.String, java.lang.Throwable, boolean)
     */
    protected void writeOutput(String message, Throwable exception, boolean newline) {
        // A newline message gets a trailing line break on the console, but reaches the listener
        // with a leading "\n" instead.
        if (newline)
            System.out.println(message);
        else
            System.out.print(message);

        if (exception != null)
            exception.printStackTrace();

        // Send messages to listeners
        if (newline)
            _listener.messageSent("\n" + message);
        else
            _listener.messageSent(message);

        // With an exception, the listener receives the user-facing message and then the full stack
        // trace, as two calls after the message text.
        if (exception != null) {
            _listener.messageSent(ExceptionUtils.getMessageForUser(exception));
            _listener.messageSent(ExceptionUtils.getStackTrace(exception));
        }
    }

    public void importTextFile(File f) {
    }

    public String toString() {
        return "ConsoleLogger";
    }

}
