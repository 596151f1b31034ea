package com.dalvinia.util;

import com.aldelix.util.TextFactory;

import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Immutable class representing a numeric value and its associated units of time.
 *
 */
public class Duration implements Serializable, Comparable<Duration>
{ 
    public final long  value;
	public final Unit  units;

    ////////////////////////////////////////////////////////////////////////////
    //
    //
    //
    ////////////////////////////////////////////////////////////////////////////

    /**
     * The units available to be used for a {@link Duration}.
     */
    @SuppressWarnings("all")
    public enum Unit
    {
        /**
         * Declared from smallest to largest; convert, millisecondsToDuration, scaleToDuration,
         * equals and compareTo all rely on this order.
         */
        MILLISECONDS( TimeUnit.MILLISECONDS ),
            SECONDS( TimeUnit.SECONDS ),
            MINUTES( TimeUnit.MINUTES ),
              HOURS( TimeUnit.HOURS ),
               DAYS( TimeUnit.DAYS ),;
    	
        final private String _singular_name;
        final private String _plural_name;
        final private String _abbreviation;
        
		final public  TimeUnit time_unit;
		final        long     _ms_scalar;
    	
		////

        private Unit( TimeUnit tu )
        {
            time_unit  = tu;
            _ms_scalar = tu.toMillis( 1 );
            
            String key = name().toLowerCase( Locale.US );
            
            _plural_name = TextFactory.getText( key );
            _abbreviation = TextFactory.getText( key + ".abbr" );

            // Removes the last character of the plural key to get the singular key, so "minutes"
            // becomes "minute".
            key          = key.substring( 0, key.length() - 1 );
            _singular_name = TextFactory.getText( key );
        }

    	////////////////////////////////////////////////////////////////////////////

    	/**
         * Returns the number of milliseconds in one of this unit.
         */
        public long getMilliSeconds()
        {
            return _ms_scalar;
        }

    	////////////////////////////////////////////////////////////////////////////
    	//
    	//
    	//
    	////////////////////////////////////////////////////////////////////////////
    	
        /**
         * Converts a value expressed in vunit (source unit) to this unit (target unit).
         * 
         * <p>This method has symmetric behaviour to
         *  {@link TimeUnit#convert(long, java.util.concurrent.TimeUnit)}</p>
         */
        public long convert( long v, Unit vunit )
        {
        	// Compares unit order, not values. Every scalar divides exactly into every larger one,
        	// so the ratio itself is a whole number.
        	int compare = compareTo( vunit );
        	
        	// Note that we can rely on integer truncation.  For instance, from milliseconds to seconds is
        	// 1000 ms per second.  --> ms.value / 1000 = sec.value;
        	//
        	// Note that we are using the inverse from the ms normalized value, to have the same symmetric 
        	//  behaviour as TimeUnit.convert(...)
        	if( compare > 0 )
        	{
        		// Converting to a larger unit truncates: 1500 ms into seconds gives 1. Converting
        		// to a smaller unit multiplies and can overflow a long without any check.
        		v /= _ms_scalar / vunit._ms_scalar;
        	}
        	else if( compare < 0 )
        	{
        		v *= vunit._ms_scalar / _ms_scalar;
        	}
            
            return v;
        }

        ////

        /**
         * Equivalent to {@link #convert(long, Unit)} but accepts a double instead of a long,
         * so the result is not truncated.
         */
        public double convert( double v, Unit vunit)
        {
            return v * vunit._ms_scalar /_ms_scalar;
        }
        
        ////////////////////////////////////////////////////////////////////////////
        
        /**
         * The non-plural, completely spelled name of this unit.
         */
        public String toStringSingular()
        {
            return _singular_name;
        }

    	////

        /**
         * The plural, completely spelled name of this unit.
         */
    	@Override
        public String toString()
    	{
    		return _plural_name;
    	}
    	
    	////
        
        /**
         * The shortend abbreviation for this unit.
         */
        public String abbreviatedString()
        {
            return _abbreviation;
        }
    	
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    //
    //
    ////////////////////////////////////////////////////////////////////////////
    
    public Duration( long v, Unit u )
    {
        if( u == null )
        {
            throw new NullPointerException();
        }
        value = v;
        units = u;
    }
    
    ////

    public Duration( Duration original )
    {
        value = original.value;
        units = original.units;
    }

    ////
    
    public static final Duration NO_DELAY = new Duration( 0, Unit.SECONDS );
    public static final Duration HOURS_9999 = new Duration( 9999, Unit.HOURS );
    public static final Duration MINUTES_999 = new Duration( 999, Unit.MINUTES );

    ////////////////////////////////////////////////////////////////////////////
    //
    //
    //
    ////////////////////////////////////////////////////////////////////////////

    public long toMilliSeconds()
    {
    	// This multiplication is not overflow checked; HOURS_9999 is about 3.6e10 ms and well
    	// inside the range.
    	return value * units._ms_scalar;
    }

    ////

    public static Duration millisecondsToDuration( long ms )
    {
    	// Start with the largest unit, and go to smaller units till an even division is found
    	// Milliseconds are always reached at the end (ms is integer measure)
    	//
    	// Note that the array has a natural order.
    	Unit[] options = Unit.values();

        // Walks from DAYS down to MILLISECONDS and stops at the first unit that divides ms
        // exactly. Example: 90000 ms becomes 90 SECONDS, 120000 ms becomes 2 MINUTES, and 0
        // becomes 0 DAYS.
        int i = options.length;
    	Unit u;
    	do
    	{
    		i--;
    		u = options[ i ];
    	}
    	while( (i > 0) && (( ms % u._ms_scalar ) != 0) );
    	
    	return new Duration( ms / u._ms_scalar, u );
   	
    }

    ////

    public static Duration scaleToDuration( long value, Unit vunit )
    {
        Unit[] options = Unit.values();

        int i = options.length;
        Unit u;
        long rescale;
        do
        {
            i--;
            u = options[ i ];
            // Scales are taken relative to vunit. A unit smaller than vunit gives a rescale of 0,
            // and value % 0 throws ArithmeticException. The loop reaches vunit itself with a
            // rescale of 1 first, so that only happens if no larger unit divides exactly.
            rescale = u._ms_scalar / vunit._ms_scalar;
        }
        while( value % rescale != 0 );

        return new Duration( value / rescale, u );
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    //
    //
    ////////////////////////////////////////////////////////////////////////////

    public String toPersistantString()
    {
        StringBuilder builder = new StringBuilder( 20 );
        builder.append( value );
        builder.append( ' ' );
        // Uses the enum name, not the localized text, so the stored form reads back the same in
        // any locale.
        builder.append( units.name() );

        return builder.toString();
    }

    public static Duration parsePersistantString( String s )
            throws NumberFormatException,
                   IllegalArgumentException
    {
        // The format is exactly "<number> <ENUM_NAME>" with a single space. Without a space, sep
        // is -1 and substring throws StringIndexOutOfBoundsException.
        int sep = s.indexOf( ' ' );

        return new Duration( Long.parseLong( s.substring( 0, sep ) ),
                Unit.valueOf( Unit.class, s.substring( sep + 1 ) ) );
    }

    ////

    public static Duration parseUserSuppliedDuration( String s )
            throws NumberFormatException,
                   IllegalArgumentException
    {
        // First separate the textual units from the scalar
        //
        long scalar;
        String unitname;

        try
        {
            int unit_start_index = s.length();
            // Scans letters back from the end. An empty string, or one made only of letters, runs
            // the index to 0, and the resulting IndexOutOfBoundsException is reported as a missing
            // scalar.
            while( Character.isLetter( s.charAt( unit_start_index - 1 ) ) )
            {
                unit_start_index--;
            }
            unitname = s.substring( unit_start_index );

            while( Character.isWhitespace( s.charAt( unit_start_index - 1 ) ) )
            {
                unit_start_index--;
            }

            // Whitespace between the number and the unit is allowed, for example "5 min" or
            // "5min". Leading whitespace makes parseLong fail.
            scalar = Long.parseLong( s.substring( 0, unit_start_index ) );
        }
        catch( IndexOutOfBoundsException ioobe )
        {
            throw new IllegalArgumentException( TextFactory.getText( "Duration.missing_scalar" ) );
        }

        if( unitname.length() == 0 )
        {
            throw new IllegalArgumentException( TextFactory.getText( "Duration.missing_unit" ) );
        }

        // Now figure out which unit was meant.
        // The unit name may be any prefix of a unit's abbreviation; a prefix matching
        //  more than one unit is rejected as ambiguous.
        //
        Unit unit = null;
        for( Unit u : Unit.values() )
        {
            // Matches against the localized abbreviation, so the accepted input depends on the
            // active text resources.
            if( u.abbreviatedString().startsWith( unitname ) )
            {
                if( unit == null )
                {
                    unit = u;
                }
                else
                {
                    unit = null;
                    break;
                }
            }
        }

        if( unit == null )
        {
            throw new IllegalArgumentException( TextFactory.getText( "Duration.invalid_unit", unitname ) );
        }

        return new Duration( scalar, unit );
    }
    
    ////////////////////////////////////////////////////////////////////////////
    //
    //
    //
    ////////////////////////////////////////////////////////////////////////////
    
    // d2 = d1.scale(x) means d2.value ~= d1.value * x
    //
    public Duration scale( double d )
    {
        // Scaling goes through milliseconds and truncates toward zero, then picks the largest unit
        // that fits exactly. Example: 1 MINUTES scaled by 1.5 gives 90 SECONDS.
        return millisecondsToDuration( (long)(toMilliSeconds() * d ) );
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // getValue()
    //
    ////////////////////////////////////////////////////////////////////////////
    
    public long getValue( Unit unit )
    {
        return unit.convert( value, this.units );
    }

    ////
    
    public long getValue( TimeUnit unit )
    {
        return unit.convert( value, this.units.time_unit );
    }
    
    ////////////////////////////////////////////////////////////////////////////
    //
    // convertTo()
    //
    ////////////////////////////////////////////////////////////////////////////

    public double convertTo( Unit unit )
    {
        return unit.convert( (double)value, this.units );
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // Comparable
    //
    ////////////////////////////////////////////////////////////////////////////

    public int compareTo( Duration other )
    {
        // Both values are converted to the smaller unit, so no truncation affects the comparison.
        final Unit lowestunit = Utils.min( this.units, other.units );

        return Utils.compareLongs( this.getValue( lowestunit ), other.getValue( lowestunit ) );
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // equals()
    //
    ////////////////////////////////////////////////////////////////////////////
    
    @Override
    public boolean equals( Object other )
    {
        if( !(other instanceof Duration) )
        {
            return false;
        }
        
        Duration lilunit = this;
        Duration bigunit = (Duration)other;
        
        // Converting to the larger unit truncates, so compare in the smaller unit.
        if( units.compareTo( bigunit.units ) > 0 )
        {
        	lilunit = bigunit;
        	bigunit = this;
        }
        
        // A value in the smaller unit that does not convert to a whole number of the larger unit
        // never compares equal. For example, 1500 MILLISECONDS is not equal to 1 SECONDS.
        if( lilunit.value == bigunit.getValue( lilunit.units ) )
        {
            return true;
        }
        
        return false;   
    }
    
    ////
    
    @Override
    public int hashCode()
    {
        long ms = toMilliSeconds();
        
        // Hashes the value in milliseconds, so equal durations in different units, such as 60
        // SECONDS and 1 MINUTES, get the same hash.
        return (Duration.class.hashCode() ^ (int)(ms >>> 32) ^ (int)(ms & 0xFFFFFFFF));
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // toString()
    //
    ////////////////////////////////////////////////////////////////////////////
    
    @Override
    public String toString()
    {
        if( value == 1 )
        {
            return value + " " + units.toStringSingular();
        }
        
        return value + " " + units.toString();
    }

    ////////////////////////////////////////////////////////////////////////////

    public static Duration min( Duration a, Duration b )
    {
        // On a tie the first argument is returned.
        return ( a.toMilliSeconds() <= b.toMilliSeconds() ? a
                                                          : b );
    }
    private static final long serialVersionUID = 2423161099771614615L;
}
