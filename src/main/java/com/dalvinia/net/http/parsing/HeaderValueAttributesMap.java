package com.dalvinia.net.http.parsing;

import com.aldelix.util.ByteArrayUtils;
import com.aldelix.util.ByteUtils;
import com.aldelix.util.Debug;
import com.aldelix.util.DebugProperties;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Parses an RFC822 header value, looking for a base value and {@code name=value} attribute details. For example:<BR/>
 * <tt>Session mime-type=text/html; index=0; url="http://host.example/page?name=Johnson; name2=Smith";</tt>.
 * <p>The base type here is <tt>Session</tt>, followed by three detail values:
 * <ol>
 * <li><em>mime-type</em> with an unquoted value of <em>{@code text/html}</em>
 * <li><em>index</em> with an unquoted value of <em>0</em>
 * <li><em>url</em> with a quoted value of <em>{@code http://host.example/page?name=Johnson; name2=Smith}</em>
 * </ol>
 * 
 * However, note that I say "RFC822 header." This particular implementation is simplified in that it does not permit
 * quoted values spanning multiple lines, comments, nor the indication of encoding, e.g., {@code mime-type=us-ascii''text%2Fhtml} */
public class HeaderValueAttributesMap {

   /** Create the map
    * @param data the data buffer of the header value
    * @param start the starting position of the header value in the buffer
    * @param length the length of the header value starting at {@code start} */
   public HeaderValueAttributesMap (byte[] data, int start, int length) {
      
      _data = data;
      _start = start;
      _length = length;
      
      mapDetails ();
      
   }
   
   /** Utility constructor for the entire array
    * @param data the data buffer of the header value */
   public HeaderValueAttributesMap (byte[] data) {
      
      // A null array throws NullPointerException here.
      this (data, 0, data.length);
      
   }
   
   /** Alternate constructor, note that this does not handle encoding
    * @param data the data buffer of the header value */
   public HeaderValueAttributesMap (String data) {
      
      // The bytes use the platform default charset. Byte positions returned by the Start/Length
      // methods refer to these bytes, not to String character indexes.
      this (data.getBytes ());
      
   }
   
   /** Do all the parsing */
   private void mapDetails () {
      
      // Find the first semicolon, so we have the base descriminator (e.g., "Session")
      int next_semicolon = ByteArrayUtils.findChar ((byte) ';', _data, _start, _length);
      if (next_semicolon == -1) {
         
         // No semicolon.  There are no detail maps.
         _base_value_start = _start;
         // With no semicolon the whole value is the base value and there are no details.
         // getNumberDetails() then returns 0 and every name lookup returns null or -1.
         _base_value_length = _length;
         return;
         
      }
      
      // Remember the base value details
      _base_value_start = _start;
      // The base value runs up to, but not including, the first ';'. For "Session;x=1" at start 0,
      // the semicolon is at 7, so the length is 7. Trailing whitespace before the ';' is kept.
      _base_value_length = next_semicolon - _start;
      
      // Remember where the end of this header value is
      int end_index = _start + _length;
      
      // Search for the next '=' sign
      while (next_semicolon != -1) {
         
         // Skip any spaces (without running past the end of the header value)
         int name_start = next_semicolon + 1;
         // Only leading whitespace is skipped. Whitespace before '=' stays part of the name, and
         // name lookups compare exactly.
         while (name_start < end_index && ByteUtils.isLinearWhitespace (_data[name_start])) {
            
            name_start++;
            
         }
         
         // Go find the next semicolon (save it for the next iteration)
         next_semicolon = ByteArrayUtils.findChar ((byte) ';', _data, name_start, end_index - name_start);
         
         // Go find the next '=' sign (within this segment)
         int segment_end = next_semicolon == -1 ? end_index : next_semicolon;
         int equals_index = ByteArrayUtils.findChar ((byte) '=', _data, name_start, segment_end - name_start);
         // A segment without '=' ends all parsing. Any later segments are not mapped, even if they
         // contain attributes.
         if (equals_index == -1) {
            
            return;
            
         }
         
         // Determine the length of the name
         int name_length = equals_index - name_start;
         
         // Determine the start of the value (looking for double quote first..)
         int value_start;
         int value_length;
         // A value counts as quoted only when the byte right after '=' is a double quote.
         if (equals_index + 1 < end_index && _data[equals_index + 1] == '"') {
            
            // Find the beginning of the value
            value_start = ByteArrayUtils.findChar ((byte) '"', _data, name_start, end_index - name_start);
            if (value_start == -1) {
               
               // An opening quote that cannot be found stops parsing. Attributes already added are
               // kept.
               break;
               
            }
            // Step past the opening quote so the value excludes it.
            value_start++;
            
            // Find the closing '"'
            int close_quote_index = ByteArrayUtils.findChar ((byte) '"', _data, value_start, end_index - value_start);
            // An unterminated quoted value stops parsing and is not added.
            if (close_quote_index == -1) {
               
               break;
               
            }
            // The length excludes both quotes. For url="abc" the value is abc, with length 3.
            value_length = close_quote_index - value_start;
            
            // A ';' inside the quotes does not end the segment: look for the next one after them
            next_semicolon = ByteArrayUtils.findChar ((byte) ';', _data, close_quote_index, end_index - close_quote_index);
            
         } else {
            
            value_start = equals_index + 1;
            
            // Find the next semicolon
            int value_end = ByteArrayUtils.findChar ((byte) ';', _data, value_start, end_index - value_start);
            if (value_end == -1) {
               
               // With no later ';' the unquoted value runs to the end of the header value, _start
               // + _length.
               value_length = _start + _length - value_start;
               
            } else {
               
               // The value ends just before the next ';'. Trailing whitespace is not trimmed.
               value_length = value_end - value_start;
               
            }
            
         }
         
         // Create a mapping entry
         AttributeMap attribute = new AttributeMap (name_start, name_length, value_start, value_length);
         
         // Log it (if we want progress)
         if (_debug_progress) {
            
            Debug.log.out ("HeaderValueAttributesMap.mapDetails() - found an attribute: " +
                  attribute.toString (_data));
            
         }
         
         // Add the map
         _detail_maps.add (attribute);
         
      }
      
   }
   
   /** Get the base value
    * @return the base discriminator of the value */
   public String getBaseValue () {
      
      return new String (_data, _base_value_start, _base_value_length);
      
   }
   
   /** Get the given detail
    * @param name the name (case sensitive) of the detail attribute
    * @return the value of the detail item or null if the name is not found (of if no detail details found) */
   public String getDetailValue (String name) {
      
      // The first matching name wins. Later duplicates of the same name are never returned by name
      // lookups, but they remain reachable by index.
      Iterator iterator = _detail_maps.iterator ();
      while (iterator.hasNext ()) {
         
         AttributeMap map = (AttributeMap) iterator.next ();
         if (ByteArrayUtils.equals (_data, map._name_start, map._name_length, name)) {
            
            return new String (_data, map._value_start, map._value_length);
            
         }
         
      }
      
      return null;
      
   }
   
   /** Get the given value's start index in the data
    * @param name the name (case sensitive) of the detail attribute
    * @return the index of the value's beginning (or -1 if the name is not found) */
   public int getDetailValueStart (String name) {
      
      Iterator iterator = _detail_maps.iterator ();
      while (iterator.hasNext ()) {
         
         AttributeMap map = (AttributeMap) iterator.next ();
         if (ByteArrayUtils.equals (_data, map._name_start, map._name_length, name)) {
            
            return map._value_start;
            
         }
         
      }
      
      return -1;
      
   }
   
   /** Get the given value's length in the data
    * @param name the name (case sensitive) of the detail attribute
    * @return the length of the value (or -1 if the name is not found) */
   public int getDetailValueLength (String name) {
      
      Iterator iterator = _detail_maps.iterator ();
      while (iterator.hasNext ()) {
         
         AttributeMap map = (AttributeMap) iterator.next ();
         if (ByteArrayUtils.equals (_data, map._name_start, map._name_length, name)) {
            
            return map._value_length;
            
         }
         
      }
      
      return -1;
      
   }
   
   /** Get the given detail name's start index in the data
    * @param name the name (case sensitive) of the detail attribute
    * @return the index of the detail name's start (or -1 if the name is not found) */
   public int getDetailNameStart (String name) {
      
      Iterator iterator = _detail_maps.iterator ();
      while (iterator.hasNext ()) {
         
         AttributeMap map = (AttributeMap) iterator.next ();
         if (ByteArrayUtils.equals (_data, map._name_start, map._name_length, name)) {
            
            return map._name_start;
            
         }
         
      }
      
      return -1;
      
   }
   
   /** Get the given detail name's length in the data
    * @param name the name (case sensitive) of the detail attribute
    * @return the length of the name (or -1 if the name is not found) */
   public int getDetailNameLength (String name) {
      
      Iterator iterator = _detail_maps.iterator ();
      while (iterator.hasNext ()) {
         
         AttributeMap map = (AttributeMap) iterator.next ();
         if (ByteArrayUtils.equals (_data, map._name_start, map._name_length, name)) {
            
            return map._name_length;
            
         }
         
      }
      
      return -1;
      
   }
   
   /** Get the number of detail attributes
    * @return the number of detail attributes */
   public int getNumberDetails () {
      
      return _detail_maps.size ();
      
   }
   
   /** Get the detail attribute's name by index
    * @param index the index of the attribute (within the set of attributes (0-based))
    * @return the index attribute's name */
   public String getDetailName (int index) {
      
      // An index outside 0..getNumberDetails()-1 throws IndexOutOfBoundsException from the list.
      AttributeMap map = _detail_maps.get (index);
      return new String (_data, map._name_start, map._name_length);
      
   }
   
   /** Get the detail attribute's value by index
    * @param index the index of the attribute (within the set of attributes (0-based))
    * @return the index attribute's value */
   public String getDetailValue (int index) {
      
      AttributeMap map = _detail_maps.get (index);
      return new String (_data, map._value_start, map._value_length);
      
   }
   
   /** Search for the index of a detail value with the given name.
    * @param name the detail name (case sensitive) for which to search
    * @return the 0-based index of the detail name (or -1 if not found) */
   public int findDetail (String name) {
      
      // The returned index counts attributes in the order they appear in the header value, so it
      // can be used with getDetailName(int) and getDetailValue(int).
      int index = 0;
      Iterator iterator = _detail_maps.iterator ();
      while (iterator.hasNext ()) {
         
         AttributeMap map = (AttributeMap) iterator.next ();
         if (ByteArrayUtils.equals (_data, map._name_start, map._name_length, name)) {
            
            return index;
            
         }
         
         index++;
         
      }
      
      return -1;
      
   }
   
   /** Get a copy of the given details value
    * @param index the 0-based index of the detail (within the set)
    * @return a new array containing the detail value's bytes */
   public byte[] getDetailValueBytes (int index) {
      
      AttributeMap map = _detail_maps.get (index);
      // The result is a separate array, so changes to it do not alter _data.
      return ByteArrayUtils.copy (_data, map._value_start, map._value_length);
      
   }
   
   // Data
   private byte [] _data;
   private int _start;
   private int _length;
   private int _base_value_start;
   private int _base_value_length;
   /**
    * Entries are added in header order and never removed.
    */
   private List <AttributeMap> _detail_maps = new ArrayList <AttributeMap> ();
   /**
    * This is read once when the class loads. It is public and static, so changing it affects every
    * instance.
    */
   public static boolean _debug_progress = DebugProperties.getDebugState ("HeaderValueAttributesMap.progress");
   
} // HeaderValueAttributesMap
