package com.dalvinia.privilege;

import com.aldelix.util.DateUtil;
import com.aldelix.util.Debug;
import com.aldelix.util.TextFactory;
import com.dalvinia.util.PropertyMap;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/** Represents a product privilege.  A privilege is an "official" feature and/or expansion on a product that enables the use
 * of added functionality.  Privileges can relate to arbitrary functionality as well as product/maintenance expiration or product
 * version obsolescence ... */
public class Privilege implements Serializable {

   /** Constructor
    * @param parent_set the set which manufactured this privilege */
   public Privilege (PrivilegeSet parent_set, String name) {
      
      _parent_set = parent_set;
      _name = name;
      
   }

   /** Constructor
    * @param properties property set to use in loading this privilege
    * @param parent_set the set which manufactured this privilege
    * @exception ParseException if there's a problem loading this privilege */
   public Privilege (Properties properties, PrivilegeSet parent_set, String name) throws ParseException {
      
      _parent_set = parent_set;
      _name = name;
      
      // Search the properties and suck in the notable ones
      String qualifier_prefix = _name + QUALIFIER_KEY;
      Enumeration <Object> names = properties.keys ();
      while (names.hasMoreElements ()) {
         
         String prop_name = (String) names.nextElement ();
         // Keys are stored with the full "<name>.data." prefix, the same form
         // getQualifierMapKeyName builds. For privilege "x", qualifier "users" is stored under
         // "x.data.users".
         if (prop_name.startsWith (qualifier_prefix)) {
            
            _qualifiers.put (prop_name, properties.get (prop_name).toString ());
            
         }
         
      }
      
   }
   
   /** Returns the lowest version number for which this is privilege is valid given its parent set.
    * @return version number */
   public int getVersion () {
      
      return _parent_set.getVersion ();
      
   }
   
   /** Returns the minimum version number this privilege can be used on.
    * @return version number */
   public int getMininumVersion () {
      
      return _parent_set.getMinimumVersion ();
      
   }
   
   /** Accessor. Get the feature name.
    * @return the feature name */
   public String getName () {
      
      return _name;
      
   }
   
   /** Get the feature's short description
    * @return the feature's short description */
   public String getDescription () {
      
      return Privileges.getPrivilegeDescription (_name);
      
   }
   
   /** Is the feature valid?
    * @return boolean true if valid, false otherwise */
   public boolean isValid () {
      
      // Every check delegates to the parent set, so all privileges from one set are valid or
      // invalid together.
      if (!isObsolete () && !isFutureRestricted () && !isExpired () && isEnabled () && !isDeactivated ()) {
         
         return true;
         
      }
      
      return false;
      
   }
   
   /** Accessor. Whether privileges is obsolete for the current product release (based upon privileges key
    * version).
    * @return true if obsolete and false otherwise */
   public boolean isObsolete () {

      return _parent_set.isObsolete ();
      
   }
   
   /** Accessor. Whether privileges is restricted to a future product release (based upon the privileges key
    * minimum version).
    * @return true if restricted and false otherwise */
   public boolean isFutureRestricted () {

      return _parent_set.isFutureRestricted ();
      
   }
   
   /** Accessor. Whether privileges has expired.
    * @return true if expired and false otherwise */
   public boolean isExpired () {

      return _parent_set.isExpired ();
      
   }
   
   /** Accessor. Whether the privilege has been deactivated.
    * @return true if deactivated or false otherwise */
   public boolean isDeactivated () {
      
      return _parent_set.isDeactivated ();
      
   }

   /** What is the expiration date?  Returns null if not expiration.
    * @return expiration date or null if no expiration */
   public Date getExpiration () {
      
      return _parent_set.getExpiration ();
      
   }

   /** Add a string based qualifier.
    * @param name name of qualifier
    * @param value string representing qualifiers value */
   public void addQualifier (String name, String value) {
      
      _qualifiers.put (getQualifierMapKeyName (name), value);
      
   }

   /** Gets the string representing a named qualifier value.
    * @param qualifier name of qualifier
    * @return a string of the qualifiers value or null if does not exit */
   public String getQualifier (String qualifier) {

      return _qualifiers.get (getQualifierMapKeyName (qualifier));
      
   }
   
   /** Gets the integer representing a named qualifier value.
    * @param qualifier name of qualifier
    * @return a integer representing the value or 0 if it is not a number (the error is logged)
    * @throws IllegalArgumentException if the qualifier is not found */
   public int getQualifierInt (String qualifier) throws NumberFormatException {

      String s = _qualifiers.get (getQualifierMapKeyName (qualifier));
      // A missing qualifier throws IllegalArgumentException, while a present but non-numeric one
      // returns 0. Callers rely on that difference: getExtendedDescription and getSummary catch
      // only the first case.
      if (s == null) {
         
         throw new IllegalArgumentException ("Qualifier '" + qualifier + "' was not found.");
         
      }
      
      try {
      
         return Integer.parseInt (s);
         
      } catch (NumberFormatException e) {
         
         Debug.log.out ("Privilege.getQualifierInt()", e);
         // The parse failure is logged and turned into 0, which callers treat as "no user count".
         return 0;
         
      }
      
   }
   
   /** Gets the boolean representing a named qualifier value.
    * @param qualifier name of qualifier
    * @return a boolean representing the qualifier's value 
    * @throws IllegalArgumentException if the qualifier is not found */
   public boolean getQualifierBoolean (String qualifier) {

      String s = _qualifiers.get (getQualifierMapKeyName (qualifier));
      if (s == null) {
         
         throw new IllegalArgumentException ("Qualifier '" + qualifier + "' was not found.");
         
      }
      
      // This is true only for "true", ignoring case. Any other text, including "yes" or "1", gives
      // false.
      return Boolean.parseBoolean (s);
      
   }
   
   /** Assembles the key name used in the qualifier map for the given qualifier name.
    * @param qualifier name of qualifier
    * @return the key name for the map */
   private String getQualifierMapKeyName (String qualifier) {
      
      return _name + QUALIFIER_KEY + qualifier;
      
   }
   
   /** Get the feature's rich description
    * @return string the feature's rich description */
   public String getExtendedDescription () {
      
      // Get the base feature description
      String description = getDescription ();
      if (description == null) {
         
         return null;
         
      }
      
      // Assemble a big description
      StringBuilder buffer = new StringBuilder (description);
      
      // Add number of VUsers to the description
      int num_vus;
      try {
      
         num_vus = getQualifierInt ("users");
      
      } catch (IllegalArgumentException e) {
         
         // Number of VUsers not needed
         num_vus = 0;
         
      }
      // Integer.MAX_VALUE is left out of the description and treated as no stated limit.
      // getSummary does not make this exclusion and prints the number.
      if (num_vus > 0 && num_vus < Integer.MAX_VALUE) {
         
         buffer.append (" (");
         buffer.append (num_vus);
         buffer.append (" ");
         buffer.append (TextFactory.getText ("Privilege.privilege.vusers"));
         buffer.append (")");
         
      }
      
      // Add enabled status
      if (!isEnabled ()) {
         
         buffer.append (" (");
         buffer.append (TextFactory.getText ("Privilege.disabled"));
         buffer.append (')');
         
      }
      
      // Check status
      if (isExpired ()) {
         
         buffer.append (" (");
         buffer.append (TextFactory.getText ("Privilege.expired"));
         Date expiration = getExpiration ();
         if (expiration != null) {
            
            buffer.append (' ');
            buffer.append (DateUtil.toDateString (expiration));
            
         }
         buffer.append (')');
         
      }
      if (isObsolete ()) {
         
         buffer.append (" (");
         buffer.append (TextFactory.getText ("Privilege.obsolete"));
         buffer.append (')');
         
      }
      if (isDeactivated ()) {
         
         buffer.append (" (");
         buffer.append (TextFactory.getText ("Privilege.deactivated"));
         buffer.append (')');
         
      }
      
      // Done
      return buffer.toString ();
      
   }
   
   /** Get a string summary; multiline, delimited by newlines. */
   public String getSummary () {
      
      StringBuilder buffer = new StringBuilder ();
      
      // Name, VUsers
      buffer.append (TextFactory.getText ("Privilege.summary.name"));
      buffer.append (": ");
      buffer.append (_name);
      int num_vus;
      try {
         
         num_vus = getQualifierInt ("users");
         
      } catch (IllegalArgumentException e) {
         
         // Number of VUsers not needed
         num_vus = 0;
         
      }
      // A value of 0 from an unparsable or missing qualifier prints no user count.
      if (num_vus > 0) {
         
         buffer.append (" (");
         buffer.append (num_vus);
         buffer.append (" ");
         buffer.append (TextFactory.getText ("Privilege.privilege.vusers"));
         buffer.append (")");
         
      }
      buffer.append ('\n');
      
      // Qualifiers
      if (_qualifiers.size () > 0) {
         
         // HashMap iteration order is unspecified, so the qualifier lines may appear in any order.
         // Keys are printed with their full prefix.
         Iterator <String> keys = _qualifiers.keySet ().iterator ();
         while (keys.hasNext ()) {
            
            String name = keys.next ();
            String value = _qualifiers.get (name);
            buffer.append (name);
            buffer.append (" = ");
            buffer.append (value);
            buffer.append ('\n');
            
         }
         
      }
      
      return buffer.toString ();
      
   }
   
   /** Gets whether this privilege is enabled (convenience method).
    * @return true if enabled and false if privilege is explicitly disabled */
   public boolean isEnabled () {
      
      return _parent_set.isEnabled ();
      
   }
   
   /** Converts an integer version number into a descriptor. 
    * @param version version number to use
    * @return a descriptor including the major/minor/revision */
   public static String getVersionDescriptor (int version) {
      
      StringBuilder buffer = new StringBuilder ();
      buffer.append (version);
      // Pads a four-digit version to five digits. For 9500 this gives "09500", which formats as
      // "0.9.500". Versions under four digits are still short after this pad.
      if (buffer.length () < 5) {
         
         buffer.insert (0, "0");
         
      }
      // The last three digits are the revision and the digit before them is the minor version. For
      // 68000: index 2, giving "68.000" and then "6.8.000".
      int index = buffer.length () - 3;
      buffer.insert (index, ".");
      // This insert goes before the first dot, so the earlier dot shifts one place right and stays
      // correct.
      buffer.insert (index - 1, ".");
      return buffer.toString ();
      
   }
   
   /** Converts an integer version number into a descriptor. 
    * @param version version number to use
    * @return a descriptor including the major/minor */
   public static String getShortVersionDescriptor (int version) {
      
      StringBuilder buffer = new StringBuilder ();
      buffer.append (version);
      if (buffer.length () < 5) {
         
         buffer.insert (0, "0");
         
      }
      int index = buffer.length () - 3;
      // For 68000 the index is 2, so inserting at 1 gives "6.8000". Deleting from 3 then leaves
      // "6.8".
      buffer.insert (index - 1, ".");
      buffer.delete (index + 1, buffer.length ());
      return buffer.toString ();
      
   }
   
   /** Saves the qualifiers to PropertyMap.
    * @param properties map data */
   public void saveToProperties (PropertyMap properties) {
      
      String prefix = _name + Privilege.QUALIFIER_KEY;
      Iterator <Map.Entry <String, String>> qualifiers = _qualifiers.entrySet ().iterator ();
      while (qualifiers.hasNext ()) {
         
         Map.Entry <String, String> qualifier = qualifiers.next ();
         String key = qualifier.getKey ();
         
         // Validate the key (is the key already properly formated?)
         if (!key.startsWith (prefix)) {
            
            // Patch it
            Debug.log.out ("Privilige.saveToProperties - un-canonicalized qualifier string detected: " + key);
            key = prefix + key;
            
         }
         
         properties.setString (key, qualifier.getValue ());
         
      }
      
   }

   // Data
   private static final long serialVersionUID = -6371927973591843709L;
   protected String _name = null;
   protected PrivilegeSet _parent_set = null;
   private HashMap <String, String> _qualifiers = new HashMap <String, String> ();
   /**
    * This separates the privilege name from the qualifier name in both the map keys and the saved
    * property keys.
    */
   public static final String QUALIFIER_KEY = ".data.";
   
} // Privilege
