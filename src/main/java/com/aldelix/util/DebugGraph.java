/*
 * Prints an object's field values recursively through reflection, indenting each level with
 * BaseLogger.tabOut. dumpState creates one DebugGraph per call, whose _visited set stops cycles
 * and repeats, and a per-thread flag makes nested calls on the same thread return at once.
 * displayState prints a header for each object, then walks its array elements or the declared
 * fields of its class and every superclass.
 */
package com.aldelix.util;

import java.io.PrintWriter;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Set;

/**
 * Displays field values for an object.
 */

public class DebugGraph {

	private DebugGraph(PrintWriter writer, int ignoremods) {
		_writer = writer;
		_ignore_modifiers = ignoremods;
	}

	public static void dumpState(Object obj, PrintWriter out) {
		dumpState(obj, out, 0);
	}

	public static void dumpState(Object obj, PrintWriter out, int ignoremodifiers) {
		// If a dump is already running on this thread, for example through a toString it calls,
		// this call returns without output.
		if (_dumping_state.get() == Boolean.TRUE) {
			return;
		}
		_dumping_state.set(Boolean.TRUE);
		try {
			new DebugGraph(out, ignoremodifiers).displayState(obj, 0);
		} catch (Throwable t) {
			Debug.log.out("Error writing state for object " + obj, t);
		}
		// Also reached after a caught error, so the flag is cleared for later calls.
		_dumping_state.set(Boolean.FALSE);
	}

	private void displayState(Object o, int tabs) throws IllegalAccessException {
		Field[] flds;
		Class<?> c = null;
		if (o != null) {
			c = o.getClass();
		}
		// Arrays skip the toString text. A null value throws inside the try, prints as "Object"
		// and shows identity hash 0.
		if (c == null || !c.isArray()) {
			try {
				_writer.print(o.toString());
			} catch (Throwable t) {
				_writer.print("Object");
			}
			_writer.print(": [");
		}

		if (c != null) {
			_writer.print(c.toString());
		}
		_writer.print(" - 0x");
		_writer.print(Integer.toHexString(System.identityHashCode(o)));
		_writer.println("]");

	try {
		// HashSet compares by equals, so an object equal to one already shown is printed but not
		// expanded; null values and repeats stop here.
		if (o == null || !_visited.add(o)) {
			return;
		}
	} catch (RuntimeException e) {
		_writer.println("Failed to record object " + o);
		e.printStackTrace(_writer);
		return;
	}
		// Objects of java.lang classes, such as strings and boxed numbers, are shown by their
		// header only.
		if (c.getName().startsWith("java.lang")) {
			return;					// fields of java.lang classes are not walked
		}

		if (c.isArray()) {
			int len = Array.getLength(o);
			boolean prim_type = c.getComponentType().isPrimitive();

			NumberFormat index_formatter = NumberFormat.getIntegerInstance();
			// Pads indices to six digits.
			index_formatter.setMinimumIntegerDigits(6);

			for(int off = 0; off < len; off++) {
				BaseLogger.tabOut(tabs+1, _writer);
				_writer.print("[");
				_writer.print(index_formatter.format(off));
				_writer.print("] ");

				Object content = Array.get(o, off);

				if (prim_type) {
					_writer.println(content.toString());
				} else {
					displayState(content, tabs+1);
				}
			}
		} else {
			do {
		    	 flds = c.getDeclaredFields();
				 AccessibleObject.setAccessible(flds,  true);

		    	for (int i = 0; i < flds.length; i++) {
		    		Field f = flds[i];
					// Skips fields whose modifier bits overlap the mask; a mask of 0 shows every
					// field, statics included.
					if ((f.getModifiers() & _ignore_modifiers) == 0) {
						BaseLogger.tabOut(tabs+1, _writer);
			    		_writer.print(f.getName());
			    		_writer.print(" = ");
			    		Object value = f.get(o);
			    		if (f.getType().isPrimitive()) {
			    			_writer.println(value.toString());
			    		} else {
			    			displayState(value, tabs+1);
			    		}
					}

		    	}
				c = c.getSuperclass();
			}
			while (c != null);
		}
	}
	/**
	 * Sized for large graphs; lives only for one dumpState call.
	 */
	private final Set<Object> _visited = new HashSet<>(10000);
	private final int _ignore_modifiers;
	private final PrintWriter _writer;
	private static final ThreadLocal<Boolean> _dumping_state = new ThreadLocal<>();
}
