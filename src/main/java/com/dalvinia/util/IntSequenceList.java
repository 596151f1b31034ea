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
        // Summed as long, so a large index cannot wrap to a value below _max.
        long r = (long) _min + index;
        if ( r > _max )
            throw new IndexOutOfBoundsException();
        return (int) r;
    }

    @Override public int size() {
        // A range of more than Integer.MAX_VALUE values, for example min = Integer.MIN_VALUE and
        // max = 0, gives Integer.MAX_VALUE, as List.size requires.
        return (int) Math.min( (long) _max - _min + 1, Integer.MAX_VALUE );
    }

    private final int _min;
    private final int _max;
}
