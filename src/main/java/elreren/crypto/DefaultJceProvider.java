package elreren.crypto;

import java.security.Provider;
import java.security.Security;

/**
 * Provides some convenience methods for creating Java Crypto objects
 * that implement secure algorithms.
 */
public
  class DefaultJceProvider
{
  /**
   * Uses Class.forName to create a instance of the default JCE provider
   * "com.sun.crypto.provider.SunJCE": adds this provider to the
   * java.security.Security provider list as well.
   * @throws ClassNotFoundException, InstantiationException, IllegalAccessException
   */
  public
  DefaultJceProvider()
    throws ClassNotFoundException, InstantiationException, IllegalAccessException
  {
    // Loaded by name so this class compiles without a compile-time dependency on the provider
    // class.
    Class<?> provider = Class.forName( "com.sun.crypto.provider.SunJCE" );
    _provider = (Provider) provider.newInstance();
    // addProvider appends at the end of the preference list and has no effect if a provider with
    // the same name is already installed.
    Security.addProvider( _provider );
  }


  public
  String toString()
  {
    return super.toString() + ":" + _provider;
  }

  /**
   * A security Provider instance.
   */
  private
  Provider _provider;
}
