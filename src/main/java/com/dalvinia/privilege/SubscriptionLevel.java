/*
 * Defines six fixed subscription tiers, each carrying a URL limit, a host-name limit, user limits
 * for simple and complex tests, and a price, all read back through plain getters; the display name
 * is localized text looked up by the constant's name.
 */
package com.dalvinia.privilege;

import com.aldelix.util.TextFactory;

public enum SubscriptionLevel
{
  FREE          (  10,    1,     500,      100,     0 ),
  BASIC         (  20,    2,    2500,      500,   100 ),
  DEVELOPER     (  50,    5,   10000,     1000,   200 ),
  ADVANCED      ( 100,   10,   25000,     5000,   800 ),
  PRO           (1000,  100,  250000,    10000,  1400 ),
  ENTERPRISE    (10000, 1000, 1000000,   100000,  2500 );

  ////

  SubscriptionLevel( int max_urls, int max_domains,
                     int max_users_simple_test, int max_users_complex_test,
                     int price )
  {
    _max_urls = max_urls;
    // The max_domains argument becomes the host-name limit that getMaxHostnames returns.
    _max_hosts = max_domains;

    _max_users_simple_test = max_users_simple_test;
    _max_users_complex_test = max_users_complex_test;
    
    _price = price;
  }

  ////
  
  public int getMaxUrls()
  {
    return _max_urls;
  }

  public int getMaxHostnames()
  {
    return _max_hosts;
  }

  public int getMaxUsersSimpleTest()
  {
    return _max_users_simple_test;
  }

  public int getMaxUsersComplexTest()
  {
    return _max_users_complex_test;
  }
  
  public int getPrice()
  {
    return _price;
  }
  
  public String getDisplayName()
  {
    // SupportForm.getDisplayNameForRawType builds this same key from any enum, so
    // SupportForm.BASIC and this BASIC share one text entry.
    return TextFactory.getText( "SupportType." + name() );
  }
  
  ////
  ////

  private int _max_urls;
  private int _max_hosts;
  
  private int _max_users_simple_test;
  private int _max_users_complex_test;

  private int _price;
  
}
