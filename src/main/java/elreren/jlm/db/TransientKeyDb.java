package elreren.jlm.db;

import java.util.HashMap;
import java.util.Map;

import elreren.jlm.model.DecryptedLicenseKey;
import elreren.jlm.model.EncryptedLicenseKey;
import elreren.jlm.model.LicenseKey;
import elreren.jlm.model.Password;

/**
 * Non-persistent implementation of a KeyDbAdapter.
 * Allows other classes in this package to interface with keydb without
 * actually writing keydb to disk.
 * KeyDb passwords are used in a very simple fashion in this class.
 */
public class TransientKeyDb implements KeyDbAdapter
{
  /**
   * Instantiate _keys Map. 
   */
  public
  TransientKeyDb()
  {
    _keys = new HashMap();
  }
  
  
  /**
   * Put a EncryptedLicenseKey in the _keys Map under key name equal to the
   * LicenseKey name.
   * Convert the LicenseKey to a EncryptedLicenseKey in order to simulate
   * disk persistence.
   */
  public
  void add( LicenseKey key ) throws KeyDbException
  {    
    try
    {
      // Keys are stored encrypted so reads go through the same encrypt and decrypt path as a
      // persistent store.
      EncryptedLicenseKey eKey = new EncryptedLicenseKey( key, _password );
      // A key with an existing name silently replaces the earlier entry.
      _keys.put( key.getName(), eKey );
    }
    catch( Throwable t )
    {
      t.printStackTrace();
      // Every failure is rethrown as KeyDbException carrying only the original message.
      throw new KeyDbException( t.getMessage() );
    }
  }
  
  
  /**
   * Remove a LicenseKey from the Map and doesn't save the Map to disk.
   * @param name LicenseKey name used as index into map.
   * @throws KeyDbException if the key with the given name does not
   * exist in the DB
   * @see #keyExists
   */
  public
  void remove( String name ) throws KeyDbException
  {
    // get throws for a missing name, so the null check below is reached only if decryption yields
    // null.
    Object key = get( name );
    
    if( key == null )
    {
      throw new KeyDbException(
        "A LicenseKey with the name \"" + name + "\" was not found!" );
    }
    
    _keys.remove( name );
  }
  
  
  /**
   * Retrieve a EncryptedLicenseKey from the Map via the given name
   * and use a password to convert it to a LicenseKey.
   * @param name Name of the key to get.
   * @throws KeyDbException if the key does not exist in the DB.
   */
  public
  LicenseKey get( String name ) throws KeyDbException
  {
    try
    {
      // A null from the map means no key with this name; that is rethrown below as a
      // KeyDbException.
      EncryptedLicenseKey eKey = (EncryptedLicenseKey) _keys.get( name );
      
      if( eKey == null )
      {
        throw new KeyDbException(
          "A LicenseKey with the name \"" + name + "\" was not found!" );
      }
      
      DecryptedLicenseKey dKey = new DecryptedLicenseKey( eKey, _password );
      return dKey.getValue();
    }
    catch( Throwable t )
    {
      t.printStackTrace();
      throw new KeyDbException( t.getMessage() );
    }
  }
  
  
  /**
   * Non-blocking method to determine the existence of the given key name.
   * Does not cause an Exception if the key does not exist.
   * @param name The key name to check.
   * @return true if key name exists in _keys Map.
   */
  public
  boolean keyExists( String name ) throws KeyDbException
  {
    // Unlike get, this never decrypts, so it cannot fail on a bad password.
    if( _keys.get( name ) != null ) return true;
    else                            return false;
  }
  
  
  /**
   * Do nothing method needed to comply with interface.
   */
  public
  void save() throws KeyDbException
  {
  }
  
  
  /**
   * Do nothing method needed to comply with interface.
   */
  public
  void close() throws KeyDbException
  {
  }
  
  
  /**
   * Map used to store EncryptedLicenseKey values.
   */
  protected
  Map _keys;
  
  /**
   * Password used to simulate disk persistence.
   */
  protected
  Password _password = new Password( "password".toCharArray() );
}
