package elreren.cli;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;

/**
 * Provides command line parsing support via a CommandLine object.
 *
 * The application name is used as the basis for the usage file name.
 * The file must be named as "name".usage, e.g., for instantiation of LmFe,
 * ConsoleApp attempts to load a file named LmFe.usage.
 * Subclasses instantiate an instance of this class and use its method startApp
 * as the main entry point.
 *
 * startApp uses reflection to invoke a class method with a name that
 * matches that of the command line option. This allows subclasses to provide
 * the necessary command implementations without requiring a switch statement
 * for every command option. A method name and CLI option must be identical or
 * an exception is thrown.
 */
public
  abstract class
    ConsoleApp
{

  public
  ConsoleApp( String name, String[] args )
  {
    _name = name;

    // Usage text is loaded before parsing so printUsageAndExit can show it when no options are
    // given.
    loadUsage();

    _cmdLine = new CommandLine( args );

    if( _cmdLine.getNumOptions() == 0 )
    {
      // With no options there is no command to dispatch, so the process exits with status 1.
      printUsageAndExit();
    }
  }


  protected
  CommandLine getCommandLine()
  {
    return _cmdLine;
  }


  private
  void loadUsage()
  {
    // look up the usage file as a system resource
    URL url = ClassLoader.getSystemResource( _name + ".usage" );

    try
    {
      // A missing resource leaves url null; the resulting exception is caught below and _usage
      // stays null.
      BufferedReader in = new BufferedReader( new InputStreamReader( url.openStream() ) );
      _usage = "";
      String line = "";

      while( ( line = in.readLine() ) != null )
      {
        _usage += line + "\n";
      }
      in.close();
    }
    catch( Exception e )
    {
      System.out.println( "Couldn't find " + _name + ".usage" );
    }
  }


  public
  void printUsage()
  {
    System.out.println( _usage );
  }


  public
  void printUsageAndExit()
  {
    printUsage();
    System.exit( 1 );
  }


  public final
  void startApp()
  {
    try
    {
      // Only the first option is dispatched; the rest of the command line is left to that
      // command's method.
      runCommand( _cmdLine.getFirstOption().getName(), _cmdLine );
    }
    catch( Throwable t )
    {
      t.printStackTrace();
      System.exit( 1 );
    }
  }


  protected
  void runCommand( String op, CommandLine cmdLine ) throws Throwable
  {
    Class clazz = getClass();
    // The command method must be public and take exactly the command line's runtime class as its
    // only parameter.
    Method method = clazz.getMethod( op, new Class[] { cmdLine.getClass() } );
    method.invoke( this, new Object[] { cmdLine } );
  }


  // ==============================================================
  // DATA MEMBERS
  // ==============================================================
  /**
   * Name of the application. Also used as the basis for usage
   * file name string.
   */
  private
  String _name;

  /**
   * String representation of the Application usage file.
   */
  private
  String _usage;

  /**
   * Parsed command line arguments.
   */
  protected
  CommandLine _cmdLine;

}
