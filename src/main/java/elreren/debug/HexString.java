package elreren.debug;

import java.util.HexFormat;

/**
 * Bytes written as a hex string, two upper case digits a byte.
 */
public class HexString
{
  public
  HexString( byte[] bytes )
  {
    _bytes = bytes;
  }


  public
  String toString()
  {
    return HexFormat.of().withUpperCase().formatHex( _bytes );
  }


  private
  byte[] _bytes;
}
