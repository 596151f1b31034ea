package com.aldelix.net;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

public class StreamUtils {

    /** Copies all characters from in to out, then closes in; out stays open. */
    public static void copyAndCloseInput(Reader in, Writer out) throws IOException {
        try {
            char[] buffer = new char[4096];
            int rd;
            while ((rd = in.read(buffer)) >= 0)
                out.write(buffer, 0, rd);
        } finally {
            in.close();
        }
    }

    /** Appends all characters from in to buffer, then closes in. */
    public static void readAndClose(Reader in, StringBuilder buffer) throws IOException {
        StringWriter writer = new StringWriter();
        copyAndCloseInput(in, writer);
        buffer.append(writer.getBuffer());
    }
}
