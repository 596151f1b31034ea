package com.dalvinia.util;

import com.aldelix.util.iNamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NameUtils {

	/**Generates a unique new item name that does not conflict with any names in the provided list.
	 * @param oldName will be used as the base; we'll append a number
	 * @param list existing names that must not duplicated; names are compared case sensitively
	 * @return oldName +" [numeric]" */
	public static String getNewItemName(String oldName, final List<String> list) {
		int num = 0;
		ArrayList<String> matches = new ArrayList<String>();
		// startsWith is case sensitive, so names differing only in case never conflict.
		for (String existing : list)  //just search for those matching only
			if (existing.startsWith(oldName))
				matches.add(existing);

		String startExp = genStartExp(oldName);
		for (int i = 0; i < matches.size(); i++) {
			String tmpStr = matches.get(i);

			// check if tmpStr starts with oldName + " [number]"
			if (tmpStr.startsWith(startExp) && tmpStr.endsWith("]")) {
				// Example: for "Page [12]" with base "Page", numStr is "12"; non-numeric suffixes
				// are skipped.
				String numStr = tmpStr.substring(startExp.length(), tmpStr.length() - 1);
				try {
					int matchNum = Integer.parseInt(numStr);
					if (matchNum > num)
						num = matchNum;
				} catch(NumberFormatException ex) {
					// ignore the format exceptions
				}
			}
		}
		// The result is one above the highest existing number, so gaps are never refilled.
		// Example: "A [1]" and "A [5]" give "A [6]".
		num++;
		return startExp + num + "]"; // this "num" is not used by other object.
	}

	/** Represents pattern of item name in the collection. */
	static String genStartExp(String name) {
		return name+" [";
	}

	/** Creates a non-conflicting name for a new member of a collection. */
	public static String getItemName(String oldName, List<String> list) {
		int num = 0;
		ArrayList<String> matches = new ArrayList<String>();

		for (String existing : list)
			if (existing.startsWith(oldName))
				matches.add(existing);

		// Unlike getNewItemName, the base name is returned unchanged when nothing starts with it.
		if (matches.isEmpty())
			return oldName; // no conflict, we are OK

		String startExp = genStartExp(oldName);
		for (int i = 0; i < matches.size(); i++) {
			String tmpStr = matches.get(i);
			// check if tmpStr starts with oldName + " [number]"
			if (tmpStr.startsWith(startExp) && tmpStr.endsWith("]")) {
				String numStr = tmpStr.substring(startExp.length(), tmpStr.length() - 1);
				try {
					int matchNum = Integer.parseInt(numStr);
					if (matchNum > num)
						num = matchNum;
				} catch(NumberFormatException ex) {
					// ignore the format exceptions
				}
			}
		}
		num++;
		// When only the bare name exists, the result is "name [1]".
		return startExp + num + "]"; // this "num" is not used by other object.
	}

	/** Creates a list of names from the given named elements. */
	public static List<String> getNames(Collection<? extends iNamed> elements) {
		List<String> names = new ArrayList<String>(elements.size());
		for(iNamed element: elements)
			names.add(element.getName());
		return names;
	}
}
