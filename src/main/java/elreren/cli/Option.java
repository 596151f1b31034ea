package elreren.cli;

/**
 * A command line option: its name and the value that followed it, if any.
 */
public
  class Option
{
  /**
   * @param name Name of the option, e.g. "--db"
   * @param value Value of the option, or null when it has none
   */
  public
  Option( String name, String value )
  {
    _name = name;
    _value = value;
  }


  /**
   * @return The name of this option
   */
  public
  String getName()
  {
    return _name;
  }


  /**
   * @return The value of this option, or null when it has none
   */
  public
  String getValue()
  {
    return _value;
  }


  private
  String _name;

  private
  String _value;
}
