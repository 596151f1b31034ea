package com.aldelix.util;

import com.dalvinia.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
  Variables that can be enabled and disabled via a config file for diagnostic purposes.
  */
public class DebugProperties
{

    /**
     Get the state of a given setting
     @param debug_name the name of the state to get
     @return returns true if debug_name is true in the config, false otherwise */
    public static boolean getDebugState(String debug_name)
    {
        // Once a load has failed, every lookup returns false without retrying the file read, so
        // fixing the file needs a restart.
        if (no_states) return false;
        if (_states == null)
        {
            // init is synchronized but this check is not, so several threads may each load the
            // file; the last complete map wins and each one is whole.
            init();
            if (_states == null) return false;
        }
        // Names are case-sensitive and must match the property key exactly; unknown names read as
        // false.
        Boolean state = _states.get(debug_name);
        if (state == null) return false;
        return state.booleanValue();
    }

    /**
     Load the config and populate the static variables.
     @see #_states
     */
    private synchronized static void init()
    {
        InputStream config_file;
        Properties props = new Properties();
        try
        {
            // The relative "config/diagnostic.properties" is resolved against the working
            // directory and takes priority over the classpath resource.
            File custom_config_file = new File(new File("config"),
            								   "diagnostic.properties");
            // The result is discarded, so this call has no effect on which file is opened.
            custom_config_file.getAbsoluteFile();
            if (custom_config_file.exists())
            {
            	config_file = new FileInputStream(custom_config_file);
            }
            else
            {
            	String name = "/config/" + FILENAME2;
            	config_file = DebugProperties.class.getResourceAsStream(name);
            	if (config_file == null) throw new FileNotFoundException(name);
            }
            try
            {
                props.load(config_file);
            }
            finally
            {
                config_file.close();
            }
        }
        catch (IOException e)
        {
            System.out.println("DebugProperties.init: No file or bad format.");
            // Any read or parse failure disables all settings for the life of the process.
            no_states = true;
            return;
        }

        // add each property to the map
        Hashtable<String, Boolean> new_states = new Hashtable<String, Boolean>();
        Enumeration<Object> names = props.keys();
        while (names.hasMoreElements())
        {
            String name = (String) names.nextElement();
            // Only the literal "true" in any letter case gives true; "yes", "1" or an empty value
            // all give false. Surrounding spaces are trimmed first, so " true " counts.
            Boolean new_value = Boolean.valueOf(StringUtils.trimChars(props.getProperty(name), ' '));
           
            props.remove(name);
            new_states.put(name, new_value);
        }
       
        // The map is published only after it is fully built, so readers never see a partly filled
        // map.
        _states = new_states;
    }

    /**
     Format the entire contents of the properties in a string.
     @return the configuration
     */
    static String getProperties()
    {
        // Also dereferences _states without calling init, so this throws if no setting was ever
        // read and the load has not failed.
        if (no_states) return null;
        StringBuffer buf = new StringBuffer(1024);
        buf.append(SEPARATOR);
        buf.append(TextFactory.getText("console.diagnostic_settings"));
        buf.append("\n");
        Iterator<Map.Entry<String, Boolean>> i = _states.entrySet().iterator();
        while (i.hasNext())
        {
            Map.Entry<String, Boolean> me = i.next();
            buf.append(me.getKey());
            buf.append('=');
            buf.append(me.getValue());
            buf.append(System.getProperty("line.separator"));
        }
        buf.append(SEPARATOR);
        return buf.toString();
    }

    /**
     Use reflection to activate diagnostic settings
     @param settings a list of names representing boolean fields
     @param loader the classloader to use
     @return the number of settings applied
     */
    public static int activateSettings(ArrayList<String> settings, ClassLoader loader)
    {
    	return updateSettings(settings, true, loader);
    }
    
    public static int deactivateSettings(ArrayList<String> settings, ClassLoader loader)
    {
    	return updateSettings(settings, false, loader);
    }

    private static int updateSettings(ArrayList<String> settings, boolean on, ClassLoader loader)
    {
    	int num_activated = 0;
        for (String setting_name : settings)
        {
            // class and field
            int last_dot_index = setting_name.lastIndexOf('.');
            if (last_dot_index == -1)
            {
                Debug.log.out("DebugProperties.activateSettings() - ignoring setting request: " + setting_name);
            }
            else
            {
                String classname = setting_name.substring(0, last_dot_index);
                String fieldname = setting_name.substring(last_dot_index + 1);
                try
                {
                    Class<?> target_class = loader.loadClass(classname);
                   
                    Field field = null;
                    try
                    {
                        field = target_class.getDeclaredField(fieldname);
                        // The null target means only static boolean fields work; instance,
                        // non-boolean or final fields throw and are skipped.
                        field.setBoolean(null, on);
                    }
                    catch (Exception e)
                    {
                        Debug.log.out("DebugProperties.activateSettings() - unable to access the field for setting " + setting_name, e);
                        // Skips the count and the success message for this setting.
                        continue;
                    }
                }
                catch (Exception e)
                {
                    Debug.log.out("DebugProperties.activateSettings() - unable to activate setting " + setting_name, e);
                    continue;
                }
                // Counts only settings whose field was actually set.
                ++num_activated;
                if (on)
                {
                	Debug.log.out("activated diagnostic setting: " + setting_name);
                }
                else
                {
                	Debug.log.out("deactivated diagnostic setting: " + setting_name);
                }
            }
        }
        // A null list throws; an empty list returns 0.
        return num_activated;
    }
   
    /**
     Create an empty object
     */
    private DebugProperties()
    {
    }
   
    public static String FILENAME = "debug.cfg";
    public static String FILENAME2 = "diagnostic.properties";
   
    /**
     The map of settings.
     */
    private static Map<String, Boolean> _states;
   
    /**
     true if no config file could be loaded.
     */
    private static boolean no_states = false;
   
    private static String SEPARATOR = "------------------------------------------------------------------\n";
}
