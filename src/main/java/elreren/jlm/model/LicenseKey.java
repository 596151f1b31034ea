package elreren.jlm.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.KeyGenerator;

import elreren.debug.HexString;

/**
 * A named licence key: a DSA key pair to sign licences and a DES key to
 * encrypt them.
 */
public class LicenseKey implements Serializable
{
  /**
   * Makes a new key pair and encryption key.
   * @param name Name of the key
   */
  public
  LicenseKey( String name ) throws NoSuchAlgorithmException
  {
    _name = name;
    _signatureKeyPair = new SignatureKeyPair( KeyPairGenerator.getInstance( "DSA" ).generateKeyPair() );
    _encryptionKey = new EncryptionKey( KeyGenerator.getInstance( "DES" ).generateKey() );
  }


  public
  String getName()
  {
    return _name;
  }


  public
  SignatureKeyPair getSignatureKeyPair()
  {
    return _signatureKeyPair;
  }


  public
  EncryptionKey getEncryptionKey()
  {
    return _encryptionKey;
  }


  /**
   * @return The hex of the Java-serialized public key and the hex of the
   * Java-serialized EncryptionKey, separated by a blank
   */
  public
  String toExportString() throws IOException
  {
    return toHex( _signatureKeyPair.getPublicKey() ) + " " + toHex( _encryptionKey );
  }


  /**
   * @return The two strings of the export form as the Java fields _pk and _ek
   */
  public
  String toJavaExportString() throws IOException
  {
    return "  public static String _pk =\n    \"" + toHex( _signatureKeyPair.getPublicKey() ) + "\";\n"
      + "  public static String _ek =\n    \"" + toHex( _encryptionKey ) + "\";\n";
  }


  public
  String toString()
  {
    PublicKey publicKey = _signatureKeyPair.getPublicKey();
    return "LicenseKey \"" + _name + "\"\n"
      + "  signature key pair: " + publicKey.getAlgorithm() + ", public key in " + publicKey.getFormat() + " form\n"
      + "  encryption key: " + _encryptionKey.getValue().getAlgorithm();
  }


  /**
   * @return The hex of the Java-serialized object
   */
  private static
  String toHex( Object object ) throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream( bytes );
    out.writeObject( object );
    out.close();
    return new HexString( bytes.toByteArray() ).toString();
  }


  private
  String _name;

  private
  SignatureKeyPair _signatureKeyPair;

  private
  EncryptionKey _encryptionKey;

  private static final
  long serialVersionUID = 1L;
}
