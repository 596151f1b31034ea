/*
 * Defines a store of LicenseKeys looked up by name; KeyDb, the persistent implementation, checks
 * the password in keyExists and writes its file in save, which close also calls.
 */
package elreren.jlm.db;

import elreren.jlm.model.LicenseKey;

/**
 * A key database: LicenseKeys by name.
 */
public interface KeyDbAdapter
{
  public void add( LicenseKey key ) throws KeyDbException;
  public void remove( String name ) throws KeyDbException;
  public LicenseKey get( String name ) throws KeyDbException;
  public boolean keyExists( String name ) throws KeyDbException;
  public void save() throws KeyDbException;
  public void close() throws KeyDbException;
}
