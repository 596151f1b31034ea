package com.aldelix.util;

/**
 * An object with a name.
 **/

public interface iNamed
{
	public String getName();
}
