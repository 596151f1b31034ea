package elreren.jlm.model;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * The LicenseKey of an EncryptedLicenseKey, decrypted with the password.
 */
public class DecryptedLicenseKey
{
  /**
   * @throws GeneralSecurityException, IOException if the password is wrong:
   * the decrypted bytes then fail the padding check or are no serialized key
   */
  public
  DecryptedLicenseKey( EncryptedLicenseKey key, Password password )
    throws GeneralSecurityException, IOException, ClassNotFoundException
  {
    _value = (LicenseKey) key.getValue().getObject( EncryptedLicenseKey.createKey( password ) );
  }


  public
  LicenseKey getValue()
  {
    return _value;
  }


  private
  LicenseKey _value;
}
