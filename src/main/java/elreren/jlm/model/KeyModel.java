package elreren.jlm.model;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import elreren.io.TextFile;
import elreren.jlm.db.KeyDb;

/**
 * Interface layer to the open DB.
 * Not concerned with interaction with the client UI. All error handling is provide by exceptions.
 * Fires events when keys are created or removed.
 */
public class KeyModel
{
  public static
  interface KeyModelListener
  {
    public void created( KeyCreatedEvent event );
    public void removed( KeyRemovedEvent event );
  }
  
  
  public static
  class KeyEvent
  {
    public
    KeyEvent( LicenseKey key )
    {
      _key = key;
    }
    
    public
    LicenseKey getLicenseKey()
    {
      return _key;
    }
    
    private
    LicenseKey _key;
  }
  
  
  // use inner classes since created and deleted methods have the same signature
  public static
  class KeyCreatedEvent extends KeyEvent
  {
    public
    KeyCreatedEvent( LicenseKey key )
    {
      super( key );
    }
  }
  
  
  public static
  class KeyRemovedEvent extends KeyEvent
  {
    public
    KeyRemovedEvent( LicenseKey key )
    {
      super( key );
    }
  }
  
  
  public
  KeyModel( String dbName, String password ) throws Exception
  {
    _db = new KeyDb( dbName, new Password( password.toCharArray() ) );
    // Listeners are notified in the order they were added.
    _listeners = new Vector();
  }
  
  
  /**
   * Used to test and debug by allowing keydb to be loaded from a JAR resource.
   */
  public
  KeyModel( InputStream keydb, String password ) throws Exception
  {
    _db = new KeyDb( keydb, new Password( password.toCharArray() ) );
    _listeners = new Vector();
  }
  
  
  public
  KeyModel( KeyDb keydb )
  {
    _db = keydb;
    _listeners = new Vector();
  }
  
  
  public
  void addKeyModelListener( KeyModelListener l )
  {
    _listeners.add( l );
  }
  
  
  public
  void removeKeyModelListener( KeyModelListener l )
  {
    _listeners.remove( l );
  }
  
  
  private
  void fireKeyCreatedEvent( KeyCreatedEvent e )
  {
    // A listener that adds or removes listeners during notification causes a
    // ConcurrentModificationException from this iterator.
    Iterator i = _listeners.iterator();
    
    while( i.hasNext() )
    {
      KeyModelListener l = (KeyModelListener) i.next();
      l.created( e );
    }
  }
  
  
  private
  void fireKeyRemovedEvent( KeyRemovedEvent e )
  {
    Iterator i = _listeners.iterator();
    
    while( i.hasNext() )
    {
      KeyModelListener l = (KeyModelListener) i.next();
      l.removed( e );
    }
  }
  
  
  public
  void createLicenseKey( String name ) throws IOException
  {
    try
    {
      // The existence check throws inside the try, so its message is re-wrapped in a new
      // IOException by the catch below.
      if( keyExists( name ) ) throw new IOException( "the key \"" + name + "\" already exists!" );
      LicenseKey key = new LicenseKey( name );
      _db.add( key );
      // Every change is saved at once, so the on-disk database never lags behind the events fired
      // to listeners.
      _db.save();  // hmmm, this means every call to the db requires a save...
      // Listeners are notified only after the save succeeds; a failed add or save fires no event.
      fireKeyCreatedEvent( new KeyCreatedEvent( key ) );
    }
    catch( Exception e )
    {
      e.printStackTrace();
      throw new IOException( e.getMessage() );
    }
  }
  
  
  /**
   * Remove a key from the keydb.
   * @param name Key name.
   * @throws IOException if an error occurs or the key doesn't exist.
   */
  public
  void removeLicenseKey( String name ) throws IOException
  {
    try
    {
      // The key is fetched before removal so the event can carry it; a missing name fails here and
      // nothing is removed.
      LicenseKey key = _db.get( name );
      _db.remove( name );
      _db.save();
      fireKeyRemovedEvent( new KeyRemovedEvent( key ) );
    }
    catch( Exception e )
    {
      e.printStackTrace();
      throw new IOException( e.getMessage() );
    }
  }
  
  
  public
  LicenseKey getLicenseKey( String name ) throws IOException
  {
    try
    {
      return _db.get( name );
    }
    catch( Exception e )
    {
      e.printStackTrace();
      throw new IOException( e.getMessage() );
    }
  }
  
  
  /**
   * Export a key in string format to another file.
   * @param name Name of key to export.
   * @param s Name of the file to be written to.
   */
  public
  void exportLicenseKey( String name, String s ) throws IOException
  {
    try
    {
      LicenseKey key = _db.get( name );
      TextFile out = new TextFile( s );  // could be a null pointer exception
      // The export string is written through a TextFile for the given file name.
      out.writeAll( key.toExportString() );
    }
    catch( Exception e )
    {
      e.printStackTrace();
      throw new IOException( e.getMessage() );
    }
  }
  
  
  /**
   * Export a key in a Java readable format.
   * @param name Name of key to export.
   * @param s Name of the file to be written to.
   */
  public
  void exportLicenseKeyAsJava( String name, String s ) throws IOException
  {
    try
    {
      LicenseKey key = _db.get( name );
      TextFile out = new TextFile( s );  // could be a null pointer exception
      out.writeAll( key.toJavaExportString() );
    }
    catch( Exception e )
    {
      e.printStackTrace();
      throw new IOException( e.getMessage() );
    }
  }
  
  
  /**
   * Not implemented; always returns null.
   */
  public
  Iterator getLicenseKeyNames() throws IOException
  {
    return null;
  }
  
  
  public
  String getLicenseKeyDescription( String name ) throws Exception
  {
    LicenseKey key = _db.get( name );
    // Saves even though nothing has changed; a failed save makes this lookup throw.
    _db.save();
    return key.toString();
  }
  
  
  /**
   * Reports the existence of a key name in the key database.
   * @param name the name of the key
   * @return true if the key exists in the keydb and false otherwise
   * @throws IOException if something goes wrong like an IO exception too invalid password.
   */
  public
  boolean keyExists( String name ) throws IOException
  {
    try
    {
      // Any database failure, including an invalid password, is reported as an IOException rather
      // than as false.
      return _db.keyExists( name );
    }
    catch( Exception e )
    {
      e.printStackTrace();
      throw new IOException( e.getMessage() );
    }
  }
  
  
  /**
   * Key database backing this model.
   */
  private
  KeyDb _db;
  
  
  /**
   * Collection of KeyModelListeners that are notified when a key
   * is created or removed.
   */
  private
  List _listeners;
}
