package elreren.jlm.db;

/**
 * A failure of a key database
 */
public class KeyDbException extends Exception
{
  public
  KeyDbException( String message )
  {
    super( message );
  }


  private static final
  long serialVersionUID = 1L;
}
