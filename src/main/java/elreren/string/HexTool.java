package elreren.string;

import java.nio.charset.StandardCharsets;

import elreren.debug.HexString;

/**
 * Hex coding of strings
 */
public class HexTool
{
  /**
   * Each char of the string is taken as one byte (ISO-8859-1), so a string
   * that holds bytes, like the text Cypher.Encryptor returns, gives the hex of
   * exactly those bytes. Chars above 255 have no such byte and are written as '?'.
   * @return The hex of the string's bytes
   */
  public static
  String stringToHex( String s )
  {
    return new HexString( s.getBytes( StandardCharsets.ISO_8859_1 ) ).toString();
  }
}
