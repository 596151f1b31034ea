/*
 * Implements the shared part of a Logger. Every out variant funnels into the synchronized
 * outputMessage, which calls the subclass's initOutput, optionally prefixes a timestamp, and
 * passes the text to writeOutput and/or the calling thread's ThreadLocalLogger. Subclasses supply
 * initOutput, writeOutput and importTextFile and may read the protected settings fields. Thread
 * identification, thread dumps and object dumps all end up on that same path, and debug listeners
 * are registered through a MethodDispatcher.
 */
package com.aldelix.util;

import com.dalvinia.util.MethodDispatcher;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

/**
 * Implements most matter relative to a producing trace output.
 **/

public abstract class BaseLogger implements Logger
{
	/** Called before outputMessage() is called.
	This method is called inside of synchronized block. */
	protected abstract void initOutput();

	/** The method where a subclass can handle the low level message
	(roughly like System.out.println()).
	This method is called inside of synchronized block. */
	protected abstract void writeOutput(String message, Throwable exception, boolean newline);

	@Override
	public abstract void importTextFile(File file);

	protected void outputMessage(String message, boolean newline)
	{
		outputMessage(message, null, newline);
	}

	public void out(String str)
	{
		outputMessage(str, true);
	}

	public void outNoLF(String str)
	{
		outputMessage(str, false);
	}

	public synchronized void out(String str, Throwable e)
	{
		outputMessage(str, e, true);
	}

	public synchronized void out(Error e)
	{
		// Combines the error's short and long descriptions on separate lines and passes its
		// wrapped exception along for writeOutput to report.
		outputMessage(e.getDescription() + "\n" + e.getLongDescription(), e.getException(), true);
	}

	public void setEchoToConsole(boolean echo)
	{
		_echo_to_console = echo;
	}

	public synchronized void writeToLog(CharSequence chars)
	{
		out(chars.toString());
	}

	public void setTimeFormat(DateFormat time_format)
	{
		_time_format = time_format;
	}

	public void setShowTime(boolean show_time)
	{
		_show_time = show_time;
	}
	
	public void setTimeZone(TimeZone timezone)
	{
		TimeZone oldzone;
		// The format object doubles as the lock, so a time zone change cannot interleave with the
		// format() call in outputMessage. An unchanged zone returns early and logs nothing.
		synchronized (_time_format) {
			oldzone = _time_format.getTimeZone();
			if (timezone.equals(oldzone)) {
				return;
			}
			_time_format.setTimeZone(timezone);
		}
		// Logged after the lock is released, because outputMessage takes the same lock to format
		// the timestamp.
		out(TextFactory.getText("console.debug.timezone_changed", oldzone.getDisplayName(), timezone.getDisplayName()));
	}

	public void identifyThread(Object instance)
	{
		Thread t = Thread.currentThread();
		String msg = t.toString();
		if (instance != null)
			msg += " operating on instance of " + instance.getClass() +
					" [id=0x" + Integer.toHexString(System.identityHashCode(instance)) + ']';
		// The fresh Exception is never thrown; it only carries the caller's stack trace into the
		// log.
		out(msg, new Exception());
	}

	public void dumpThreads()
	{
		StringBuilder builder = new StringBuilder(10000);
		builder.append("Logger.dumpThreads():");
		for (Map.Entry<Thread, StackTraceElement[]> me : Thread.getAllStackTraces().entrySet()) {
			builder.append('\n');
			builder.append(me.getKey());
			for (StackTraceElement se : me.getValue()) {
				builder.append("\n\tat ");
				builder.append(se);
			}
		}
		out(builder.toString());
	}


	protected PrintWriter createWriter()
	{
		// Text accumulates in the char buffer until flush, which sends it out without an extra
		// line feed and then clears it, so each flush emits only what was written since the
		// previous one.
		Writer basewriter = new CharArrayWriter() {
			@Override
			public void flush()
			{
				outNoLF(toString());
				reset();
			}
			
			@Override
			public void close()
			{
				flush();
			}
		};
		return new PrintWriter(basewriter);
	}
	
	/**
	 * Dumps the content to this logger.
	 **/
	public void dumpContent(String message, Object o)
	{
		PrintWriter out = createWriter();
		out.println(message);
		DebugGraph.dumpState(o, out);
		// The PrintWriter is created without autoflush, so nothing reaches the log until this
		// flush.
		out.flush();
	}

	private static char[] _tab_cache = null;

	public static void tabOut(int tabs, PrintWriter out)
	{
		char[] tabcache = _tab_cache;
		// The shared cache is replaced only when it is too short: a first call with 3 tabs
		// allocates 20, and a later call with 25 allocates 25.
		if (tabcache == null || tabcache.length < tabs) {
			tabcache = new char[Math.max(tabs, 20)];
			Arrays.fill(tabcache, '\t');
			_tab_cache = tabcache;
		}
		out.write(tabcache, 0, tabs);
	}

	// Subclasses might be using these values!
	protected boolean _echo_to_console = true;
	protected DateFormat _time_format = new SimpleDateFormat("[HH:mm:ss.SSS] ");
	protected boolean _show_time = false;
	protected boolean _clear_log_at_startup = true;
	protected String _charset = "UTF8";

	@Override
	public void addDebugListener(DebugListener listener)
	{
		_listener_manger.addTarget(listener);
	}

	@Override
	public void removeDebugListener(DebugListener listener)
	{
		_listener_manger.removeTarget(listener);
	}

	/**
	 * The optional per-thread logger set by createThreadLocalLogger().
	 */
	private static final ThreadLocal<ThreadLocalLogger> THREAD_LOGGER =
			new ThreadLocal<ThreadLocalLogger>();

	private MethodDispatcher _listener_manger = new MethodDispatcher(DebugListener.class);
	/**
	 * Must follow _listener_manger, because field initializers run in order and this one reads it.
	 */
	protected DebugListener _listener = (DebugListener) MethodDispatcher.getImplementation(_listener_manger);

	public static ThreadLocalLogger createThreadLocalLogger(boolean echo_to_default_logger)
	{
		// Only one ThreadLocalLogger is allowed per thread; a second call on the same thread
		// throws.
		if (THREAD_LOGGER.get() != null) {
			throw new IllegalArgumentException("A ThreadLocalLogger has already been created for this thread!");
		}
		ThreadLocalLogger logger = new ThreadLocalLogger(echo_to_default_logger);
		THREAD_LOGGER.set(logger);
		return logger;
	}

	protected synchronized void outputMessage(String message, Throwable exception, boolean newline)
	{
		initOutput();
		String s = message;
		if (_show_time) {
			final String time;
			// SimpleDateFormat is not thread-safe.
			synchronized (_time_format) {
				time = _time_format.format(new Date());
			}
			// Only the default output gets the timestamp; the thread-local logger below receives
			// the raw message.
			s = time + s;
		}
		ThreadLocalLogger thread_local_logger = THREAD_LOGGER.get();
		// Default output is skipped only when the thread has its own logger that does not echo.
		if (thread_local_logger == null || thread_local_logger.echoToDefaultLogger()) {
			writeOutput(s, exception, newline);
		}
		if (thread_local_logger != null) {
			thread_local_logger.writeOutput(message, exception, newline);
		}
	}
}
