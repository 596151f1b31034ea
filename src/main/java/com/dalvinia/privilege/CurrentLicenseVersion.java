package com.dalvinia.privilege;

/** Current version of the license API implemented by this project */
public class CurrentLicenseVersion {
   
   /** Get the version
    * @return the version */
   public static int get () {
      
      return VERSION;
      
   }
   
   /** Override the version if needed.
    * @param version the version to use */
   public static void set (int version) {
      
      // VERSION is a single static value, so this changes the result of get() for every caller in
      // the JVM.
      VERSION = version;
      
   }
   
   // Data
   private static int VERSION = 68000;
   
} // CurrentLicenseVersion

// End of file
