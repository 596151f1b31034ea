/*
 * Holds the process-wide logger in static fields and installs a ConsoleLogger when the class
 * loads, so log is set before any caller reaches it. setLogger configures a new logger from
 * DebugProperties, announces the change on both the old and new loggers, then points log and
 * expendable at it.
 */
package com.aldelix.util;

/*
* Debug statement singleton.  Holds the configured logger used to print debugging messages.
*/

public class Debug {

	static {
		setLogger(new ConsoleLogger());
	}

	public static void setLogger(Logger logger) {
		logger.setShowTime(DebugProperties.getDebugState("Debug.show_time"));
		logger.setEchoToConsole(!DebugProperties.getDebugState("Debug.bypass_console"));

		String announce = "Starting logger: " + logger + ".";
		// The old logger still receives the switch notice before log is replaced.
		if (Debug.log != null) {
			Debug.log.out("Switching to logger: " + logger);
			announce += "\n (switched from " + Debug.log + ")";
		}
		Debug.log = logger;
		Debug.log.out(announce);

		String debug_settings = DebugProperties.getProperties();
		if (debug_settings != null) {
			Debug.log.out(debug_settings);
		}

		// Kept equal to log on every switch.
		Debug.expendable = Debug.log;
	}

	/**
	 * Routes all output to thread-local PrintWriter.
	 */
	public static ThreadLocalLogger createThreadLocalLogger(boolean echo_to_default_logger) {
		return BaseLogger.createThreadLocalLogger(echo_to_default_logger);
	}

	public static Logger log;

	/*
	* Always the same logger as log.
	*/

	public static Logger expendable;
}
