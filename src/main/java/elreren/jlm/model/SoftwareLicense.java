package elreren.jlm.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.util.HexFormat;
import java.util.Properties;

import javax.crypto.Cipher;

/**
 * A licence read with the public key and encryption key of a LicenseKey,
 * given in their export form (hex of the Java-serialized keys).
 *
 * A licence file is the DES encryption of: the length of the signature
 * (4 bytes), the DSA signature of the properties, the properties file.
 */
public class SoftwareLicense
{
  public static
  SoftwareLicense createSoftwareLicense( String publicKey, String encryptionKey, String path )
    throws IOException, ClassNotFoundException
  {
    InputStream in = new FileInputStream( path );
    try
    {
      return createSoftwareLicense( publicKey, encryptionKey, in );
    }
    finally
    {
      in.close();
    }
  }


  public static
  SoftwareLicense createSoftwareLicense( String publicKey, String encryptionKey, InputStream in )
    throws IOException, ClassNotFoundException
  {
    return new SoftwareLicense( (PublicKey) readHex( publicKey ), (EncryptionKey) readHex( encryptionKey ),
                                in.readAllBytes() );
  }


  /**
   * Decrypts the data and keeps the properties if their signature holds.
   */
  private
  SoftwareLicense( PublicKey publicKey, EncryptionKey encryptionKey, byte[] data )
  {
    try
    {
      Cipher cipher = Cipher.getInstance( CIPHER_ALGORITHM );
      cipher.init( Cipher.DECRYPT_MODE, encryptionKey.getValue() );
      DataInputStream content = new DataInputStream( new ByteArrayInputStream( cipher.doFinal( data ) ) );
      int length = content.readInt();
      // a length the content cannot hold means data that is not a licence of this key
      if( length < 0 || length > content.available() ) return;
      byte[] signature = new byte[ length ];
      content.readFully( signature );
      byte[] properties = content.readAllBytes();

      Signature verifier = Signature.getInstance( SIGNATURE_ALGORITHM );
      verifier.initVerify( publicKey );
      verifier.update( properties );
      if( verifier.verify( signature ) ) _properties = properties;
    }
    catch( GeneralSecurityException | IOException e )
    {
      // data that does not decrypt, parse or verify is no valid licence
    }
  }


  /**
   * @return true if the licence was signed with the private key of this public key
   */
  public
  boolean isValid()
  {
    return _properties != null;
  }


  /**
   * @return The properties of a valid licence
   * @throws IOException if the licence is not valid
   */
  public
  Properties getLicenseProperties() throws IOException
  {
    if( !isValid() ) throw new IOException( "The licence is not valid" );
    Properties properties = new Properties();
    properties.load( new ByteArrayInputStream( _properties ) );
    return properties;
  }


  /**
   * @return The data of a licence file that holds the properties, signed and encrypted with the key
   */
  static
  byte[] createLicenseData( LicenseKey key, byte[] properties ) throws GeneralSecurityException, IOException
  {
    Signature signer = Signature.getInstance( SIGNATURE_ALGORITHM );
    signer.initSign( key.getSignatureKeyPair().getPrivateKey() );
    signer.update( properties );
    byte[] signature = signer.sign();

    ByteArrayOutputStream content = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream( content );
    out.writeInt( signature.length );
    out.write( signature );
    out.write( properties );

    Cipher cipher = Cipher.getInstance( CIPHER_ALGORITHM );
    cipher.init( Cipher.ENCRYPT_MODE, key.getEncryptionKey().getValue() );
    return cipher.doFinal( content.toByteArray() );
  }


  /**
   * @return The object whose Java-serialized form the hex string holds
   */
  private static
  Object readHex( String hex ) throws IOException, ClassNotFoundException
  {
    ObjectInputStream in = new ObjectInputStream( new ByteArrayInputStream( HexFormat.of().parseHex( hex ) ) );
    return in.readObject();
  }


  /**
   * The properties file of the licence, kept only if its signature holds.
   */
  private
  byte[] _properties;

  private static final
  String SIGNATURE_ALGORITHM = "SHA256withDSA";

  private static final
  String CIPHER_ALGORITHM = "DES/ECB/PKCS5Padding";
}
