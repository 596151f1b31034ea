package elreren.cli;

/**
 * Base class of typed parameter values
 */
public
  abstract class Parameter
{
  /**
   * @return The value of this parameter in string form
   */
  public abstract
  String getStringValue();
}
