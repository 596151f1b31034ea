package elreren.jlm.model;

/**
 * The password of a key database
 */
public class Password
{
  public
  Password( char[] value )
  {
    _value = value;
  }


  public
  char[] getValue()
  {
    return _value;
  }


  private
  char[] _value;
}
