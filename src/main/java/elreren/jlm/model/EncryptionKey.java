package elreren.jlm.model;

import java.io.Serializable;

import javax.crypto.SecretKey;

/**
 * The DES key that encrypts the licences of a LicenseKey.
 * Its Java-serialized form, in hex, is the second half of a key's export form.
 */
public class EncryptionKey implements Serializable
{
  public
  EncryptionKey( SecretKey key )
  {
    _key = key;
  }


  public
  SecretKey getValue()
  {
    return _key;
  }


  private
  SecretKey _key;

  private static final
  long serialVersionUID = 1L;
}
