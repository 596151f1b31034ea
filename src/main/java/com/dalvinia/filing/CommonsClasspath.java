package com.dalvinia.filing;

import com.aldelix.util.Debug;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * An enum with values representing resources found in the commons jar.
 */
public enum CommonsClasspath implements SimpleFilePath {
    /**
     * The location of the commons jar in the class
     * path. The path is represent in local file system specific format.
     */
    JAR_FILE(lookupDefaultJarLocation());

    CommonsClasspath(String def_value) {
        // Runs while the enum constant is being built, so the default is computed once when the
        // class loads.
        setLocalLocation(def_value);
    }

    /**
     * Sets a new local filesystem local.
     *
     * @param location the new local filesystem local; cannot be null.
     * @throws NullPointerException if location is null.
     */
    public void setLocalLocation(String location) {
        setLocalLocation(new File(location));
    }

    /**
     * Sets a new local filesystem local.
     *
     * @param location the new local filesystem local; cannot be null.
     * @throws NullPointerException if location is null.
     */
    public void setLocalLocation(File location) {
        if(location == null) {
            throw new NullPointerException();
        }

        _location = location;
    }

    /**
     * Returns the local filesystem location.
     */
    @Override
    public File getFile() {
        return _location;
    }

    /**
     * Volatile so a location replaced at run time is seen by every thread reading getFile.
     */
    private volatile File _location = null;

    private final static String JAR_FILE_PATH_SPEC = "file:";


    /**
     * Finds the jar holding this class from the URL of its own .class resource, in the form
     * jar:file:/dir/x.jar!/pkg/Cls.class.
     */
    private static String lookupDefaultJarLocation() {
        Class<?> target = CommonsClasspath.class;
        // Set the default location to be the same name as the project
        String path = "com.dalvinia.common-minimal/com.dalvinia.common-minimal.jar";
        // Lookup the jar file used to load this class
        URL location = target.getClassLoader().getResource(target.getName().replace('.', '/') + ".class");

        if (location != null && location.getProtocol().equalsIgnoreCase("jar")) {
            try {
                String url_path = location.getPath();
                int jf_len = JAR_FILE_PATH_SPEC.length();
                // The path of a jar URL starts with "file:"; the part up to '!' is the jar's file
                // path, e.g. "/dir/x.jar".
                if (url_path.regionMatches(true, 0, JAR_FILE_PATH_SPEC, 0, jf_len)) {
                    int bang_idx = url_path.indexOf('!', jf_len);
                    if (bang_idx >= 0) {
                        // Decoding turns escapes such as %20 back into real characters in the file
                        // name; a '+' is a plus sign in a URL path, not a space.
                        path = URLDecoder.decode(url_path.substring(jf_len, bang_idx).replace("+", "%2B"), "UTF-8");
                    }
                }
            } catch (UnsupportedEncodingException uee) {
                Debug.log.out("Unable to decode URL " + location, uee);
            }
        }
        // When the class is not loaded from a jar, the relative project path is kept as the
        // fallback.
        return path.replace('/', File.separatorChar);
    }
}
