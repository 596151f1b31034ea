package elreren.jlm.model;

import java.io.Serializable;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * The DSA key pair that signs (private key) and verifies (public key) the
 * licences of a LicenseKey.
 */
public class SignatureKeyPair implements Serializable
{
  public
  SignatureKeyPair( KeyPair keyPair )
  {
    _keyPair = keyPair;
  }


  public
  PublicKey getPublicKey()
  {
    return _keyPair.getPublic();
  }


  public
  PrivateKey getPrivateKey()
  {
    return _keyPair.getPrivate();
  }


  private
  KeyPair _keyPair;

  private static final
  long serialVersionUID = 1L;
}
