/*
 * Captures the core's class loader when built, and adds each jar by calling URLClassLoader.addURL
 * through reflection, so the jar's classes become visible to that loader.
 */
package net.raldenix.polar.common.dependencies.classloader;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;

import net.raldenix.polar.common.PolarCore;

/**
 * Adds jars to the URLClassLoader that loaded the core, through its protected addURL method.
 */
public class ReflectionClassLoader implements PluginClassLoader {

    private final ClassLoader classLoader;

    public ReflectionClassLoader(PolarCore core) {
        this.classLoader = core.getClass().getClassLoader();
    }

    @Override
    public void addJarToClasspath(Path file) {
        // Any other kind of loader has no addURL to call, so it is refused before reflection
        // starts.
        if (!(classLoader instanceof URLClassLoader)) {
            throw new IllegalStateException("The core was not loaded by a URLClassLoader: " + classLoader);
        }
        try {
            Method addURL = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
            addURL.setAccessible(true);
            addURL.invoke(classLoader, file.toUri().toURL());
        } catch (ReflectiveOperationException | MalformedURLException e) {
            // Reflection failures and malformed URLs both come out as IllegalStateException, with
            // the cause kept.
            throw new IllegalStateException("Could not add " + file + " to the class path", e);
        }
    }

}
