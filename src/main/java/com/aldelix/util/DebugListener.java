package com.aldelix.util;

/**
 * Receives each message that a logger sends to its output.
 **/

public interface DebugListener
{
	public void messageSent(String message);
}
