package com.aldelix.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Collects the messages logged on the thread that created it (see BaseLogger.createThreadLocalLogger),
 * so the code that made it can read them.
 **/

public class ThreadLocalLogger
{
	ThreadLocalLogger(boolean echo_to_default_logger)
	{
		_echo_to_default_logger = echo_to_default_logger;
	}

	/** Called by BaseLogger for each message logged on this logger's thread. */
	protected void writeOutput(String message, Throwable exception, boolean newline)
	{
		if (newline)
			_writer.println(message);
		else
			_writer.print(message);
		if (exception != null)
			exception.printStackTrace(_writer);
	}

	/** @return true if the default logger still writes the messages too */
	public boolean echoToDefaultLogger()
	{
		return _echo_to_default_logger;
	}

	/** @return everything logged on this thread so far */
	public String getOutput()
	{
		_writer.flush();
		return _buffer.toString();
	}

	private final boolean _echo_to_default_logger;
	private final StringWriter _buffer = new StringWriter();
	private final PrintWriter _writer = new PrintWriter(_buffer);
}
