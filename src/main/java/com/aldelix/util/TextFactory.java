/*
 * Looks up localized strings by key in a ResourceBundle and fills in MessageFormat parameters. The
 * static helpers all go through one default instance, built at class initialization from a bundle
 * named after this class in the default locale. Other instances can load a bundle for any class
 * and locale, and may return null for missing keys instead of a placeholder.
 */
package com.aldelix.util;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Use a singleton for getting a hold of a Text Resource Bundle.
 */
public class TextFactory {
    
    /**
     * @param text_name - name may not be null
     */
    public static String getText(String text_name, Object... parameters) {
        return DEFAULT_FACTORY.getTextString(text_name, parameters);
    }
    
    public static TranslatableText getTranslatableText(String text_name, Serializable... parameters) {
        return new TranslatableText(text_name, parameters);
    }

    public static String getText(String text_name) {
        return DEFAULT_FACTORY.getTextString(text_name);
    }
    
    /**
     * One lookup per key, results in the same order; an empty key list gives an empty array.
     */
    public static String[] getTextForAll(String... keys) {
        String[] results = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            results[i] = DEFAULT_FACTORY.getTextString(keys[i]);
        }
        return results;
    }
    
    /**
     * @param text_name - name may not be null
     */
    public static boolean isTextExists(String text_name) {
        return DEFAULT_FACTORY.isTextStringExists(text_name);
    }

    public static TextFactory getDefaultFactory() {
        return DEFAULT_FACTORY;
    }

    /**
     * ResourceBundle.getBundle throws MissingResourceException when no bundle is found, and since
     * DEFAULT_FACTORY is created during class initialization, that failure stops this class from
     * initializing.
     */
    public TextFactory() {
        super();
        _unified_bundle = ResourceBundle.getBundle(TextFactory.class.getName(), Locale.getDefault(), 
        										  TextFactory.class.getClassLoader());
    }
    
    /**
     * The bundle name comes from the given class, but it is always loaded through TextFactory's
     * own class loader.
     */
    public TextFactory(Class the_class, Locale locale, boolean return_null_on_not_found) {
        super();
        _unified_bundle = ResourceBundle.getBundle(the_class.getName(), locale, 
        										  TextFactory.class.getClassLoader());
        _return_null_on_not_found = return_null_on_not_found;
    }

    public String getTextString(String text_name, Object... parameters) {
        String text;
        try {
            text = _unified_bundle.getString(text_name);
        } catch (Exception e) {
        	if (_return_null_on_not_found) {
        		return null;
        	} else {
        		Debug.log.out("TextFactory.getText() - missing text resource: " + text_name);
        		// getText("X") passes an empty varargs array and gets (X){}; with parameters 1 and
        		// "b" the result is (X){1,b}.
        		return NO_TEXT_START_MARKER + text_name + NO_TEXT_END_MARKER + listOfParameters(parameters);
        	}
        }
        
        // Without parameters the raw text is returned untouched, so quotes and braces are not read
        // as MessageFormat syntax.
        if (parameters == null || parameters.length == 0) {
        	return text;
        }
        return MessageFormat.format(text, parameters);
    }

	private String listOfParameters(Object[] parameters) {
		// Only a null array yields nothing; an empty one still produces {}.
		if (parameters == null) {
			return "";
		}
		StringBuilder result = new StringBuilder("{");
		boolean commas = false;
		for (Object item : parameters) {
			if (commas) result.append(",");
			if (item != null) result.append(item.toString());
			else result.append("null");
			
			commas = true;
		}
		result.append("}");
		return result.toString();
	}
    
    public boolean isTextStringExists(String text_name) {
        try {
            _unified_bundle.getString(text_name);
            return true;
        } catch (Exception e) {
        	return false;
        }
    }

    public ResourceBundle getUnifiedBundle() {
        return _unified_bundle;
    }

    private boolean _return_null_on_not_found = false;
    private final ResourceBundle _unified_bundle;
    private static TextFactory DEFAULT_FACTORY = new TextFactory();

    public static String NO_TEXT_START_MARKER = "(";
    public static String NO_TEXT_END_MARKER = ")";
}
