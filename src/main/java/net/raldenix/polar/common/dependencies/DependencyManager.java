package net.raldenix.polar.common.dependencies;

import java.nio.file.Files;
import java.nio.file.Path;

import net.raldenix.polar.common.PolarCore;

/**
 * Makes libraries available: one already on the class path is taken as loaded, otherwise its jar
 * in the core's libraries folder is added through the core's PluginClassLoader.
 */
public class DependencyManager {

    private final PolarCore core;

    public DependencyManager(PolarCore core) {
        this.core = core;
    }

    public void loadDependencies(Dependency... dependencies) {
        for (Dependency dependency : dependencies) {
            if (isLoaded(dependency)) {
                continue;
            }
            Path jar = core.getDataFolder().toPath().resolve("libraries").resolve(dependency.getFileName());
            if (!Files.isRegularFile(jar)) {
                throw new IllegalStateException("Dependency " + dependency.getCoordinates()
                        + " is not on the class path and " + jar + " does not exist");
            }
            core.getPluginClassLoader().addJarToClasspath(jar);
        }
    }

    private boolean isLoaded(Dependency dependency) {
        try {
            Class.forName(dependency.getTestClass(), false, core.getClass().getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

}
