package com.aldelix.util;

import com.dalvinia.util.Utils;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Static helpers over arrays. Every method that changes length returns a new array; the input
 * array is never written to, though some methods return it unchanged when nothing needs doing.
 */
public class ArrayUtils
{
	/**
	 * Always allocates a copy one longer than list, so appending n items one at a time copies
	 * O(n^2) elements in total.
	 */
	public static String[] addToStringArray(String[] list, String item)
	{
		String[] new_list = new String[list.length + 1];
		System.arraycopy(list, 0, new_list, 0, list.length);
		new_list[list.length] = item;
		return new_list;
	}

	public static int findInStringArray(String[] list, String item)
	{
		for (int i = 0; i < list.length; ++i) {
			// Null entries never match, so a null item is never found and the result is -1.
			if (list[i] != null && list[i].equals(item))
				return i;
		}
		return -1;
	}

	public static String toString(String[] values)
	{
		StringBuilder buffer = new StringBuilder();
		boolean first = true;
		buffer.append("[");
		for (String value : values) {
			if (first)
				first = false;
			else
				buffer.append(",");
			buffer.append(value);
		}
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Entries equal to null_value are left blank, but their separators still appear, keeping
	 * positions countable: {5, -1, 7} with null_value -1 gives "5, , 7".
	 */
	public static String toString(long[] values, long null_value)
	{
		StringBuilder buffer = new StringBuilder();
		boolean first = true;
		for (long value : values) {
			if (first)
				first = false;
			else
				buffer.append(", ");
			if (value != null_value)
				buffer.append(value);
		}
		return buffer.toString();
	}

	/**
	 * Same layout as toString(long[], long), with each entry formatted as a duration. The buffer
	 * is reassigned from the DateUtil call on every entry.
	 */
	public static String toDurationStrings(long[] values, long null_value, int format)
	{
		StringBuffer buffer = new StringBuffer();
		boolean first = true;
		for (long value : values) {
			if (first)
				first = false;
			else
				buffer.append(", ");
			if (value != null_value) {
				buffer = DateUtil.toDurationString(value, format, buffer);
			}
		}
		return buffer.toString();
	}

	/**
	 * Unlike indexOf(Object[], Object), a null element in array1 throws NullPointerException
	 * rather than comparing.
	 */
	public static boolean equals(Object[] array1, Object[] array2)
	{
		if (array1.length != array2.length)
			return false;
		for (int i = 0; i < array1.length; ++i) {
			if (!array1[i].equals(array2[i]))
				return false;
		}
		return true;
	}

	/**
	 * Sums in int arithmetic, so a total past Integer.MAX_VALUE wraps. longSum(int[]) avoids this.
	 */
	public static int sum(int[] values)
	{
		int idx = values.length - 1;
		int value = 0;
		while (idx >= 0)
			value += values[idx--];
		return value;
	}

	/**
	 * Each int is widened before it is added, so {Integer.MAX_VALUE, 1} gives 2147483648 instead
	 * of wrapping.
	 */
	public static long longSum(int[] values)
	{
		int idx = values.length - 1;
		long value = 0;
		while (idx >= 0)
			value += values[idx--];
		return value;
	}


	public static long sum(long[] values)
	{
		int idx = values.length - 1;
		long value = 0;
		while (idx >= 0)
			value += values[idx--];
		return value;
	}

	public static long longSum(Number[] values)
	{
		int idx = values.length - 1;
		long value = 0;
		while (idx >= 0)
			value += values[idx--].longValue();
		return value;
	}

	/**
	 * Alias of toIntArray() for a collection of Integer values.
	 */
	public static int[] toArray(Collection<Integer> values)
	{
		return toIntArray(values);
	}

	/**
	 * Converts a Collection (of integer values) to an int[] array. The return type
	 * is int[], and not Integer[].
	 */
	public static int[] toIntArray(Collection<? extends Number> values)
	{
		Iterator<? extends Number> it = values.iterator();
		int[] ints = new int[values.size()];
		int idx = 0;
		// Counting against values.size() taken before the loop finds a collection whose size
		// changed during iteration. Extra elements overflow the array, and missing ones leave idx
		// short.
		while (it.hasNext()) {
			int v = it.next().intValue();
			try {
				ints[idx++] = v;
			} catch (ArrayIndexOutOfBoundsException oob) {
				ConcurrentModificationException ex = new ConcurrentModificationException("No reserved capacity for element # " + idx);
				ex.initCause(oob);
				throw ex;
			}
		}
		if (ints.length != idx) {
			// Despite pre-allocating room for values.size() elements, there are actually only idx elements in values!
			throw new ConcurrentModificationException("Discovered only " + idx + " elements after reserving capacity for " + ints.length);
		}
		return ints;
	}

	/**
	 * Adds all the elements of source to target.
	 * @return true if this set changed as a result of the call
	 * @see Collection#addAll(Collection)
	 */
	public static boolean addAllToCollection(int[] source, Collection<? super Integer> target)
	{
		boolean changed = false;
		for (int i : source) {
			changed |= target.add(i);
		}
		return changed;
	}

	/**
	 * Adds all the elements of source to target.
	 * @return true if this set changed as a result of the call
	 * @see Collection#addAll(Collection)
	 */
	public static boolean addAllToCollection(long[] source, Collection<? super Long> target)
	{
		boolean changed = false;
		for (long i : source) {
			changed |= target.add(i);
		}
		return changed;
	}

	/**
	 * Returns the last element. An empty values array raises a NoSuchElementException
	 * rather than an ArrayIndexOutOfBoundsException.
	 */
	public static <T> T last(T[] values)
	{
		try {
			return values[values.length - 1];
		} catch (ArrayIndexOutOfBoundsException aioobe) {
			NoSuchElementException nsee = new NoSuchElementException();
			nsee.initCause(aioobe);
			throw nsee;
		}
	}

	public static int indexOf(Object[] values, Object target)
	{
		for (int index = 0; index < values.length; ++index) {
			if (Utils.equal(values[index], target))
				return index;
		}
		return -1;
	}

	public static void guardAgainstNullContents(Object[] values)
	{
		for (int index = 0; index < values.length; ++index) {
			if (values[index] == null)
				throw new NullPointerException("Null value at index: " + index);
		}
	}

	public static int indexOf(int[] values, int target)
	{
		for (int index = 0; index < values.length; ++index) {
			if (values[index] == target)
				return index;
		}
		return -1;
	}

	public static <T> T[] addTo(T[] values, T toadd)
	{
		return insert(values, toadd, values.length);
	}

	/**
	 * The result has the runtime component type of values, so the unchecked cast back to T[]
	 * holds. index may range from 0 to values.length; anything else throws from arraycopy.
	 */
	public static <T> T[] insert(T[] values, T toadd, int index)
	{
		Object[] bigger = (Object[]) Array.newInstance(values.getClass().getComponentType(), values.length + 1);
		System.arraycopy(values, 0, bigger, 0, index);
		bigger[index] = toadd;
		System.arraycopy(values, index, bigger, index + 1, values.length - index);
		return (T[]) bigger;
	}

	public static <T> T[] insert(T[] values, T[] toadd, int index)
	{
		// An empty toadd returns values itself, not a copy.
		if (toadd.length == 0)
			return values;
		Object[] bigger = (Object[]) Array.newInstance(values.getClass().getComponentType(), values.length + toadd.length);
		System.arraycopy(values, 0, bigger, 0, index);
		System.arraycopy(toadd, 0, bigger, index, toadd.length);
		System.arraycopy(values, index, bigger, index + toadd.length, values.length - index);
		return (T[]) bigger;
	}

	public static <T> T[] replaceIndex(T[] values, T replacement, int index)
	{
		// Cloning keeps the caller's array unchanged, unlike the other methods that return values
		// itself on a no-op.
		values = values.clone();
		values[index] = replacement;
		return values;
	}

	/**
	 * Only the first element equal to toremove is removed; the array is returned unchanged when
	 * none matches.
	 */
	public static <T> T[] removeFrom(T[] values, T toremove)
	{
		int rm = indexOf(values, toremove);
		if (rm < 0) {
			return values;
		} else {
			return removeIndex(values, rm);
		}
	}

	public static <T> T[] removeIndex(T[] values, int index)
	{
		Object[] smaller = (Object[]) Array.newInstance(values.getClass().getComponentType(), values.length - 1);
		System.arraycopy(values, 0, smaller, 0, index);
		System.arraycopy(values, index + 1, smaller, index, values.length - (index + 1));
		return (T[]) smaller;
	}

	/**
	 * Note: indicies[] is sorted in place.
	 */
	public static <T> T[] removeIndices(T[] values, int ... indicies)
	{
		if (indicies.length == 0)
			return values;
		// The removal arithmetic depends on ascending order. Duplicate indices make a later copy
		// length -1 and throw.
		Arrays.sort(indicies);
		Object[] smaller = (Object[]) Array.newInstance(values.getClass().getComponentType(), values.length - indicies.length);
		int copyfrom = 0;
		for (int removed = 0; removed < indicies.length; ++removed) {
			int nextremoval = indicies[removed];
			// After removing "removed" earlier elements, source position copyfrom maps to copyfrom
			// - removed. For length 5 and indices {1,3}: [0] goes to 0, [2] goes to 1, and [4]
			// goes to 2 after the loop.
			System.arraycopy(values, copyfrom, smaller, copyfrom - removed, nextremoval - copyfrom);
			copyfrom = nextremoval + 1;
		}
		System.arraycopy(values, copyfrom, smaller, copyfrom - indicies.length, values.length - copyfrom);
		return (T[]) smaller;
	}

	/**
	 * REQUIRES: Every set bit must be a valid index into values.
	 */
	public static <T> T[] removeIndices(T[] values, BitSet indicies)
	{
		int removals = indicies.cardinality();
		if (removals == 0)
			return values;
		Object[] smaller = (Object[]) Array.newInstance(values.getClass().getComponentType(), values.length - removals);
		int copyfrom = 0;
		int removed = 0;
		int nextremoval;
		// Scanning from copyfrom gives each set bit exactly once, in ascending order.
		while ((nextremoval = indicies.nextSetBit(copyfrom)) >= 0) {
			System.arraycopy(values, copyfrom, smaller, copyfrom - removed, nextremoval - copyfrom);
			copyfrom = nextremoval + 1;
			++removed;
		}
		// Finding a different number of bits than cardinality() means the BitSet changed while
		// this loop was running.
		if (removals != removed)
			throw new ConcurrentModificationException();
		System.arraycopy(values, copyfrom, smaller, copyfrom - removals, values.length - copyfrom);
		return (T[]) smaller;
	}

	/**
	 * The shortcut returns values when targetindex already holds object, even if an equal object
	 * sits elsewhere. Otherwise the first match is moved.
	 */
	public static <T> T[] rotateToIndex(T[] values, T object, int targetindex)
	{
		if (Utils.equal(values[targetindex], object))
			return values;
		int source = indexOf(values, object);
		if (source < 0)
			throw new IllegalArgumentException("object is not a member of values");
		return rotateIndicies(values, source, targetindex);
	}

	/**
	 * Effectively: Remove the item at "source" (and shift everything after accordingly)
	 * and then insert that item such that it becomes the new "target" value.
	 *
	 * As a quirk of the specification, "target" means the OLD index that will have
	 * the indicated item after the NOT-IN-PLACE operation completes.
	 *
	 * The is "rotation."
	 *
	 * Passing source as 0 and target as 1 results in the swapping of values at
	 * index 0 and index 1.
	 *
	 * Passing source as 0 and target as (length - 1) results in a rotation
	 * about the right-most item.
	 */
	public static <T> T[] rotateIndicies(T[] values, int source, int target)
	{
		if (source < 0 || source >= values.length)
			throw new ArrayIndexOutOfBoundsException("Source out of bounds: " + source);
		if (target < 0 || target >= values.length)
			throw new ArrayIndexOutOfBoundsException("Target out of bounds: " + target);
		if (source == target)
			return values;
		Object[] result = (Object[]) Array.newInstance(values.getClass().getComponentType(), values.length);
		if (source < target) {
			// Copy the values into the new array while repositioning the source as we pass it.
			// Assume that there are 5 cards and the 1st card moves to the position of the 3rd:
			// Original: { 0, 1, 2, 3, 4 }
			// Result:   { 1, 2, 0, 3, 4 }
			System.arraycopy(values, 0, result, 0, source);			// Copy everything before source (nothing here)
			System.arraycopy(values, source + 1, result, source, target - source); // Copy 1,2
			result[target++] = values[source];							// Copy 0
			System.arraycopy(values, target, result, target, values.length - target); // Copy 3,4
		} else if (target < source) {
			// Copy the values into the new array while repositioning the source as we pass it.
			// Assume that there are 5 cards and the 4th card moves to the position of the 2nd:
			// Original: { 0, 1, 2, 3, 4 }
			// Result:   { 0, 3, 1, 2, 4 }
			System.arraycopy(values, 0, result, 0, target); // Copy 0
			result[target] = values[source]; // Copy 3: source is re-inserted...
			System.arraycopy(values, target, result, target + 1, source - target); // Copy 1,2
			// Incrementing source first copies everything after the old source position to the
			// same index, since both shifts have cancelled out by then.
			System.arraycopy(values, ++source, result, source, values.length - source); // Copy 4
		}
		return (T[]) result;
	}

	/**
	 * Verifies whether b can be obtained from a by rotating a single continuous region
	 * of a. That is, it validates a single rotation by detecting it.
	 *
	 * If such a "detected rotation" exists, it returns an object describing that rotation.
	 *
	 * A return of null indicates that there exists no such rotation, or that the arrays
	 * differ in length.
	 *
	 * As a special case, a value of DetectedRotation.NO_ROTATION is returned when the
	 * contents of a and b are the same.
	 */
	public static DetectedRotation detectRotation(Object[] a, Object[] b)
	{
		// Arrays of different lengths cannot be rotations of each other.
		if (a.length != b.length)
			return null;

		// Count equal ascending values.
		final int length = a.length;
		// matched counts the leading equal elements, and rematch is where the trailing run of
		// equal elements begins. The rotation must lie within [matched, rematch).
		int matched = measureAscendingSequenceEquality(a, 0, b, 0, length);
		assert areRegionsEqual(a, 0, b, 0, matched);
		if (matched == length) {
			// The arrays are equal.
			return DetectedRotation.NO_ROTATION;
		}

		// Count equal descending values.
		int rematch = length - measureDescendingSequenceEquality(a, length, b, length, length - matched);
		assert areRegionsEqual(a, rematch, b, rematch, length - rematch);

		// Algorithm: Within the differing region [matched, rematch), find the smallest shift
		// in b at which the start of the region of a reappears.
		int diff_length = rematch - matched;
		assert diff_length >= 1;
		int targetpos = matched;
		for (;;) {
			// Absolute minimum movement on the right side is 1 so
			// "targetpos" is already (on the first iteration) one rightwards.
			++targetpos;

			// "stretch" is the length of the part of a's region that appears shifted in b.
			final int stretch = rematch - targetpos;
			if (stretch <= 0) {
				// No shift explains the difference.
				return null;
			}
			// Example: a={A,B,C,D} and b={A,C,D,B} give matched=1 and rematch=4. At targetpos=2,
			// a[1..2) equals b[2..4)? No. At targetpos=3, stretch=1: a[1]=B equals b[3]. Then
			// b[1..3) equals a[2..4), so the result is (1,3,4).
			if (areRegionsEqual(a, matched, b, targetpos, stretch)) {
				// The remainder of a's region must appear at the start of b's region.
				final int altstretch = diff_length - stretch;
				if (!areRegionsEqual(b, matched, a, matched + stretch, altstretch)) {
					// a and b are not related by a single continuous rotation.
					return null;
				}
				return new DetectedRotation(matched, targetpos, rematch);
			}
		}
	}

	/**
	 * Presents the same functionality as Arrays.equals() but does so for specific regions of the two arrays.
	 * The region must be contained by both arrays.
	 **/
	private static boolean areRegionsEqual(final Object[] a, int aoffset, final Object[] b, int boffset, int length)
	{
		// Non-short-circuit | tests all three signs in one condition. Checking signs first also
		// stops an offset + length overflow from slipping past the bounds checks.
		if (aoffset < 0 | boffset < 0 | length < 0) {
			throw new IllegalArgumentException();
		}
		if (aoffset + length > a.length) {
			throw new IndexOutOfBoundsException();
		}
		if (boffset + length > b.length) {
			throw new IndexOutOfBoundsException();
		}
		if (a == b && aoffset == boffset) {
			// Same region of the same array.
			return true;
		}
		// Compares from the end backwards; the result is the same as comparing forwards.
		while (length-- > 0) {
			if (!Utils.equal(a[aoffset + length], b[boffset + length])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Counts how much of the ascending values are equal given an array of total
	 * length maxlength.
	 */
	private static int measureAscendingSequenceEquality(Object[] a, int aoffset, Object[] b, int boffset, int maxlength)
	{
		int length = 0;
		while (length < maxlength && Utils.equal(a[aoffset + length], b[boffset + length])) {
			++length;
		}
		return length;
	}

	/**
	 * Counts how much of the descending values are equal given an array of total
	 * length maxlength.
	 */
	private static int measureDescendingSequenceEquality(Object[] a, int aoffset, Object[] b, int boffset, int maxlength)
	{
		// Compares a[aoffset - 1], a[aoffset - 2] and so on, with offsets treated as exclusive
		// ends. Starting at 1 and raising maxlength lets at most maxlength elements be compared
		// before the final subtraction of 1.
		int length = 1;
		++maxlength;
		while (length < maxlength && Utils.equal(a[aoffset - length], b[boffset - length])) {
			++length;
		}
		return length - 1;
	}

	/**
	 * Represents the details of a rotation that explains two arrays.
	 */
	public static class DetectedRotation
	{
		DetectedRotation(int start, int sep, int end)
		{
			// The order start <= sep <= end is enforced; NO_ROTATION (0,0,0) is the degenerate
			// case.
			if (start < 0 || start > sep || sep > end) {
				throw new IllegalArgumentException("[" + start + "," + sep + "," + end + "]");
			}
			_start = start;
			_sep = sep;
			_end = end;
		}

		/**
		 * The length of the part of the rotated region that lies between its start
		 * and the separator.
		 */
		public int getRotatedRegionLength()
		{
			return _sep - _start;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj == this)
				return true;
			if (!(obj instanceof DetectedRotation))
				return false;
			DetectedRotation that = (DetectedRotation) obj;
			// Rotating [start,end) about sep has the same effect as rotating about start + end -
			// sep, so equality compares the canonical separator and not _sep.
			if (this._start == that._start && this._end == that._end) {
				return this.getCanonicalSeperator() == that.getCanonicalSeperator();
			}
			return false;
		}

		@Override
		public int hashCode()
		{
			return Integer.rotateLeft(_start, 16) ^ Integer.rotateRight(_end, 8) ^ getCanonicalSeperator();
		}

		/**
		 * Gives a consistent value for an equivalent left or right discovered separator,
		 * such that the equals() and hashCode() contracts are satisfied.
		 */
		private int getCanonicalSeperator()
		{
			final int rightlength = _end - _sep;
			final int leftlength = _sep - _start;
			// Picks the shorter side so both equivalent separators map to the same value. For
			// start=1 and end=4, sep 3 (right 1, left 2) and sep 2 (right 2, left 1) both give 2.
			return _start + Math.min(rightlength, leftlength);
		}

		@Override
		public String toString()
		{
			return "Rotation of region [" + _start + "," + _end + "] about position " + _sep;
		}

		/**
		 * Creates a rotation from a known origin, target and length, without
		 * searching for it.
		 */
		public static DetectedRotation withOriginTargetAndLength(int origin, int target, int length)
		{
			if (origin < target) {
				return new DetectedRotation(origin, target, target + length);
			} else if (target < origin) {
				return new DetectedRotation(target, origin, origin + length);
			} else {
				return NO_ROTATION;
			}
		}

		public static final DetectedRotation NO_ROTATION = new DetectedRotation(0, 0, 0);

		private final int _start;
		private final int _end;
		private final int _sep;
	}

	/**
	 * Returns a new array without the region of the given length starting at offset,
	 * or values itself when length is 0.
	 */
	public static <T> T[] removeRegion(T[] values, int offset, int length)
	{
		int end = offset + length;
		// OR-ing the two ints is negative if either one is negative, catching both in one test
		// before end is used.
		if ((offset | length) < 0) {
			throw new IllegalArgumentException("offset=" + offset + ", length=" + length);
		}
		if (end > values.length) {
			throw new ArrayIndexOutOfBoundsException(end);
		}
		if (length == 0)
			return values;
		Object[] smaller = (Object[]) Array.newInstance(values.getClass().getComponentType(), values.length - length);
		System.arraycopy(values, 0, smaller, 0, offset);
		System.arraycopy(values, end, smaller, offset, values.length - end);
		return (T[]) smaller;
	}

	/**
	 * When either array is empty the other array is returned itself, not a copy. Otherwise the
	 * result is always Object[], whatever the input component types.
	 */
	public static Object[] join(Object[] a, Object[] b)
	{
		if (a.length == 0)
			return b;
		if (b.length == 0)
			return a;
		Object[] bigger = new Object[a.length + b.length];
		System.arraycopy(a, 0, bigger, 0, a.length);
		System.arraycopy(b, 0, bigger, a.length, b.length);
		return bigger;
	}
}
