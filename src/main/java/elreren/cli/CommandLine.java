package elreren.cli;

import java.util.Vector;

/**
 * The options of a command line.
 *
 * Each word is an option, except a word that follows a "--name" option and
 * does not start with '-': that word is the option's value. So
 * "create --db keys.db --pwd secret --key acme" holds four options, the
 * first one named "create".
 */
public
  class CommandLine
{
  /**
   * @param args The words of the command line
   */
  public
  CommandLine( String[] args )
  {
    Vector options = new Vector();
    StringArrayIterator i = new StringArrayIterator( args );

    while( i.hasNext() )
    {
      String name = i.next();
      String value = null;

      if( name.startsWith( "--" ) && i.hasNext() )
      {
        value = i.next();

        if( value.startsWith( "-" ) )
        {
          // the next word is an option of its own
          i.pushBackString();
          value = null;
        }
      }

      options.add( new Option( name, value ) );
    }

    _options = (Option[]) options.toArray( new Option[ options.size() ] );
  }


  /**
   * @return The number of options, counting the command word
   */
  public
  int getNumOptions()
  {
    return _options.length;
  }


  /**
   * @return The first option, whose name is the command
   */
  public
  Option getFirstOption()
  {
    return _options[ 0 ];
  }


  /**
   * @param name Name of the option, e.g. "--db"
   * @return The value of the first option with this name, or null when there is none
   */
  public
  String getOptionValue( String name )
  {
    OptionArrayIterator i = new OptionArrayIterator( _options );

    while( i.hasNext() )
    {
      Option option = i.next();
      if( option.getName().equals( name ) ) return option.getValue();
    }
    return null;
  }


  private
  Option[] _options;
}
