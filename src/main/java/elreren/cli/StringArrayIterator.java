package elreren.cli;

/**
 * Helper class for iterating over an array of strings
 */
public
  class StringArrayIterator
{
  /**
   * Constructor
   * @param strings Array of Strings to iterate over
   */
  public
  StringArrayIterator( String[] strings )
  {
    _strings = strings;
    _index = 0;
  }


  /**
   * @return true when iterator is not exhausted
   */
  public
  boolean hasNext()
  {
    if( _index < _strings.length ) return true;
    return false;
  }


  /**
   * @return Return next string in the iterator
   */
  public
  String next()
  {
    // Throws ArrayIndexOutOfBoundsException once exhausted; call hasNext first.
    return _strings[ _index++ ];
  }


  /**
   *  Move iterator backwards one string element.
   */
  public
  void pushBackString()
  {
    // No lower bound check: calling this before next leaves the index at -1 and the next read
    // fails.
    _index--;
  }


  private
  String[] _strings;

  private
  int _index;
}
