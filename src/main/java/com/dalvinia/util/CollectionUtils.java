package com.dalvinia.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Collection of common static functions.
 *
 */
public class CollectionUtils
{

    /**
     * Finds the first element in common between the two provided collections.
     * @param first  one of the collections
     * @param second  another collection
     * @return first element contained in both collections
     * @throws NoSuchElementException if no common element is found
     */
    public static <T> T firstCommonElement( Set<T> first, Set<T> second )
            throws NoSuchElementException
    {
        // Start with the smaller set, and test whether the other contains the element
        if( second.size() < first.size() )
        {
            // Swapping makes the loop walk the smaller set and run contains() against the larger
            // one.
            Set<T> swap = second;
            second = first;
            first  = swap;
        }

        Iterator<T> iterator = first.iterator();
        while( true )
        {
            // When no element is shared, the iterator runs out and next() throws
            // NoSuchElementException, which is the documented "not found" result.
            T element = iterator.next(); // may throw
            if( second.contains( element ) )
            {
                return element;
            }
        }
    }

    ////

    /**
     * Returns the first element in the collection. Will throw {@link NoSuchElementException}
     *  if the collection is empty.
     *
     * @param collection non-empty collection
     * @return first element
     */
    public static <T> T first( Collection<T> collection )
        throws NoSuchElementException
    {
        return collection.iterator().next();
    }

    ////
    
    /**
     * Returns the last element in the collection. Will throw {@link NoSuchElementException}
     *  if the collection is empty.
     *  
     * @param list non-empty list
     * @return last element
     */
    public static <T> T last( List<T> list )
        throws NoSuchElementException
    {
        if( list.isEmpty() )
        {
            throw new NoSuchElementException();
        }
        return list.get( list.size() - 1 );
    }

    ////

    /**
     * Creates a new set, which is the union of the two provided sets. If either set is
     * empty, the other set is returned as is.
     *
     * @return Linked set that iterates over the sets' elements.
     */
    public static <T> Set<? extends T> join( Set<? extends T> first, Set<? extends T> second )
    {
        if( first.isEmpty() )
        {
            // The argument set itself is returned, not a copy, so later changes to it show through
            // in the result.
            return second;
        }
        if( second.isEmpty() )
        {
            return first;
        }
        // A LinkedHashSet keeps the elements of first before those of second, in each set's own
        // iteration order.
        Set<T> joined = new LinkedHashSet<T>( first.size() + second.size() + 5 );
        joined.addAll( first );
        joined.addAll( second );
        return joined;
    }

    ////

    /**
     * Determines whether the collection contains the specified object instance (compared by
     * identity rather than equals()).
     *
     * @return true if the collection contains the object, false otherwise.
     */
    public static boolean containsIdentity(Collection<?> collection, Object obj)
    {
        for( Object element : collection )
        {
            if( element == obj )
            {
                return true;
            }
        }

        return false;
    }

    ////

    public static <T> Set<T> toSet( T... args )
    {
        // Keeps the argument order and drops repeated arguments.
        Set<T> set = new LinkedHashSet<T>( args.length + 10 );

        Collections.addAll( set, args );

        return set;
    }

    ////

    public static <T> List<T> flatten( Collection<? extends Collection<T>> collections)
    {
        // The starting capacity is only an estimate and does not limit the number of elements.
        List<T> results = new ArrayList<T>( Math.max( 20, collections.size() * 5 ) );

        for (Collection<T> inner : collections)
        {
            results.addAll( inner );
        }

        return results;
    }

    ////

    /**
     * Returns a new array containing all the elements of the collection, with the
     * given component type.
     *
     * @see Collection#toArray(Object[])
     */
    public static <T> T[] castAll( Collection<?> collection, Class<T> newtype )
            throws ArrayStoreException
    {
        @SuppressWarnings("unchecked") // uncheckeable
        T[] container = (T[])Array.newInstance( newtype, collection.size() );

        // Throws ArrayStoreException if an element is not an instance of newtype.
        return collection.toArray( container );
    }

    ////

    public static <T> Set<T> getDuplicates( Collection<T> elements )
    {
        // do a quicker check first
        Set<T> result = null;
        // With fewer than two elements there can be no duplicates, so the scan is skipped.
        if( elements.size() >= 2 )
        {
            Set<T> unique_values = new HashSet<T>();

            for( T element : elements )
            {
                // add() returns false on the second and later occurrences. The result set lists
                // each duplicated value once, in the order its first repeat was seen.
                if( !unique_values.add( element ) )
                {
                    if( result == null )
                    {
                        result = new LinkedHashSet<T>();
                    }
                    result.add( element );
                }
            }
        }

        if( result == null )
        {
            // The empty result is immutable, unlike the LinkedHashSet returned when duplicates are
            // found.
            result = Collections.emptySet();
        }
        return result;
    }

    ////////////////////////////////////////////////////////////////////////////

}
