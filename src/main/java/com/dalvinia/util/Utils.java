/*
 * Static helpers for null-aware equality of objects, collections and throwables, bit-set
 * containment, an order-independent collection hash, clamping and range checks for comparables and
 * primitives, and comparators for nulls and booleans. compareLongs builds on bind to squeeze a
 * long difference into an int result, and StringUtils.naturalCompare relies on it for numeric
 * segments. The class is abstract and keeps no state beyond EOL, which is read once when the class
 * loads.
 */
package com.dalvinia.util;

import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;

public abstract class Utils {
    
    /**
     * True when both are the same reference, including both null, or when a is non-null and
     * a.equals(b). A null a with a non-null b is false without calling equals.
     */
    public static boolean equal(Object a, Object b) {
        if ( ((a == b) | ((a != null) && a.equals(b))) == false) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Requires equal sizes plus containsAll in both directions. Duplicate counts are not checked,
     * so [x, x, y] and [x, y, y] count as equal, and two nulls are equal only through the identity
     * check.
     */
    public static boolean collectivelyEqual(Collection<?> a, Collection<?> b) {
        if (a == b) {
            return true;
        }

        if ((a == null) || (b == null) || (a.size() != b.size())) {
            return false;
        }
        
        if (a.containsAll(b) && b.containsAll(a)) { return true; }
        return false;
    }

    /**
     * Checks to see if a set of bits is turned on within a container. Meaning,
     * "container" contains all the bits turned on in "bits".
     *
     * @param container the container bits.
     * @param bits the test bits.
     * @return true if all the bits that are turned on in "bits" are also turned on
     * in "container", not necessarily meaning they are the only bits turned on
     * in "container".
     */
    public static boolean containsSetBits(final BitSet container, final BitSet bits) {
        if (container == null) throw new NullPointerException("container");
        if (bits == null) throw new NullPointerException("bits");
        if (container == bits) return true;

        // Works on a clone so container is not changed. If OR-ing bits in changes nothing, every
        // set bit of bits was already set. Example: container {1,3} with bits {3} stays {1,3},
        // giving true, while bits {2} gives {1,2,3}, giving false.
        final BitSet temp = (BitSet) container.clone();
        temp.or(bits);
        return temp.equals(container);
    }

    public static boolean equivilent(Throwable t1, Throwable t2) {
        if (t1 == t2) { return true; }
        // XOR returns false when exactly one is null, so both are non-null below. Causes go
        // through equal and so use Throwable's identity-based equals, while stack traces are
        // compared element by element.
        if ((t1 == null) ^ (t2 == null)) { return false; }
        if ((t1.getClass() != t2.getClass()) ||
            !equal(t1.getMessage(), t2.getMessage()) ||
            !equal(t1.getCause(), t2.getCause()) ||
            !Arrays.equals(t1.getStackTrace(), t2.getStackTrace())) {
            return false;
        }
        return true;
    }

    /**
     * Platform line separator, read once when the class loads, such as "\r\n" on Windows and "\n"
     * elsewhere.
     */
    public static final String EOL = System.getProperty("line.separator");

    
    /**
     * Generate an order-independent hashcode for a collection.
     * Null elements contribute 0 to the hash.
     * @param c the data to hash
     * @return the hash value, or 0 if the collection is null.
     */
    public static int generateHash(final Collection<?> c) {
        int hash = 0;
        if (c != null) {
            // A non-null collection starts from a fixed nonzero seed, so an empty collection
            // hashes differently from null. XOR makes the order irrelevant, but an element present
            // twice cancels itself out.
            hash = 0xbeeff00d;
            for (Object o: c) {
                hash ^= lookupHash(o);
            }
        }
        return hash;
    }

    /**
     * Null-safe hashCode in which null gives 0, so null elements leave generateHash unchanged.
     */
    public static int lookupHash(final Object o) {
        if (o == null) return 0;
        return o.hashCode();
    }

    public static Class<?> lookupClass(final Object o) {
        Class<?> result = null;
        if (o != null) {
            result = o.getClass();
        }
        return result;
    }

    /**
     * Given two comparables, return the lowest of them.
     * Uses the left one if they are identical - which is not equal()!
     *
     * Just like Math.min(int,int), but also works on strings, etc.
     */
    public static <T extends Comparable<? super T>> T min(final T a, final T b) {
        // a must be non-null because compareTo is called on it. On a tie, a is kept.
        T result = a;
        if (result.compareTo(b) > 0) {
            result = b;
        }
        return result;
    }

    /**
     * Given two comparables, return the highest of them.
     * Uses the left one if they are identical - which is not equal()!
     *
     * Just like Math.max(int,int), but also works on strings, etc.
     */
    public static <T extends Comparable<? super T>> T max(final T a, final T b) {
        T result = a;
        if (result.compareTo(b) < 0) {
            result = b;
        }
        return result;
    }

    /**
     * Requires a <= b and throws IllegalArgumentException otherwise. An x below a gives a, an x
     * above b gives b, and anything else gives x itself. Example: bind(1, 7, 5) returns 5.
     */
    public static <T extends Comparable<? super T>> T bind(final T a, final T x, final T b) {
        if (b.compareTo(a) < 0) {
            throw new IllegalArgumentException("Arguments are not a valid boundry condition: " + a + " < " + b);
        }
        if (x.compareTo(a) < 0) {
            return a;
        }
        else if (x.compareTo(b) > 0) {
            return b;
        }
        return x;
    }

    /**
     * Ensures a value lies within a specified range.
     *
     * @param a the beginning of the range.
     * @param x the value.
     * @param b the end of the range.
     * @return the given value if it falls between "a" and "b"; otherwise if it
     * is less than "a" then "a" is returned, otherwise "b" is returned.
     */
    public static int bind(final int a, final int x, final int b) {
        if (b < a) {
            throw new IllegalArgumentException("Arguments are not a valid boundry condition: " + a + " < " + b);
        }
        if (x < a) {
            return a;
        }
        else if (x > b) {
            return b;
        }
        return x;
    }

    /**
     * See: int bind(int, int, int)
     */
    public static int bind(final int a, final long x, final int b) {
        // Clamping is done in long before the narrowing cast, so bind(0, 5000000000L, 100) returns
        // 100 instead of a wrapped value.
        if (b < a) {
            throw new IllegalArgumentException("Arguments are not a valid boundry condition: " + a + " < " + b);
        }
        if (x < a) {
            return a;
        }
        else if (x > b) {
            return b;
        }
        return (int)x;
    }

    /**
     * See: int bind(int, int, int)
     */
    public static long bind(final long a, final long x, final long b) {
        if (b < a) {
            throw new IllegalArgumentException("Arguments are not a valid boundry condition: " + a + " < " + b);
        }
        if (x < a) {
            return a;
        }
        else if (x > b) {
            return b;
        }
        return x;
    }

    /**
     * Checks if an object lies within a boundry condition.
     *
     * @param a the lower bound for "x".
     * @param x the object to check.
     * @param b the upper bound for "x".
     * @return true if x lies betwen a and b.
     */
    public static <T extends Comparable<? super T>> boolean checkBoundries(final T a, final T x, final T b) {
        // Both ends are inclusive, so checkBoundries(1, 1, 5) and checkBoundries(1, 5, 5) are both
        // true. Reversed bounds throw.
        if (b.compareTo(a) < 0) {
            throw new IllegalArgumentException("Arguments are not a valid boundry condition: " + a + " < " + b);
        }
        if (a.compareTo(x) <= 0 && x.compareTo(b) <= 0) {
            return true;
        }
        return false;
    }

    /**
     * The integer version of "checkBoundries(T,T,T)".
     *
     * @see #checkBoundries(Comparable,Comparable,Comparable)
     */
    public static boolean checkBoundries(final int a, final int x, final int b) {
        if (b < a) {
            throw new IllegalArgumentException("Arguments are not a valid boundry condition: " + a + " < " + b);
        }
        if (a <= x && x <= b) {
            return true;
        }
        return false;
    }

    /**
     * Compares two longs, clamping their difference into the int range so
     * the sign of the result is kept.
     * @param a the first value.
     * @param b the second value.
     * @return the difference a - b bound to the int range.
     */
    public static int compareLongs(long a, long b) {
        // Example: compareLongs(5000000000L, 0) returns Integer.MAX_VALUE, which keeps the
        // positive sign where a plain int cast would not. When a - b overflows the long range,
        // a and b have opposite signs and a's sign decides.
        long difference = a - b;
        if (((a ^ b) & (a ^ difference)) < 0)
            return a < 0 ? Integer.MIN_VALUE : Integer.MAX_VALUE;
        return bind(Integer.MIN_VALUE, difference, Integer.MAX_VALUE);
    }

    /**
     * Return true if this has a useful finite value.
     */
    public static boolean isReal(final double d) {
        // False for NaN and both infinities, and true for every other double, zero included.
        return ((Double.isInfinite(d) | Double.isNaN(d)) == false);
    }
    
    /**
     * Nulls sort after every non-null value, and two nulls are equal through the identity check.
     */
    public static <T extends Comparable<? super T>> int nullLastCompare(T o1, T o2) {
        if (o1 == o2) {
            return 0;
        }
        if (o1 == null) {
            return 1;
        }
        if (o2 == null) {
            return -1;
        }
        return o1.compareTo(o2);
    }

    /**
     * Only differing flags give an order, and true sorts before false. Example:
     * trueFirstCompare(true, false) is -1.
     */
    public static int trueFirstCompare(boolean a, boolean b) {
        if (a ^ b) {
            return (a ? -1 : 1);
        }
        else {
            return 0;
        }
    }
    
    /**
     * The opposite of trueFirstCompare: false sorts before true, so trueLastCompare(true, false)
     * is 1.
     */
    public static int trueLastCompare(boolean a, boolean b) {
        if (a ^ b) {
            return (a ? 1 : -1);
        }
        else {
            return 0;
        }
    }

    /**
     * Get the highest enum in a list of enums.
     * Return null if there are no enums.
     */
    public static <E extends Enum<E>> E getLargestEnum(Class<E> enumclass) {
        // getEnumConstants lists constants in declaration order, so the last one is the largest by
        // ordinal. An enum with no constants gives null.
        E[] values = enumclass.getEnumConstants();
        if (values.length == 0) {
            return null;
        }
        return values[values.length-1];
    }

    /**
     * Get the smallest enum in a list of enums.
     * Return null if there are no enums.
     */
    public static <E extends Enum<E>> E getSmallestEnum(Class<E> enumclass) {
        // Returns the first declared constant, ordinal 0, or null for an enum with no constants.
        E[] values = enumclass.getEnumConstants();
        if (values.length == 0) {
            return null;
        }
        return values[0];
    }
}
