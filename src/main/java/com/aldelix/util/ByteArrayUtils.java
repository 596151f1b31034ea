/*
 * Static helpers for scanning, comparing, copying and splicing byte arrays that hold single-byte
 * text. They find a byte, a line break or a sub-array, and parse leading decimal digits. Line
 * scans rely on ByteUtils.isLineTerminator, so CR and LF are the only line terminators. Most
 * methods take an offset and length window, and most searches return an index or -1. The sub-array
 * searches and equalsSubarray methods delegate to startsWith and startsWithIgnoreCase, so those
 * two set the matching rules. The replace methods either write into the given array or return a
 * new one, so callers must keep the returned reference.
 */
package com.aldelix.util;

public class ByteArrayUtils {
    /**
     * Given a buffer, word, and some offsets, find the first occurrence of the
     * specified char byte.
     * Returns -1 if the char byte isn't found.
     */
    public static int findChar(byte c, byte[] buf, int offset, int length) {
        int current, end;

        // A negative offset or an empty window returns -1 before any indexing. Otherwise offset +
        // length must not exceed buf.length, or the loop throws ArrayIndexOutOfBoundsException.
        if (offset < 0 || length <= 0)
            return -1;

        end = offset + length;
        for (current = offset; current < end; ++current)
            if (buf[current] == c)
                return current;

        return -1;
    }

    public static int findChar(byte c, byte[] buf) {
        // Searches the whole array. An empty array passes length 0 and so returns -1.
        return findChar(c, buf, 0, buf.length);
    }


    /**
     * Same as findChar but ignores case.
     * Given a buffer, word, and some offsets, find the first occurrence of the
     * specified char bytes.
     * Returns -1 if the char bytes isn't found.
     */
    public static int findCharIgnoreCase(byte b, byte[] buf, int offset, int length) {
        int current, end;
        char c;

        if (offset < 0 || length <= 0)
            return -1;

        end = offset + length;
        // Both the target and each scanned byte are cast to char and lower-cased, so 'A' (65)
        // matches 'a' (97).
        c = Character.toLowerCase((char) b);
        for (current = offset; current < end; ++current)
            if (Character.toLowerCase((char) buf[current]) == c)
                return current;

        return -1;
    }


    /**
     * Find the position of the end of the line in the byte array, searching
     * from "start" for at most "length" bytes.
     * The reference returned is either the position of the line terminator or
     * start + length, if there isn't a terminator
     */
    public static int findLineEnd(byte[] buffer, int start, int length) {
        int index = start;
        int end = start + length;

        // Stops at the first CR or LF. For example, "ab\r\n" with start 0 and length 4 stops at
        // index 2.
        while (index < end && !ByteUtils.isLineTerminator(buffer[index]))
            index++;

        return index;
    }

    /**
     * Find the position of the start of next line (all line end order
     * variations are accounted for including unnecessary extra terminators).
     * Returns -1 if no start of next line is found.
     */
    public static int findNextLineStart(byte[] buffer, int start) {
        int index = start;

        // First, read till we find the end of the line
        if (!ByteUtils.isLineTerminator(buffer[index])) {
            while (index < buffer.length && !ByteUtils.isLineTerminator(buffer[index]))
                index++;
        }

        // Now, read while we're at the terminator
        while (index < buffer.length && ByteUtils.isLineTerminator(buffer[index]))
            index++;

        // Terminators that run to the end of the array leave no next line.
        if (index < buffer.length)
            return index;
        else
            return -1;
    }

    /**
     * Given a reference into the data array, go backwards (down to index 1) skipping
     * any line terminators.
     * Returns the position of the first non-terminator found, or -1 if there is none.
     */
    public static int backupToPreviousLine(byte[] buffer, int start) {
        int index = start;

        // Read back while we're at a terminator
        while (index > 0 && ByteUtils.isLineTerminator(buffer[index]))
            index--;

        if (index > 0)
            return index;
        else
            return -1;
    }

    public static boolean startsWith(byte[] buffer, int offset, byte[] match) {
        // The length guard returns false for a match that would run past the buffer, instead of
        // throwing. An empty match returns true whenever offset is at most buffer.length.
        if (buffer.length < match.length + offset) return false;
        for (int i = 0; i < match.length; i++)
            if (match[i] != buffer[offset + i])
                return false;
        return true;
    }

    public static boolean startsWithIgnoreCase(byte[] buffer, int offset, byte[] match) {
        if (buffer.length < match.length + offset) return false;
        for (int i = 0; i < match.length; i++)
            if (match[i] != buffer[offset + i]) {
                // Differing bytes are accepted only when match holds an ASCII letter and buffer
                // holds the same letter in the other case. 'a' - 'A' is 32, so 'Q' (81) matches
                // 'q' (113).
                if (match[i] >= 'A' && match[i] <= 'Z') {
                    if (buffer[offset + i] != (match[i] + ('a' - 'A')))
                        return false;
                } else if (match[i] >= 'a' && match[i] <= 'z') {
                    if (buffer[offset + i] != (match[i] - ('a' - 'A')))
                        return false;
                } else
                    return false;
            }
        return true;
    }

    /**
     * Compares from the last char backwards. char and byte are compared as ints, so a negative
     * byte never equals any char.
     */
    public static boolean endsWith(String string, byte[] bytes) {
        if (string.length() < bytes.length) return false;
        int string_index = string.length() - 1;
        for (int byte_index = (bytes.length - 1); byte_index >= 0; byte_index--) {
            if (string.charAt(string_index) != bytes[byte_index])
                return false;
            string_index--;
        }
        return true;
    }

    /**
     * Same backward comparison over two byte arrays. An empty suffix matches any array.
     */
    public static boolean endsWith(byte[] string, byte[] bytes) {
        if (string.length < bytes.length) return false;
        int string_index = string.length - 1;
        for (int byte_index = (bytes.length - 1); byte_index >= 0; byte_index--) {
            if (string[string_index] != bytes[byte_index])
                return false;
            string_index--;
        }
        return true;
    }

    public static boolean startsWith(String string, byte[] bytes) {
        if (string.length() < bytes.length) return false;
        for (int i = 0; i < bytes.length; i++)
            if (string.charAt(i) != bytes[i])
                return false;
        return true;
    }

    public static byte[] getSubArray(byte[] buffer, int start, int length) {
        if (buffer == null) throw new IllegalArgumentException();
        // A region that runs past the buffer throws, with start, length and the buffer size in the
        // message. Length 0 returns the shared EMPTY_DATA rather than a new array.
        if (buffer.length < start + length)
            throw new IllegalArgumentException("The length (" + length + ") + start (" + start + ") must not exceed the size of the buffer (" + buffer.length + ")!");
        if (length == 0)
            return EMPTY_DATA;
        byte[] sub_array = new byte[length];
        System.arraycopy(buffer, start, sub_array, 0, length);
        return sub_array;
    }

    /**
     * Zero-length result shared by getSubArray and copy. It has no elements, so nothing can be
     * written into it.
     */
    public static final byte[] EMPTY_DATA = new byte[0];

    public static boolean equalsSubarray(byte[] buffer, int start, int length, byte[] match) {
        // Requiring match.length == length turns startsWith's prefix test into an exact region
        // match.
        if (match.length != length) return false;
        return startsWith(buffer, start, match);
    }

    public static boolean equalsSubarrayIgnoreCase(byte[] buffer, int start, int length, byte[] match) {
        if (match.length != length) return false;
        return startsWithIgnoreCase(buffer, start, match);
    }

    public static boolean equals(byte[] buffer, byte[] buffer2) {
        if (buffer == null && buffer2 == null) return true;
        if (buffer == null || buffer2 == null) return false;
        // Two nulls count as equal. Otherwise the lengths must agree and every byte must match.
        return equalsSubarray(buffer, 0, buffer.length, buffer2);
    }

    public static boolean equalsIgnoreCase(byte[] buffer, byte[] buffer2) {
        if (buffer == null && buffer2 == null) return true;
        if (buffer == null || buffer2 == null) return false;
        return equalsSubarrayIgnoreCase(buffer, 0, buffer.length, buffer2);
    }

    public static boolean equals(byte[] b, String s) {
        // Each byte is compared with the char at the same position as ints, so only byte values 0
        // to 127 can match.
        if (b.length != s.length()) return false;
        for (int i = 0; i < b.length; i++)
            if (b[i] != s.charAt(i))
                return false;
        return true;
    }

    public static boolean equals(byte[] b, int offset, int length, String s) {
        // Compares the window b[offset, offset + length) with s. There is no bounds guard, so a
        // window past the array throws.
        if (length != s.length()) return false;
        for (int i = 0; i < length; i++)
            if (b[offset + i] != s.charAt(i))
                return false;
        return true;
    }

    public static boolean equals(byte[] data, int offset, int length, byte[] data2, int offset2, int length2) {
        if (length != length2)
            return false;
        // With equal lengths, a null array equals only another null.
        if (data == null | data2 == null)
            return data == null & data2 == null;
        // The same array and offset with equal lengths is the same region, so the byte loop is
        // skipped.
        if (data == data2 && offset == offset2)
            return true;
        // A region that runs past either array is reported as unequal instead of throwing.
        if (data.length < offset + length)
            return false;
        if (data2.length < offset2 + length2)
            return false;
        for (int i = 0; i < length; i++) {
            if (data[offset + i] != data2[offset2 + i])
                return false;
        }
        return true;
    }

    public static byte[] copy(byte[] data) {
        // Copies the whole array through copy(data, 0, length).
        return copy(data, data.length);
    }

    public static byte[] copy(byte[] data, int length) {
        return copy(data, 0, length);
    }

    public static byte[] copy(byte[] data, int start, int length) {
        if (data == null) throw new IllegalArgumentException();
        // Zero length returns EMPTY_DATA. Range checking is left to System.arraycopy, which throws
        // IndexOutOfBoundsException for a bad window.
        if (length == 0)
            return EMPTY_DATA;
        byte[] result = new byte[length];
        System.arraycopy(data, start, result, 0, length);
        return result;
    }

    public static byte[] replace(byte[] target, int start, int length, byte[] source) {
        // Replaces target[start, start + length) with all of source. A region at 0 goes to
        // replaceStart, even when it also reaches the end; a region ending at target.length goes
        // to replaceEnd; anything else goes to replaceMiddle.
        if (start == 0) {
            return ByteArrayUtils.replaceStart(target, length, source);
        } else if (start + length == target.length) {
            return ByteArrayUtils.replaceEnd(target, length, source);
        } else {
            return ByteArrayUtils.replaceMiddle(target, start, length, source);
        }
    }

    public static byte[] replaceStart(byte[] target, int length, byte[] source) {
        if (target == null || source == null) throw new IllegalArgumentException();

        // When the lengths are equal, source overwrites target in place and target itself is
        // returned. Otherwise a new array of target.length + source.length - length is built; for
        // example, a 10-byte target, length 3 and a 5-byte source give 12 bytes.
        if (length == source.length) {
            // We can reuse the main array here
            System.arraycopy(source, 0, target, 0, source.length);
            return target;
        }

        byte[] new_array = new byte[target.length + source.length - length];

        System.arraycopy(source, 0, new_array, 0, source.length);
        // Places the target bytes after the replaced prefix directly behind source.
        System.arraycopy(target, length, new_array, source.length, target.length - length);

        return new_array;
    }

    public static byte[] replaceEnd(byte[] target, int length, byte[] source) {
        if (target == null || source == null) throw new IllegalArgumentException();

        // Same in-place rule as replaceStart, here writing source over the last length bytes.
        if (length == source.length) {
            // We can reuse the main array here
            System.arraycopy(source, 0, target, (target.length - length), source.length);
            return target;
        }

        byte[] new_array = new byte[target.length + source.length - length];

        // Keeps the first target.length - length bytes, then appends source.
        System.arraycopy(target, 0, new_array, 0, target.length - length);
        System.arraycopy(source, 0, new_array, target.length - length, source.length);

        return new_array;
    }

    public static byte[] replaceMiddle(byte[] target, int start, int length, byte[] source) {
        if (target == null || source == null) throw new IllegalArgumentException();

        if (length == source.length) {
            // We can reuse the main array here
            System.arraycopy(source, 0, target, start, source.length);
            return target;
        }

        byte[] new_array = new byte[target.length + source.length - length];

        System.arraycopy(target, 0, new_array, 0, start);
        System.arraycopy(source, 0, new_array, start, source.length);
        // Example: with target 10, start 2, length 3 and source 5, bytes 0 to 1 are kept, source
        // fills 2 to 6, and target bytes 5 to 9 move to 7 to 11.
        System.arraycopy(target, (start + length), new_array, (start + source.length), (target.length - (start + length)));

        return new_array;
    }

    public static void shiftRangeUp(byte[] target, int start, int length, int distance) {
        // Copies from the highest index down, so each byte is read before the shift overwrites it.
        // For example, start 2, length 3 and distance 1 move bytes 4, 3 and 2 to 5, 4 and 3.
        if (start + length + distance > target.length) throw new IllegalArgumentException("Can't shift bytes past the end");
        for (; length > 0; length--)
            target[start + length - 1 + distance] = target[start + length - 1];
    }

    public static void shiftRangeDown(byte[] target, int start, int length, int distance) {
        // Copies from the lowest index up, so each source byte is read before any write reaches
        // it. For example, start 5, length 2 and distance 3 move bytes 5 and 6 to 2 and 3.
        if (distance > start) throw new IllegalArgumentException("Can't shift bytes past the beginning");
        for (int count = 0; count < length; count++)
            target[start + count - distance] = target[start + count];
    }

    public static int parseIntegerValue(byte[] target, int offset, int length) {
        if (offset + length > target.length) throw new IllegalArgumentException("start + length > target.length");
        int index, result;

        index = 0;
        result = 0;

        // Reads leading digits and stops at the first non-digit or at length, so "42x" gives 42. A
        // leading '-' counts as a non-digit. The index > 0 test only skips multiplying the initial
        // 0.
        while ((index < length) && Character.isDigit((char) target[offset + index])) {
            if (index > 0)
                result *= 10;
            result += (target[offset + index] - '0');
            index++;
        }

        // No leading digit at all, including length 0, throws instead of returning 0.
        if (index == 0)
            throw new IllegalArgumentException("No bytes parsed!");

        return result;
    }

    public static int findSubarray(byte[] bytes, int start, int length, byte[] bytes_to_find) {
        int i;

        i = start;
        // end is the last position where the pattern still fits in the window. For example, start
        // 0, length 10 and a 3-byte pattern try positions 0 through 7.
        int end = start + length - bytes_to_find.length;
        while (i <= end) {
            if (startsWith(bytes, i, bytes_to_find))
                return i;
            i++;
        }

        return -1;
    }

    public static int findSubarrayIgnoreCase(byte[] bytes, int start, int length, byte[] bytes_to_find) {
        int i;

        i = start;
        // Same window scan as findSubarray, with startsWithIgnoreCase's ASCII case folding.
        int end = start + length - bytes_to_find.length;
        while (i <= end) {
            if (startsWithIgnoreCase(bytes, i, bytes_to_find))
                return i;
            i++;
        }

        return -1;
    }

    public static int findRepeditiveSubarray(byte[] bytes, int start, int length, byte[] search_for, int repitions) {
        int next_found, found = start;

        // Finds the repitions-th occurrence, counting from start. Each later search begins one
        // byte past the previous match, so overlapping matches count: "aa" in "aaa" is found at 0
        // and then at 1.
        while (--repitions >= 0) {
            next_found = findSubarray(bytes, found, length, search_for);
            if (next_found >= 0) {
                // The remaining length shrinks by the distance advanced, including the step past
                // the match below, keeping the search window's end fixed while its start moves
                // forward.
                length -= (next_found - found) + 1;
                found = next_found;
            } else {
                // If any required occurrence is missing, -1 is returned at once.
                return next_found;
            }
            // Get rid of the current match
            found++;
        }

        // found was advanced past the final match, so the last required occurrence is one before it.
        return found - 1;
    }

    public static int findLastSubarray(byte[] bytes, int start, int length, byte[] search_for) {
        // Scans backward from the last position where the pattern fits, so the first hit is the
        // rightmost. equalsSubarray's length check passes here because search_for.length is passed
        // as the length.
        int i = start + length - search_for.length;
        while (i >= start) {
            if (equalsSubarray(bytes, i, search_for.length, search_for))
                return i;
            i--;
        }
        return -1;
    }

    public static int findLastSubarrayIgnoreCase(byte[] bytes, int start, int length, byte[] search_for) {
        // Same backward scan, using ASCII case folding.
        int i = start + length - search_for.length;
        while (i >= start) {
            if (equalsSubarrayIgnoreCase(bytes, i, search_for.length, search_for))
                return i;
            i--;
        }
        return -1;
    }

    /**
     * Sums the lengths first so the result is allocated once, then copies each array in argument
     * order. No arguments give an empty array.
     */
    public static byte[] join(byte[]... arrays) {
        int length = 0;
        for (byte[] array : arrays) {
            length += array.length;
        }

        byte[] result = new byte[length];

        int offset = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }

        return result;
    }

    public static boolean regionMatchesIgnoreCase (String a, int aoffset, byte[] b, int boffset, int length) throws IndexOutOfBoundsException {
        // Compares from the last position backward, reading bytes as 0 to 255 through the 0xff
        // mask. Both sides are upper-cased as code points, so 'a' matches 'A'. Length 0 returns
        // true.
        while (length-- > 0) {
            int ac = a.charAt(aoffset + length);
            int bc = b[boffset + length] & 0xff;
            if (Character.toUpperCase(ac) != Character.toUpperCase(bc)) {
                return false;
            }
        }
        return true;
    }

    public static boolean regionMatchesIgnoreCase (byte[] a, int aoffset, byte[] b, int boffset, int length) throws IndexOutOfBoundsException {
        while (length-- > 0) {
            // Same backward case-folded comparison, with both sides read as unsigned bytes.
            int ac = a[aoffset + length] & 0xff;
            int bc = b[boffset + length] & 0xff;
            if (Character.toUpperCase(ac) != Character.toUpperCase(bc)) {
                return false;
            }
        }
        return true;
    }

    public static int hashCode(final byte a[], int offset, int len)
    {
        // Uses the 31-multiplier scheme of java.util.Arrays.hashCode(byte[]) over the window, with
        // bytes entering signed. For example, {1, 2} gives 31*1+1 = 32, then 32*31+2 = 994.
        int result = 1;
        for (int i = 0; i < len; i++)
        {
            result = 31 * result + a[offset + i];
        }
        return result;
    }

}
