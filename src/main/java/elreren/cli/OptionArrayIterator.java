package elreren.cli;

/**
 * Helper class for iterating over an array of Options
 */
public
  class OptionArrayIterator
{
  /**
   * Constructor
   * @param options Array of options to iterate over
   */
  public
  OptionArrayIterator( Option[] options )
  {
    _options = options;
    _index = 0;
  }


  /**
   * @return true when iterator is not exhausted
   */
  public
  boolean hasNext()
  {
    if( _index < _options.length ) return true;
    return false;
  }


  /**
   * @return Return next option in the iterator
   */
  public
  Option next()
  {
    // Throws ArrayIndexOutOfBoundsException once exhausted; call hasNext first.
    return _options[ _index++ ];
  }


  /**
   *  Move iterator backwards one option element.
   */
  public
  void pushBackOption()
  {
    // No lower bound check: calling this before next leaves the index at -1 and the next read
    // fails.
    _index--;
  }


  private
  Option[] _options;

  private
  int _index;
}
