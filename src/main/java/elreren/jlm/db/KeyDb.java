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
import java.util.Map;

import elreren.jlm.model.Password;

/**
 * Persistent KeyDbAdapter: a file that holds the Java-serialized map of
 * EncryptedLicenseKeys, each encrypted under the database password.
 */
public class KeyDb extends TransientKeyDb
{
  /**
   * Opens the key database file; a missing file starts an empty database,
   * which save or close writes.
   */
  public
  KeyDb( String file, Password password ) throws IOException, ClassNotFoundException
  {
    _file = new File( file );
    _password = password;
    if( _file.exists() ) load( new FileInputStream( _file ) );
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
    }
    finally
    {
      objects.close();
    }
  }


  /**
   * Writes the keys to the file.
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
}
