package com.dalvinia.util.threads;

import com.aldelix.util.BaseLogger;
import com.aldelix.util.Debug;
import com.dalvinia.util.ConcurrentMethodDispatcher;
import com.dalvinia.util.MethodDispatcher;

import java.io.PrintWriter;

public abstract
  class ThreadUtils

{
  public static
  ThreadGroup getWpiUtilsGroup()
  {
    // Every thread created in this group reports uncaught exceptions through the group's handler,
    // which forwards to all registered listeners.
    return _utils_group;

  } // getWpiUtilsGroup()


  public static
  void addUncaughtExceptionListener( Thread.UncaughtExceptionHandler listener )
  {
    // Listeners added here are invoked for uncaught exceptions in threads of the utils group; they
    // are called after the exception is logged.
    _listener_target.addTarget( listener );

  } // addUncaughtExceptionListener()


  public static
  void removeUncaughtExceptionListener( Thread.UncaughtExceptionHandler listener )
  {
    _listener_target.removeTarget( listener );

  } // removeUncaughtExceptionListener()


  /**
   * Must be initialized before the static block below, because the group's listener proxy is built
   * from it when the group is created.
   */
  final static
  MethodDispatcher _listener_target =
    new ConcurrentMethodDispatcher( Thread.UncaughtExceptionHandler.class );

  private final static
  ThreadGroup _utils_group;

  static
  {
    // Walk up to the root thread group so the utils group hangs off the top of the hierarchy
    // rather than whatever group loaded this class.
    ThreadGroup top = Thread.currentThread().getThreadGroup();

    try
    {
      ThreadGroup parent;

      while( ( parent = top.getParent() ) != null )
      {
        top = parent;
      }

    } // try

    // Shouldn't get this: It could occur if a SecurityManager
    // intercepts the getParent() call.
    catch( SecurityException ee )
    {
    }

    // Anonymous subclass so uncaught exceptions are logged and then fanned out to every registered
    // handler.
    top =
      new ThreadGroup( top, "Wpi Utils Threads" ) // INTENTIONAL ANON CLASS
      {
        @Override
        public void uncaughtException( Thread thread, Throwable t )
        {
          // ThreadDeath is the normal result of Thread.stop(), so it is passed to listeners but
          // not logged.
          if( ! ( t instanceof ThreadDeath ) )
          {
            Debug.log.out( "Uncaught exception on thread " + thread, t );
          }

          _listeners.uncaughtException( thread, t );
        }

        private
        final Thread.UncaughtExceptionHandler _listeners = (Thread.UncaughtExceptionHandler)
          MethodDispatcher.getImplementation( _listener_target );
      };

    // Allow threads in this group to use any priority
    top.setMaxPriority( Thread.MAX_PRIORITY );

    // The group keeps the root's maximum priority unless raised, so setMaxPriority above lets its
    // threads run at any priority.
    _utils_group = top;
  }

  /**
   * Print a nice representation of a stack trace.
   * @param stackTrace The stack trace to print.
   * @return A string that looks like a stack trace.
   */
  public static
  String printStackTrace( StackTraceElement[] stackTrace )
  {
    // Initial capacity only; the builder grows for deeper stacks. An empty array yields an empty
    // string.
    StringBuilder pretty = new StringBuilder( 512 );

    for( StackTraceElement line : stackTrace )
    {
      pretty.append( "\tat " ).append( line ).append( '\n' );
    }

    return pretty.toString();
  }


  /**
   * Print a nice representation of a stack trace to a PrintWriter.
   * @param stackTrace The stack trace to print.
   * @param tabs The number of tabs to indent the output
   * @param out The PrintWriter to write to
   */
  public static
  void printStackTrace( StackTraceElement[] stackTrace,
                        int tabs, PrintWriter out )
  {
    for( StackTraceElement line : stackTrace )
    {
      // Each frame gets its own indentation, so the output lines up under a caller's indented
      // header.
      BaseLogger.tabOut( tabs, out );
      out.print( "at " );
      out.println( line );
    }
  }


  /**
   * Print a nice representation of the current stack trace.
   * @return A String that looks like a stack trace.
   */
  public static
  String printCurrentStackTrace()
  {
    // Frames 0 and 1 are getStackTrace and this method, so two are dropped to start at the caller.
    StackTraceElement[] stackBase = Thread.currentThread().getStackTrace();

    // skip the first two frames
    StackTraceElement[] stack = new StackTraceElement[ stackBase.length - 2 ];

    System.arraycopy( stackBase, 2, stack, 0, stack.length );

    return ThreadUtils.printStackTrace( stack );
  }

}
