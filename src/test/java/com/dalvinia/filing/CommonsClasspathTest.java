/*
 * Checks that CommonsClasspath.JAR_FILE points to the jar its class was loaded from, using a jar
 * built during the test in a temporary folder.
 */
package com.dalvinia.filing;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommonsClasspathTest {

    @Test
    void jarFileIsTheJarThatHoldsTheClass(@TempDir Path dir) throws Exception {
        // The space in the name makes the jar's URL hold an escaped character, which must be
        // undone for the file to match.
        File jar = dir.resolve("my commons.jar").toFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            for (Class<?> c : new Class<?>[] { CommonsClasspath.class, SimpleFilePath.class }) {
                String name = c.getName().replace('.', '/') + ".class";
                out.putNextEntry(new JarEntry(name));
                try (InputStream in = c.getClassLoader().getResourceAsStream(name)) {
                    in.transferTo(out);
                }
            }
        }
        // The parent is the platform loader, so the classes come from the new jar rather than the
        // test classpath; reflection is needed because that Class differs from the one this test
        // sees.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, ClassLoader.getPlatformClassLoader())) {
            Class<?> loaded = loader.loadClass(CommonsClasspath.class.getName());
            Object jar_file = loaded.getField("JAR_FILE").get(null);
            assertEquals(jar.getCanonicalFile(), ((File) loaded.getMethod("getFile").invoke(jar_file)).getCanonicalFile());
        }
    }
}
