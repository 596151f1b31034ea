package elreren.io;

import java.io.File;
import java.io.IOException;

import com.dalvinia.util.FileUtilities;

/**
 * A text file that is read or written as a whole.
 */
public class TextFile
{
  /**
   * @param name Name of the file
   */
  public
  TextFile( String name )
  {
    _file = new File( name );
  }


  /**
   * @return The whole text of the file
   */
  public
  String readAll() throws IOException
  {
    return FileUtilities.loadTextFile( _file );
  }


  /**
   * Replaces the content of the file with the given text.
   */
  public
  void writeAll( String text ) throws IOException
  {
    FileUtilities.saveTextFile( _file, text );
  }


  private
  File _file;
}
