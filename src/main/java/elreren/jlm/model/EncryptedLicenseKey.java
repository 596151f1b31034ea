package elreren.jlm.model;

import java.io.IOException;
import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * A LicenseKey encrypted under a password (PBKDF2 with HMAC-SHA256, AES).
 * DecryptedLicenseKey gives the key back.
 */
public class EncryptedLicenseKey implements Serializable
{
  public
  EncryptedLicenseKey( LicenseKey key, Password password ) throws GeneralSecurityException, IOException
  {
    byte[] salt = new byte[ 16 ];
    byte[] iv = new byte[ 16 ];
    SecureRandom random = new SecureRandom();
    random.nextBytes( salt );
    random.nextBytes( iv );
    Cipher cipher = Cipher.getInstance( ALGORITHM );
    cipher.init( Cipher.ENCRYPT_MODE, createKey( password ),
                 new PBEParameterSpec( salt, ITERATIONS, new IvParameterSpec( iv ) ) );
    // the sealed object keeps the salt, iteration count and IV with the encrypted key
    _value = new SealedObject( key, cipher );
  }


  SealedObject getValue()
  {
    return _value;
  }


  /**
   * @return The key that the cipher derives from the password
   */
  static
  SecretKey createKey( Password password ) throws GeneralSecurityException
  {
    return SecretKeyFactory.getInstance( ALGORITHM ).generateSecret( new PBEKeySpec( password.getValue() ) );
  }


  private
  SealedObject _value;

  private static final
  String ALGORITHM = "PBEWithHmacSHA256AndAES_128";

  private static final
  int ITERATIONS = 100000;

  private static final
  long serialVersionUID = 1L;
}
