/*
 * Static string helpers for trimming, packing String, boolean and int arrays into one string and
 * back, HTML and SWT escaping, human-readable list joining, word wrapping and natural-order
 * comparison. encodeArray picks its separator through findUnusedChar, and decodeArray reads it
 * back from the first character, so the two must be used as a pair. naturalCompare builds on
 * splitByNumerals to cut strings into letter, digit and whitespace runs, and uses
 * Utils.compareLongs for numeric runs. Apart from the constant fields and the compiled
 * EMAIL_PATTERN, the methods keep no state between calls and work only on their arguments.
 */
package com.dalvinia.util;

import com.aldelix.util.TextFactory;

import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Strips every leading and trailing occurrence of target, and str must be non-null. The
     * do-while moves start before testing, so an empty or all-target string returns "" before the
     * end scan runs, and that scan then cannot pass index 0. Example: "--ab-" with '-' gives start
     * 2 and end 4, so the result is "ab".
     */
    public static String trimChars(String str, char target) {
        int start = -1;
        do {
            start ++;
            if (start == str.length()) { return ""; }
        } while (str.charAt(start) == target);
        int end = str.length();
        while (str.charAt(end-1) == target) { end--; }
        return str.substring(start, end);
    }

    /**
     * Trims any of the given characters from both ends, one character per loop pass, and stops at
     * the first character not in chars. A null str yields null, and the same instance comes back
     * when nothing was trimmed. Example: " \tx\n" with WHITESPACE gives "x".
     */
    public static String trimChars(String str, char[] chars) {
        if (str == null) {
            return null;
        }
        //find left
        int start = 0;
        boolean done = false;
        while (!done && start < str.length()) {
            boolean set = false;
            //if one of these was found
            for (int i = 0; i < chars.length; i++) {
                if (str.charAt(start) == chars[i]) {
                    start++;
                    set = true;
                    break;
                }
            }
            if (!set) { done = true; }
        }
        int end = str.length();
        done = false;
        while (!done && end > 0) {
            boolean set = false;
            //if one of these was found
            for (int i = 0; i < chars.length; i++) {
                if (str.charAt(end-1) == chars[i]) {
                    end--;
                    set = true;
                    break;
                }
            }
            if (!set) { done = true; }
        }
        if (start == 0 && end == str.length()) { return str; }
        if (start >= end) { return ""; }
        return str.substring(start, end);
    }

    /**
     * Removes prefix at most once. An empty prefix always matches and leaves the text as it was.
     */
    public static String trimPrefix(String str, String prefix) {
        if (str.startsWith(prefix)) {
            return str.substring(prefix.length());
        }
        return str;
    }

    /**
     * Returns the text before the first occurrence of end, or all of str when end is absent.
     * Example: "a.b.c" with "." gives "a".
     */
    public static String trimToEnd(String str, String end) {
        int index = str.indexOf(end);
        if (index == -1) {
            return str;
        }
        return str.substring(0, index);
    }

    /**
     * Candidate separators for encodeArray, tried in this order by findUnusedChar, so the earliest
     * character absent from every string wins.
     */
    private static final char[] CHARS = "|*-=+#$@^&()!<>,/\\_[]{}`'\".?~abcdefghijklmnopqrstuvwzyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();

    /**
     * Encodes an array of strings to a single string that can be decoded
     * back into the original array.
     *
     * @param strings the strings to be encoded.
     * @return an encoded string representing the given array.
     */
    public static String encodeArray(final String[] strings) {
        // The separator must appear in no element because decodeArray splits on it. findUnusedChar
        // throws NoSuchElementException when every candidate is taken.
        final char separator = findUnusedChar(strings);
        // The capacity estimate allows one separator per element plus room for the count and the
        // outer separators. Null elements add nothing.
        int estimated_size = strings.length + 10;
        for (int i = 0; i < strings.length; i++) {
            if (strings[i] == null) {
                continue;
            }
            estimated_size += strings[i].length();
        }

        final StringBuffer buffer = new StringBuffer(estimated_size);
        // The layout is the separator, the count, a separator before each element, and one closing
        // separator. Example: {"a", null, "b"} with '|' becomes "|3|a||b|". A null element leaves
        // an empty slot, which decodes as "".
        buffer.append(separator);
        buffer.append(strings.length);
        for (int i = 0; i < strings.length; i ++) {
            buffer.append(separator);
            if (strings[i] == null) {
                continue;
            }
            buffer.append(strings[i]);
        }
        buffer.append(separator);
        return buffer.toString();
    }

    /**
     * Returns the first character of CHARS that no non-null string contains. Null elements are
     * skipped, and an empty array gets CHARS[0].
     */
    public static char findUnusedChar(final String[] strings) throws NoSuchElementException {
        for (int i = 0; i < CHARS.length; i++) {
            final char candidate = CHARS[i];
            boolean found = false;
            for (int j = 0; j < strings.length; j++) {
                if ((strings[j] == null) || (strings[j].indexOf(candidate) < 0)) {
                    continue;
                }
                found = true;
                break;
            }
            if (!found) {
                return candidate;
            }
        }
        throw new NoSuchElementException("No unused character could be found in the strings");
    }

    /**
     * Decodes a string encoded array back into the original array.
     *
     * @param encoded a string encoded array.
     * @return the original array before encoding,
     * @throws IllegalArgumentException if the encoded string does not contain
     * a properly encoded array.
     */
    public static String[] decodeArray(final String encoded) {
        // The first character is taken as the separator, so encoded must be non-empty and produced
        // by encodeArray. Delimiters are returned as tokens so that empty slots stay visible.
        final char[] separator = { encoded.charAt(0) };
        final StringTokenizer tokenizer = new StringTokenizer(encoded, new String(separator), true);
        int num_strings;
        try {
            //get the separator
            tokenizer.nextToken();
            //now get the number of strings
            num_strings = Integer.parseInt(tokenizer.nextToken());
        }
        catch (NumberFormatException e) { throw new IllegalArgumentException("Improper format for decoding the array.", e); }

        // The count read from the header sizes the result before any element is read.
        final String[] result = new String[num_strings];
        try {
            // A separator that directly follows another separator marks an empty element. The
            // separator after the count and the closing one only set the flag. Trace of
            // "|3|a||b|": after "3", the tokens give "a", then "" from the doubled '|', then "b".
            boolean last_token_was_separator = false;
            int index = 0;
            while (tokenizer.hasMoreTokens()) {
                final String token = tokenizer.nextToken();
                if ((token.length() == 1) && (token.charAt(0) == separator[0])) {
                    if (last_token_was_separator) {
                        result[index++] = "";
                    }
                    last_token_was_separator = true;
                    continue;
                }
                result[index++] = token;
                last_token_was_separator = false;
            }
        }
        catch (NoSuchElementException e) { throw new IllegalArgumentException("Unable to decode all the elements in the array.", e); }
        catch (ArrayIndexOutOfBoundsException e) { throw new IllegalArgumentException("Improper format for decoding the array: found more elements than expected", e); }
        if (tokenizer.hasMoreElements()) { throw new IllegalArgumentException("Improper format for decoding the array: found more elements than expected"); }
        return result;
    }

    /**
     * Joins values with ", " and returns "" for an empty array. Elements must be non-null because
     * the size estimate calls length() on each one.
     */
    public static String printArray(final String[] values) {
        int estimated_size = 2;
        for (int i = 0; i < values.length; i++) {
            estimated_size += values[i].length() + 2;
        }
        final StringBuffer buffer = new StringBuffer(estimated_size);
        for (int i = 0; i < values.length; i++) {
            if (i > 0) { buffer.append(", "); }
            buffer.append(values[i]);
        }
        return buffer.toString();
    }

    /**
     * Writes line_prefix before every value with no separator between them, so a prefix that holds
     * a line break puts each value on its own line. A null prefix simply concatenates the values.
     */
    public static String printArray(final String[] values, String line_prefix) {
        int estimated_size = 2;
        for (int i = 0; i < values.length; i++) {
            estimated_size += values[i].length() + 2;
        }
        final StringBuffer buffer = new StringBuffer(estimated_size);
        for (int i = 0; i < values.length; i++) {
            if (line_prefix != null) buffer.append(line_prefix);
            buffer.append(values[i]);
        }
        return buffer.toString();
    }

    /**
     * One character per flag, '1' for true and '0' for false. Example: {true, false} becomes "10".
     */
    public static String encodeBooleanArray(final boolean[] values) {
        final StringBuffer buffer = new StringBuffer(values.length);
        for (int i = 0; i < values.length; i++) {
            if (values[i]) {
                buffer.append('1');
            }
            else {
                buffer.append('0');
            }
        }
        return buffer.toString();
    }

    /**
     * Inverse of encodeBooleanArray. The result length follows the string, and any character other
     * than '1' reads as false.
     */
    public static boolean[] decodeBooleanArray(final String encoded) {
        final boolean[] values = new boolean[encoded.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = (encoded.charAt(i) == '1');
        }
        return values;
    }

    /**
     * Every value is followed by a comma, including the last. Example: {1, -2} becomes "1,-2,".
     * The capacity is only an initial size.
     */
    public static String encodeIntegerArray(final int[] values) {
        final StringBuffer buffer = new StringBuffer(values.length);
        for (int i = 0; i < values.length; i++) {
            buffer.append(values[i]);
            buffer.append(',');
        }
        return buffer.toString();
    }

    /**
     * StringTokenizer skips empty tokens, so the trailing comma from encodeIntegerArray adds no
     * element. countTokens sizes the array before parsing, and a non-numeric token throws
     * NumberFormatException.
     */
    public static int[] decodeIntegerArray(final String encoded) {
        final StringTokenizer tokenizer = new StringTokenizer(encoded, ",");
        final int[] values = new int[tokenizer.countTokens()];
        int count = 0;
        while (tokenizer.hasMoreTokens()) {
            final String value = tokenizer.nextToken();
            values[count++] = Integer.parseInt(value);
        }
        return values;
    }

    /**
     * Accepts only digits and commas, so "1,000" passes while "-5" and "1.5" fail. An empty string
     * returns true because the loop never runs.
     */
    public static boolean isNumeric(String num) {
        for (int i = 0; i < num.length(); i ++) {
            char c = num.charAt(i);
            if (!(Character.isDigit(c) || c == ',')) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmailAddress(final String s) {
        return EMAIL_PATTERN.matcher(s).matches();
    }

    private static Pattern EMAIL_PATTERN = Pattern.compile("^[\\w\\-]([\\.\\w])+[\\w]+@([\\w\\-]+\\.)+[a-zA-Z]{2,4}$", Pattern.CASE_INSENSITIVE);

    /**
     * Whitespace characters to ignore.
     */
    public static char[] WHITESPACE = new char[] { ' ', '\r', '\n', '\t' };

    /**
     * Non-Breakable Space.
     */
    public static final String NBSP = "&nbsp;";

    /**
     * Greater-than.
     */
    public static final String GT = "&gt;";

    /**
     * Less-than.
     */
    public static final String LT = "&lt;";

    /**
     * Ampersand.
     */
    public static final String AMP = "&amp;";

    /**
     * Double-Quote.
     */
    public static final String QUOT = "&quot;";

    /**
     * Carriage Return and Linefeed for HTML.
     */
    public static final String CRLF = "\r\n";

    /**
     * Escapes the characters &gt;, &lt;, &amp; and &quot; in a given string as HTML entities.
     *
     * @param value the original value.
     * @return the escaped string.
     */
    public static String escapeForHTML(final String value) {
        // Scans first, so a value holding none of the four characters comes back as the same
        // instance without copying. Null passes through as null.
        if (value != null) {
            for (int i = 0; i < value.length(); i++) {
                final char c = value.charAt(i);
                if ((c == '>') || (c == '<') || (c == '&') || (c == '"')) {
                    return internalEscapeForHTML(value, i);
                }
            }
        }
        return value;
    }

    /**
     * Rewrites from starting_index onward. After each replacement, i jumps to the entity's last
     * character so the '&' just written is not escaped again. Example: in "a<b", the '<' at index
     * 1 becomes "&lt;", i moves to 4, and the loop resumes at 'b' in position 5.
     */
    private static String internalEscapeForHTML(final String value, final int starting_index) {
        final StringBuffer buffer = new StringBuffer(value);
        for (int i = starting_index; i < buffer.length(); i++) {
            switch (buffer.charAt(i)) {
            case '<':
                buffer.replace(i, i+1, LT);
                i += LT.length() - 1;
                break;
            case '>':
                buffer.replace(i, i+1, GT);
                i += GT.length() - 1;
                break;
            case '"':
                buffer.replace(i, i+1, QUOT);
                i += QUOT.length() - 1;
                break;
            case '&':
                buffer.replace(i, i+1, AMP);
                i += AMP.length() - 1;
                break;
            }
        }
        return buffer.toString();
    }

    /**
     * The empty String[].
     */
    public static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * Makes sure any & in the String is escaped for an swt widget.
     *
     * @param url the url.
     * @return the url with &'s escaped.
     */
    public static String escapeStringForSwtWidget(String url) {
        // Inserts a second '&' in front of each ampersand, so "a&b" becomes "a&&b". Strings
        // without '&' are returned as they are.
        if (url.indexOf('&') == -1) {
            return url;
        }
        StringBuffer buffer = new StringBuffer(url);
        for (int i = 0; i < buffer.length(); i++) {
            if (buffer.charAt(i) == '&') {
                buffer.insert(i, '&');
                i++;
            }
        }
        return buffer.toString();
    }

    /**
     * Makes sure any & in the String is escaped for an swt tooltip.
     *
     * @param url the url.
     * @return the url with &'s escaped.
     */
    public static String escapeStringForSwtTooltip(String url) {
        // Each '&' becomes three: two are inserted at i, and i is moved past them so the loop's
        // own increment steps over the original. Example: "a&b" becomes "a&&&b".
        if (url.indexOf('&') == -1) {
            return url;
        }
        final StringBuffer buffer = new StringBuffer(url);
        for (int i = 0; i < buffer.length(); i++) {
            if (buffer.charAt(i) == '&') {
                buffer.insert(i, '&');
                buffer.insert(i, '&');
                i ++;
                i ++;
            }
        }
        return buffer.toString();
    }

    /**
     * Copies the toString() values into a HashSet, so elements with the same text collapse into
     * one. The listed order is the set's iteration order, not the collection's, and a null element
     * would throw.
     */
    public static String formatForHumansViaToString(Collection<Object> val) {
        Collection<String> intermediate = new HashSet<String>();
        for (Object o: val) {
            intermediate.add(o.toString());
        }
        return formatForHumans(intermediate);
    }

    /**
     * Chooses a form by size. None gives "", and one gives that element. Two go through the
     * list_size_two text. Larger sizes put list_size_more_separator after all but the last two
     * elements and list_size_more_last_separator before the last.
     */
    public static String formatForHumans(Collection<String> val) {
        switch (val.size()) {
        case 0 : return "";
        case 1 : return val.iterator().next();
        case 2 :
            Iterator<String> it = val.iterator();
            return TextFactory.getText("StringUtils.list_size_two", it.next(), it.next()); 
        default :
            String sep = TextFactory.getText("StringUtils.list_size_more_separator");
            StringBuilder builder = new StringBuilder(val.size()*15);
            // For size 4, last_index is 2: the loop writes two elements each followed by sep, then
            // the third element, the last-separator text and the fourth.
            int last_index = val.size() - 2;
            it = val.iterator();
            for (int index = 0; index < last_index; index ++) {
                builder.append(it.next()).append(sep);
            }
            builder.append(it.next());
            builder.append(TextFactory.getText("StringUtils.list_size_more_last_separator")).append(it.next());
            return builder.toString();
        }
    }

    /**
     * Joins objects by their string form with separator between them. Nulls print as "null", and
     * an empty collection gives "".
     */
    public static String writeWithSeparator(Collection<?> cs, String separator) {
        int size = cs.size();
        switch (size) {
        case 0 : return "";
        case 1 : return String.valueOf(CollectionUtils.first(cs));
        default :
            StringBuilder buf = new StringBuilder(size * 15);
            Iterator<?> it = cs.iterator();
            buf.append(it.next());
            while (it.hasNext()) {
                buf.append(separator);
                buf.append(it.next());
                
            }
            return buf.toString();
        }
    }
    
    /**
     * Cuts at the first ". " and drops the period, so "One. Two." gives "One". A period at the
     * very end, or one followed by a newline, does not count.
     */
    public static String getFirstSentence(String paragraph) {
        int index = paragraph.indexOf(". ");
        if (index == -1) {
            return paragraph;
        }
        else {
            return paragraph.substring(0, index);
        }
    }
    
    /**
     * "\n" is searched first, and "\r" is used only when no "\n" exists. Text with neither is
     * returned whole.
     */
    public static String getFirstLine(String paragraph) {
        int index = paragraph.indexOf("\n");
        if (index == -1) {
            index = paragraph.indexOf("\r");
        }
        if (index == -1) {
            return paragraph;
        }
        else {
            return paragraph.substring(0, index);
        }
    }

    /**
     * Simple check to see if one string starts with another one, ignoring case.
     *
     * This method does NOT use regex.
     *
     * @param content the string being inspected.
     * @param prefix whether content starts with this string (ignoring case).
     *
     * @return true if the content starts with the given prefix; false otherwise.
     */
    public static boolean startsWithIgnoreCase(String content, String prefix) {
        // Content shorter than the prefix fails early. Otherwise the first preflen characters are
        // compared ignoring case, and an empty prefix always matches.
        int preflen = prefix.length();
        if (content.length() < preflen) {
            return false;
        }
        return content.regionMatches(true, 0, prefix, 0, preflen);
    }

    /**
     * Simple content search for a single character withing CharSequence.
     *
     * @param content the CharSequence to search within.
     * @param c the character to search for.
     *
     * @return the index of the first occurence or -1.
     */
    public static int indexOf(CharSequence content, char c) {
        int idx = 0;
        for (int len = content.length(); idx < len; idx++) {
            if (content.charAt(idx) == c) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * Simple content search for a single character withing CharBuffer.
     *
     * @param content the CharBuffer to search within.
     * @param c the character to search for.
     *
     * @return the index of the first occurence from start (absolute, no cursor manipulation).
     */
    public static int positionOf(CharBuffer content, char c) {
        // The search covers only position() to limit(), so a match before the current position is
        // not found. Example: with position 4 and a match at 6, the result is 6.
        int idx = content.position();
        for (int limit = content.limit(); idx < limit; idx++) {
            if (content.get(idx) == c) {
                return idx;
            }
        }
        return -1;
    }

    /**
     * The same instance, or both null, gives true. Otherwise lengths must match and characters are
     * compared from the end backwards, so a String can be compared with a StringBuilder or a
     * CharBuffer.
     */
    public static boolean sequenceEquals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if ((a == null) | (b == null)) {
            return false;
        }

        int len = a.length();
        if (b.length() != len) {
            return false;
        }
        while (len-- > 0) {
            if (a.charAt(len) != b.charAt(len)) {
                return false;
            }
        }
        return true;
    }

    public static String poorMansWordWrap(String line) {
        // The alternatives are tried in order. First, at least 80 non-newline characters, lazily
        // extended to the first run of spaces or tabs. Otherwise, the rest of the line. Otherwise,
        // a single newline character. '.' excludes line terminators, so each input line is wrapped
        // on its own, and the pattern is compiled on every call.
        final Pattern p = Pattern.compile(".{80,}?[ \\t]++|.++|[\\n\\r]");
        final Matcher m = p.matcher(line);
        final StringBuilder result = new StringBuilder();
        boolean started = false;
        // Chunks of one line are trimmed and joined with "\n". A newline in the input is copied
        // and resets started, so no extra break appears at a line start. Example: a 100-char line
        // whose first blank after column 80 sits at index 85 gives its first 85 characters, "\n",
        // then the last 14.
        while (m.find()) {
            String s = m.group();
            if ("\n".equals(s) || "\r".equals(s)) {
                result.append(s);
                started = false;
                continue;
            }

            if (started) {
                result.append("\n");
            }

            result.append(s.trim());
            started = true;
        }
        return result.toString();
    }

    /**
     * This splits the string into a list based on type:
     *  - Letter
     *  - Digits
     *  - Whitespace
     * It's the first step in building the natural order.
     * @param s the thing to split.
     * @return the split bits.
     */
    public static List<String> splitByNumerals(String s) {

        // working holds the current run and state holds its kind, with -1 meaning no run yet, so
        // the first character always starts a run. Whitespace wins over the digit test, and
        // anything else, including punctuation, counts as a letter. Example: "ab12 c" gives ["ab",
        // "12", " ", "c"], and an empty string gives an empty list.
        StringBuilder working = null;
        final List<String> result = new ArrayList<String>();

        final int LETTER = 0;
        final int NUMBER = 1;
        final int WHITE = 2;

        int state = -1;
        for (int i = 0; i < s.length(); i ++) {
            int new_state = LETTER;
            if (Character.isDigit(s.charAt(i))) {
                new_state = NUMBER;
            }
            if (Character.isWhitespace(s.charAt(i))) {
                new_state = WHITE;
            }

            if (state == new_state) {
                working.append(s.charAt(i));
            } else {
               if (working != null) {
                   result.add(working.toString());
               }
               working = new StringBuilder();
               working.append(s.charAt(i));
               state = new_state;
            }
        }
        if (working != null && working.toString().length() > 0) {
            result.add(working.toString());
        }
        return result;
    }

    /**
     * Compare two strings but give numeric segments (m of n) a higher priority
     * than alphabetic.
     * Values will be sorted naturally like this:
     * a1.txt
     * a1b.txt
     * a1c.txt
     * a2.txt
     * a10.txt
     * b1.txt
     * @param s1 the first string.
     * @param s2 the second.
     * @return the value.
     */
    public static int naturalCompare(final String s1, final String s2) {
        // Both strings are split into runs, which are consumed in pairs from the front.
        // alternate_compare keeps the first tie-breaker seen and is returned only when no pair
        // decides the order.
        final List<String> s1s = splitByNumerals(s1);
        final List<String> s2s = splitByNumerals(s2);

        int alternate_compare = 0;
        while (s1s.size() > 0 && s2s.size() > 0) {
            String segment1 = s1s.remove(0);
            String segment2 = s2s.remove(0);

            // When one side is down to its last segment, the other side's remaining segments are
            // glued onto its current one. The last round therefore compares whole tails, and both
            // lists empty together. Example: for "a1" against "a1b", round two compares "1" with
            // "1b", which is not numeric, so the text compare puts "a1" first.
            while (s1s.size() == 0 && s2s.size() > 0) {
                segment2 += s2s.remove(0);
            }
            while (s2s.size() == 0 && s1s.size() > 0) {
                segment1 += s1s.remove(0);
            }

            //If both segments are numbers of up to 9 digits, compare them numerically.
            if (segment1.matches("\\d{1,9}+") && segment2.matches("\\d{1,9}+")) {
                // Digit runs longer than 9 are not parsed and fall through to the text compare.
                // Example: "1234567890" against "99" compares as text and sorts first.
                final int result = Utils.compareLongs(Long.parseLong(segment1), Long.parseLong(segment2));
                //if the two are both numbers and they are different, then here they are
                if (result != 0) {
                    return result;
                }
                //if they're the same, we can just keep going, except
                //record the length in case they differ only by leading zeros -
                //so that "1" sorts before "01".
                if (alternate_compare == 0) {
                    alternate_compare = Utils.compareLongs(segment1.length(), segment2.length());
                }

            } else if (segment1.matches("\\s++") && segment2.matches("\\s++")) {
                //if they're both all-white-space, don't compare at all
            } else {
                //this isn't a numeric compare, run a strait-forward, no-frills comparison
                //ignoring case.
                final int result = segment1.compareToIgnoreCase(segment2);
                if (result != 0) {
                    return result;
                }
            }

            //If we got here, we can keep going; remember the case-sensitive difference as a tie-breaker.
            if (alternate_compare == 0) {
                // Example: for "A" against "a", the ignore-case compare gives 0, so compareTo's
                // negative result is kept, and "A" sorts first if nothing later differs.
                alternate_compare = segment1.compareTo(segment2);
            }
        }
        return alternate_compare;
    }

    /**
     * Keeps only the text before the first "\n", then before the first "\r". Anything still longer
     * than n is cut to n-3 characters, trimmed, and given "...", so the result is at most n long;
     * n must be at least 3 when truncation happens. Example: "hello world" with 8 gives
     * "hello...".
     */
    public static String limit(String s, int n) {
        if (s.indexOf("\n") != -1) {
            s = s.substring(0, s.indexOf("\n"));
        }
        if (s.indexOf("\r") != -1) {
            s = s.substring(0, s.indexOf("\r"));
        }
        if (s.length() > n) {
            s = s.substring(0, n - 3).trim() + "...";
        }
        return s;
    }

}
