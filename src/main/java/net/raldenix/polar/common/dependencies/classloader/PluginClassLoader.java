package net.raldenix.polar.common.dependencies.classloader;

import java.nio.file.Path;

/**
 * Adds jars to the class path of the running program.
 */
public interface PluginClassLoader {

    void addJarToClasspath(Path file);

}
