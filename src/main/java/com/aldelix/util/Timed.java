package com.aldelix.util;

/**
 * An object stamped with a time in milliseconds.
 **/

public interface Timed
{
	public long getTime();

	public void setTime(long time);
}
