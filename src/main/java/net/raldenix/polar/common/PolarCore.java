/*
 * Describes what the network API needs from its host program: a dependency manager, a class loader
 * for extra jars, a logger and a data folder. Each default load method hands one area's libraries
 * to the dependency manager in a single call. For each library not yet on the class path, the
 * manager adds the matching jar from the data folder's libraries folder, in the listed order.
 */
package net.raldenix.polar.common;

import java.io.File;

import net.raldenix.polar.common.dependencies.Dependency;
import net.raldenix.polar.common.dependencies.DependencyManager;
import net.raldenix.polar.common.dependencies.classloader.PluginClassLoader;
import net.raldenix.polar.common.logging.PolarLogger;

/**
 * The program that runs on the network API. The load methods make sure that the libraries of one
 * area can be used.
 */
public interface PolarCore {

    DependencyManager getDependencyManager();

    PluginClassLoader getPluginClassLoader();

    PolarLogger getPolarLogger();

    File getDataFolder();

    /**
     * HIKARI is handled before MARIADB; if a jar is missing, the IllegalStateException stops the
     * call, and the jars already added stay added.
     */
    default void loadMariaDBDependencies() {
        getDependencyManager().loadDependencies(Dependency.HIKARI, Dependency.MARIADB);
    }

    default void loadRedisDependencies() {
        getDependencyManager().loadDependencies(Dependency.COMMONS_POOL2, Dependency.JEDIS);
    }

    default void loadSentryDependencies() {
        getDependencyManager().loadDependencies(Dependency.SENTRY);
    }

    default void loadAdventureDependencies() {
        getDependencyManager().loadDependencies(Dependency.ADVENTURE_API, Dependency.ADVENTURE_TEXT_SERIALIZER_GSON,
                Dependency.ADVENTURE_TEXT_SERIALIZER_GSON_LEGACY_IMPL);
    }

    default void loadInfluxDependencies() {
        getDependencyManager().loadDependencies(Dependency.INFLUXDB);
    }

    default void loadConfigDependencies() {
        getDependencyManager().loadDependencies(Dependency.GSON);
    }

    default void loadEventDependencies() {
        getDependencyManager().loadDependencies(Dependency.EVENT_API);
    }

}
