package elreren.jlm.model;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeSet;

import com.dalvinia.util.FileUtilities;

/**
 * Creates and reads licence files with the keys of a KeyModel.
 */
public class LicenseModel
{
  public
  LicenseModel( KeyModel keyModel )
  {
    _keyModel = keyModel;
  }


  /**
   * Writes a licence file that holds the properties file, signed and encrypted with the key.
   * @param keyName Name of the key
   * @param inFile Name of the properties file
   * @param outFile Name of the licence file
   */
  public
  void createLicense( String keyName, String inFile, String outFile ) throws IOException, GeneralSecurityException
  {
    LicenseKey key = _keyModel.getLicenseKey( keyName );
    byte[] data = SoftwareLicense.createLicenseData( key, FileUtilities.loadFile( inFile ) );
    FileUtilities.saveFile( new File( outFile ), data, data.length );
  }


  /**
   * @return The properties of a valid licence file, a "name=value" line each
   * @throws IOException if the licence is not valid
   */
  public
  String getLicenseContent( String keyName, String file ) throws IOException, ClassNotFoundException
  {
    Properties properties = readLicense( keyName, file ).getLicenseProperties();
    StringBuffer content = new StringBuffer();

    for( String name : new TreeSet<String>( properties.stringPropertyNames() ) )
    {
      content.append( name + "=" + properties.getProperty( name ) + "\n" );
    }
    return content.toString();
  }


  public
  boolean isLicenseFileValid( String keyName, String file ) throws IOException, ClassNotFoundException
  {
    return readLicense( keyName, file ).isValid();
  }


  /**
   * Reads the licence file with the key's export strings, as LicenseTool xvalidate does.
   */
  private
  SoftwareLicense readLicense( String keyName, String file ) throws IOException, ClassNotFoundException
  {
    StringTokenizer keys = new StringTokenizer( _keyModel.getLicenseKey( keyName ).toExportString() );
    return SoftwareLicense.createSoftwareLicense( keys.nextToken(), keys.nextToken(), file );
  }


  private
  KeyModel _keyModel;
}
