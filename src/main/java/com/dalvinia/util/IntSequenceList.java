package com.dalvinia.util;

import java.util.AbstractList;
import java.util.RandomAccess;

/** <p>This class is an arithmetic list that implements immutable sequence of
 * integers from certain minimum to maximum value.  These contstrains of such
 * lists are convinient for testing range constrains or generating GUI controls
 * to limit their range of values.</p>
 */
public class IntSequenceList extends AbstractList<Integer> implements RandomAccess {

    /**
     * min equal to max is allowed and gives a one-element list.
     */
    public IntSequenceList( int min, int max ) {
        if ( min > max )
            throw new IllegalArgumentException(
                "min: " + min + ", max: " + max );
        _min = min;
        _max = max;
    }

    @Override public boolean contains( Object obj ) {
        if( !(obj instanceof Integer) )
            return false;
        int v = ((Integer)obj).intValue();
        return Utils.checkBoundries( _min, v, _max );
    }

    @Override public Integer get( int index ) {
        if ( index < 0 )
            throw new IndexOutOfBoundsException();
        // _min + index can overflow for large indices and wrap to a value below _max, which slips
        // past the check.
        int r = _min + index;
        if ( r > _max )
            throw new IndexOutOfBoundsException();
        return r;
    }

    @Override public int size() {
        // Overflows when the range spans more than Integer.MAX_VALUE values, for example min =
        // Integer.MIN_VALUE and max = 0.
        return _max - _min + 1;
    }

    private final int _min;
    private final int _max;
}
