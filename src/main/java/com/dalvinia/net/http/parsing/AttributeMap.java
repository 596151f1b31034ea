package com.dalvinia.net.http.parsing;

/** The positions of one attribute's name and value in a header value's data buffer. */
class AttributeMap {

   AttributeMap (int name_start, int name_length, int value_start, int value_length) {
      
      _name_start = name_start;
      _name_length = name_length;
      _value_start = value_start;
      _value_length = value_length;
      
   }
   
   /** Describe the attribute as it stands in the data
    * @param data the data buffer the positions refer to
    * @return name=value */
   public String toString (byte[] data) {
      
      return new String (data, _name_start, _name_length) + "=" + new String (data, _value_start, _value_length);
      
   }
   
   // Data
   final int _name_start;
   final int _name_length;
   final int _value_start;
   final int _value_length;
   
} // AttributeMap
