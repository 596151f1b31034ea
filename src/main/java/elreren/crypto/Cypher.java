package elreren.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of generated licences: AES in ECB mode under a fixed key, so the
 * same text always gives the same ciphertext.
 */
public class Cypher
{
  /**
   * The encrypting side of the cipher
   */
  public static
  class Encryptor
  {
    /**
     * @param plaintext The text to encrypt; its UTF-8 bytes are encrypted
     * @return The encrypted bytes as a String, one char a byte (ISO-8859-1)
     */
    public
    String encrypt( String plaintext )
    {
      try
      {
        Cipher cipher = Cipher.getInstance( ALGORITHM );
        cipher.init( Cipher.ENCRYPT_MODE, new SecretKeySpec( KEY, "AES" ) );
        byte[] ciphertext = cipher.doFinal( plaintext.getBytes( StandardCharsets.UTF_8 ) );
        return new String( ciphertext, StandardCharsets.ISO_8859_1 );
      }
      catch( GeneralSecurityException e )
      {
        // every JDK has AES, and the key is fixed and valid
        throw new IllegalStateException( e );
      }
    }
  }


  private static final
  String ALGORITHM = "AES/ECB/PKCS5Padding";

  private static final
  byte[] KEY = {
    (byte) 0x5C, (byte) 0x21, (byte) 0x9E, (byte) 0x47, (byte) 0xD3, (byte) 0x0B, (byte) 0x88, (byte) 0x6A,
    (byte) 0xF1, (byte) 0x34, (byte) 0xC7, (byte) 0x12, (byte) 0x7D, (byte) 0xA9, (byte) 0x50, (byte) 0xE6 };
}
