package com.dalvinia.util;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Properties;

/**
 * Typed setters over a set of string properties, saved in the text form that
 * {@link Properties#load(java.io.Reader)} reads back.
 *
 */
public class PropertyMap
{
    /**
     * Sets a string value; a null value is left out.
     */
    public void setString( String name, String value )
    {
        if( value != null )
        {
            _props.setProperty( name, value );
        }
    }

    public void setBoolean( String name, boolean value )
    {
        _props.setProperty( name, Boolean.toString( value ) );
    }

    public void setInt( String name, int value )
    {
        _props.setProperty( name, Integer.toString( value ) );
    }

    public String saveToString()
    {
        StringWriter writer = new StringWriter();
        try
        {
            _props.store( writer, null );
        }
        catch( IOException e )
        {
            // a StringWriter does not fail
            throw new IllegalStateException( e );
        }
        return writer.toString();
    }

    private final Properties _props = new Properties();
}
