package net.raldenix.polar;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import net.raldenix.polar.client.Client;
import net.raldenix.polar.common.Core;
import net.raldenix.polar.common.PolarCore;
import net.raldenix.polar.common.dependencies.DependencyManager;
import net.raldenix.polar.common.dependencies.classloader.PluginClassLoader;
import net.raldenix.polar.common.dependencies.classloader.ReflectionClassLoader;
import net.raldenix.polar.common.logging.PolarLogger;
import net.raldenix.polar.leaderboard.PolarLeaderboardLogging;

/**
 * A core for tests, joined as PolarLeaderboard joins its own: a fresh data folder, and a network
 * config that points at the Redis on this machine with no password.
 */
public class TestCore implements PolarCore {

    /**
     * host:port of the Redis that tests use.
     */
    public static final String REDIS = System.getProperty("polar.redis", "127.0.0.1:6379");

    private final File dataFolder;
    private final PolarLogger logger = new PolarLogger(new PolarLeaderboardLogging());

    public TestCore() throws IOException {
        this.dataFolder = Files.createTempDirectory("polar-test").toFile();
        Client.CONFIG_PATH = new File(dataFolder, "polarnetworkconfig.json");
        Files.writeString(Client.CONFIG_PATH.toPath(), "{\"ip\": \"" + REDIS + "\", \"password\": \"\"}");
        Core.setPolarCore(this);
    }

    @Override
    public DependencyManager getDependencyManager() {
        return new DependencyManager(this);
    }

    @Override
    public PluginClassLoader getPluginClassLoader() {
        return new ReflectionClassLoader(this);
    }

    @Override
    public PolarLogger getPolarLogger() {
        return logger;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }
}
