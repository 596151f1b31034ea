/*
 * Defines ASCII byte constants and single-byte classifiers for scanning text held in byte arrays.
 * ByteArrayUtils calls isLineTerminator to find line breaks.
 */
package com.aldelix.util;

public class ByteUtils {

    public static final byte SP = 32;
    public static final byte EQ = 61;
    public static final byte HT = 9;
    public static final byte CR = 13;
    public static final byte LF = 10;
    public static final byte COLON = 58;
    public static final String COLON_STRING = ":";
    public static final byte SEMICOLON = 59;
    public static final byte SLASH = 47;
    public static final byte QUOTE = 34, SINGLE_QUOTE = 39;

    public static final String CRLF_STRING = "\r\n";
    /**
     * Encoded with the platform default charset.
     */
    public static final byte[] CRLF = CRLF_STRING.getBytes();

    /**
     * Anything that is neither whitespace nor a quote counts as text, including control bytes and
     * negative bytes.
     */
    public static boolean isText(byte b) {
        if (isWhitespace(b))
            return false;

        if (isQuote(b))
            return false;

        return true;
    }

    public static boolean isQuote(byte b) {
        if ((b == QUOTE) || (b == SINGLE_QUOTE))
            return true;
        else
            return false;
    }

    /**
     * SP, HT, CR and LF count as whitespace. isLinearWhitespace drops the two line terminators.
     */
    public static boolean isWhitespace(byte b) {
        if ((b == SP) || (b == HT)
                || (b == CR) || (b == LF))
            return true;
        else
            return false;
    }

    public static boolean isLinearWhitespace(byte b) {
        if ((b == SP) || (b == HT))
            return true;
        else
            return false;
    }

    public static boolean isLineTerminator(byte b) {
        if ((b == CR) || (b == LF))
            return true;
        else
            return false;
    }

    public static boolean isHex(byte b) {
        // Accepts 0 to 9, A to F and a to f.
        if (Character.isDigit((char) b))
            return true;
        if ((b >= 'A') && (b <= 'F'))
            return true;
        if ((b >= 'a') && (b <= 'f'))
            return true;
        return false;
    }
}
