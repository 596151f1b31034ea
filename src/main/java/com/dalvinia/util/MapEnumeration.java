package com.dalvinia.util;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Enumerates the keys of the properties that start with match; the next match is found ahead of
 * time so hasMoreElements can simply test for it.
 */
class MapEnumeration implements Enumeration {
	public MapEnumeration ( Properties props, String match ) {
		_keys = props.keys();
        _match = match;
        getNextElement(); // Initialize the NEXT ELEMENT.
	}


	public boolean hasMoreElements() {
		if ( _next_element != null ) {
			return true;
		} else {
			return false;
		}
	}

	public Object nextElement() {
		// Save the old one...
		Object object = _next_element;

		// Get the next one.
		_next_element = getNextElement();

		// Give them the old one
		return object;
	}

	private Object getNextElement() {
		_next_element = null;

		/** Keep scanning through the key list until we reach the end
		 * or until we find a key that has the string starting at the correct position
		 */
		while ( _keys.hasMoreElements() ) {
			String key = (String) _keys.nextElement();
			// indexOf == 0 is a prefix test; an empty match returns every key.
			if ( key.indexOf( _match ) == 0 ) {
				_next_element = key;
				break;
			}
		}

		return _next_element;
	}

	private Enumeration _keys;
    private String _match;
    private Object _next_element;
}
