/*
 * Holds a resource key and its parameters, and resolves them to text only when toString is called,
 * through TextFactory's default instance. The result therefore follows the bundle in use at that
 * moment. The params methods return new instances rather than altering this one, and every
 * constructor runs sanityCheck, which only logs unexpected parameter types.
 */
package com.aldelix.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Like the getText method, supports parameters using Java MessageFormat
 * However, TranslatableText is immutable and is serializable.
 */
public class TranslatableText implements Serializable {
	private String _string;
	
	private Object[] _params = new Object[0];

	public TranslatableText(String name, Serializable... params) {
		_string = name;
		// Cloning keeps later changes to the caller's array from reaching this instance.
		_params = params.clone();
		
		sanityCheck();
	}

	public TranslatableText(String name) {
		_string = name;
		_params = new Object[0];
		
		sanityCheck();
	}

	public TranslatableText(String key, List<Serializable> param) {
		this(key, param.toArray(new Serializable[param.size()]));
	}

	public TranslatableText params(Serializable[] params) {
		// getParameters returns a fresh list, so appending to it leaves this instance unchanged.
		List<Serializable> new_params = getParameters();
		new_params.addAll(Arrays.asList(params));
		return new TranslatableText(_string, new_params);
	}
	
	public TranslatableText params(List<Serializable> params) {
		return params(params.toArray(new Serializable[params.size()]));
	}
	
	private void sanityCheck() {
		// Für Persistente TranslatableTexts sind String, Integer und Long ok
		for (Object param : _params) {
			// Null parameters pass; other types are logged with a stack trace but still accepted.
			if (param != null && !(param instanceof String) && !(param instanceof Integer) && !(param instanceof Long)) {
				Debug.log.out("param instanceof " + param.getClass() + ".  If this is intentional, consider adding it to the list of approved types for persistant TranslatableTexts.", new Exception());
			}
		}
	}

	/**
	 * Parses "key | param | param ..." into a TranslatableText.
	 */
	public static TranslatableText parse(String s) {
		// Pipes with any surrounding whitespace separate fields: "greeting | Bob | 3" gives key
		// greeting and String parameters Bob and 3; input without a pipe is all key, and split
		// drops trailing empty fields.
		String[] ss = s.split("\\s*+\\|\\s*+");
		String id = ss[0];
		ArrayList<String> params = new ArrayList<String>();
		params.addAll(Arrays.asList(ss).subList(1, ss.length));
		return new TranslatableText(id, params.toArray(new Serializable[params.size()]));
	}

	@Override
	public String toString() {
		return TextFactory.getText(_string, getParameters().toArray());
	}

	public List<Serializable> getParameters() {
		List<Serializable> parameters = new ArrayList<Serializable>();
		for (Object item : _params) {
			parameters.add((Serializable) item);
		}
		return parameters;
	}

	private static final long serialVersionUID = -9210129827370431440L;
}
