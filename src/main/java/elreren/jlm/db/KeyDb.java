package elreren.jlm.db;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import elreren.jlm.model.Password;

/**
 * Persistent KeyDbAdapter: a file that holds the Java-serialized map of
 * EncryptedLicenseKeys, each encrypted under the database password, then
 * a salt and the password's hash with it, by which a wrong password is told.
 */
public class KeyDb extends TransientKeyDb
{
  /**
   * Opens the key database file; a missing file starts an empty database,
   * which save or close writes.
   */
  public
  KeyDb( String file, Password password ) throws IOException, ClassNotFoundException, GeneralSecurityException
  {
    _file = new File( file );
    _password = password;
    if( _file.exists() ) load( new FileInputStream( _file ) );
    else
    {
      new SecureRandom().nextBytes( _salt );
      _hash = hash( _salt );
    }
  }


  /**
   * Reads a key database from a stream; save and close then write nothing.
   */
  public
  KeyDb( InputStream in, Password password ) throws IOException, ClassNotFoundException
  {
    _password = password;
    load( in );
  }


  private
  void load( InputStream in ) throws IOException, ClassNotFoundException
  {
    ObjectInputStream objects = new ObjectInputStream( new BufferedInputStream( in ) );
    try
    {
      _keys = (Map) objects.readObject();
      _salt = (byte[]) objects.readObject();
      _hash = (byte[]) objects.readObject();
    }
    finally
    {
      objects.close();
    }
  }


  /**
   * @return the PBKDF2 hash of the password with the salt
   */
  private
  byte[] hash( byte[] salt ) throws GeneralSecurityException
  {
    return SecretKeyFactory.getInstance( "PBKDF2WithHmacSHA256" )
      .generateSecret( new PBEKeySpec( _password.getValue(), salt, 100000, 256 ) ).getEncoded();
  }


  /**
   * @throws KeyDbException if the password is not the database's own
   */
  public
  boolean keyExists( String name ) throws KeyDbException
  {
    try
    {
      if( !MessageDigest.isEqual( _hash, hash( _salt ) ) )
      {
        throw new KeyDbException( "invalid password for the key database" );
      }
    }
    catch( GeneralSecurityException e )
    {
      throw new KeyDbException( e.getMessage() );
    }
    return super.keyExists( name );
  }


  /**
   * Writes the keys, the salt and the password hash to the file.
   */
  public
  void save() throws KeyDbException
  {
    if( _file == null ) return;

    try
    {
      ObjectOutputStream out = new ObjectOutputStream( new BufferedOutputStream( new FileOutputStream( _file ) ) );
      try
      {
        out.writeObject( _keys );
        out.writeObject( _salt );
        out.writeObject( _hash );
      }
      finally
      {
        out.close();
      }
    }
    catch( IOException e )
    {
      throw new KeyDbException( e.getMessage() );
    }
  }


  public
  void close() throws KeyDbException
  {
    save();
  }


  /**
   * The key database file, or null for a database read from a stream.
   */
  private
  File _file;

  /**
   * The salt of the password hash, and the hash of the database's own password.
   */
  private
  byte[] _salt = new byte[ 16 ];

  private
  byte[] _hash;
}
