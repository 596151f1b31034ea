package elreren.cli;

/**
 * Simple wrapper to a String integer value
 */
public
  class IntegerParameter extends Parameter
{
  /**
   * @param stringValue Pass value in a string consisting of a decimal integer
   */
  public
  IntegerParameter( String stringValue )
  {
    // Throws NumberFormatException for null, empty or non-decimal text, or values outside the int
    // range.
    _value = Integer.parseInt( stringValue );
  }


  /**
   * @return The value of this parameter in string form
   */
  public
  String getStringValue()
  {
    return _value + "";
  }


  /**
   * @return The value of this parameter as a integer
   */
  public
  int getIntegerValue()
  {
    return _value;
  }


  /**
   * @return this object in string form
   */
  public
  String toString()
  {
    return "int=" + _value;
  }


  private
  int _value;
}
