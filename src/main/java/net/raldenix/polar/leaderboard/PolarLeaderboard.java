/*
 * Runs the standalone leaderboard process: main builds one instance, and all startup work happens
 * in the constructor. It registers itself as the core, loads the runtime dependency groups, sets
 * up a database with batched statements, connects to the Polar API and starts periodic leaderboard
 * requests. It then blocks reading console commands until standard input ends. The shutdown hook
 * and shutdown() stop the periodic requests. Getters expose the shared loader, logger, data
 * folder, database handler and a lazily created dependency manager.
 */
package net.raldenix.polar.leaderboard;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import net.raldenix.polar.api.AbstractAPI;
import net.raldenix.polar.api.PolarAPI;
import net.raldenix.polar.common.ConnectionType;
import net.raldenix.polar.common.Core;
import net.raldenix.polar.common.PolarCore;
import net.raldenix.polar.common.database.AbstractDatabase;
import net.raldenix.polar.common.database.DatabaseHandler;
import net.raldenix.polar.common.dependencies.DependencyManager;
import net.raldenix.polar.common.dependencies.classloader.PluginClassLoader;
import net.raldenix.polar.common.dependencies.classloader.ReflectionClassLoader;
import net.raldenix.polar.common.logging.PolarLogger;
import net.raldenix.polar.leaderboard.commands.Command;
import net.raldenix.polar.leaderboard.commands.CommandHandler;
import net.raldenix.polar.leaderboard.commands.type.ForceRequestCommand;
import net.raldenix.polar.leaderboard.commands.type.PingCommand;
import net.raldenix.polar.leaderboard.commands.type.ShutdownCommand;
import net.raldenix.polar.leaderboard.commands.type.StopCommand;
import net.raldenix.polar.leaderboard.database.DataAPI;
import com.zaxxer.hikari.HikariDataSource;

public class PolarLeaderboard implements PolarCore {

    private static PolarLeaderboard instance;

    private final AtomicReference<DependencyManager> dependencyManager = new AtomicReference<>();
    private final PluginClassLoader pluginClassLoader;
    private final PolarLogger polarLogger;
    private final File dataFolder;

    private final DatabaseHandler databaseHandler;

    /**
     * The constructor does not return until standard input ends, because it finishes by running
     * the command loop.
     */
    public PolarLeaderboard(String[] args) {
        // Set first so getInstance already works while the constructor is still running.
        instance = this;

        Core.setPolarCore(this);
        this.pluginClassLoader = new ReflectionClassLoader(this);
        this.polarLogger = new PolarLogger(new PolarLeaderboardLogging());

        // Resolved against the working directory at startup, so launching from a different
        // directory changes where data is read.
        this.dataFolder = new File("data").getAbsoluteFile();

        // These groups load before the database and API setup below, which use their libraries.
        loadMariaDBDependencies();
        loadRedisDependencies();
        loadSentryDependencies();
        loadAdventureDependencies();
        loadInfluxDependencies();

        loadConfigDependencies();
        loadEventDependencies();

        AbstractDatabase databaseHandler = new AbstractDatabase() {
            @Override
            public void addProperties(HikariDataSource hikari, Map<String, Object> properties) {
                // Only this driver property is added; it lets the driver rewrite batched
                // statements into fewer round trips.
                properties.put("rewriteBatchedStatements", true);
            }
        };

        try {
            // Called before setup; the same key is read back with getInt for the request interval.
            // An IOException is only printed and startup continues.
            databaseHandler.getConfig().expect("update_interval", 60);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Setup runs after the config call above, and the handler is stored only afterwards.
        databaseHandler.setup();
        this.databaseHandler = databaseHandler;

        try {
            AbstractAPI api = (AbstractAPI) PolarAPI.getInstance();
            // Any failure to connect is rethrown unchecked, which ends the constructor and so
            // startup.
            api.connect(this, ConnectionType.LEADERBOARD, "polar:leaderboard");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // The handler must be set before requests start, since the requests below run against this
        // database.
        DataAPI.getApi().setDatabaseHandler(this.databaseHandler);

        DataAPI.getApi().startRequestingLeaderboard(databaseHandler.getConfig().getInt("update_interval"));

        // Commands are looked up by the first word of each console line.
        final CommandHandler commandHandler = new CommandHandler();
        commandHandler.addCommand(new StopCommand());
        commandHandler.addCommand(new ShutdownCommand());
        commandHandler.addCommand(new ForceRequestCommand());
        commandHandler.addCommand(new PingCommand());

        // Registered before the scanner, which blocks until standard input ends, so a signal or
        // System.exit while it reads still stops requesting.
        Runtime.getRuntime().addShutdownHook(new Thread(this::shutdown));
        startCommandScanner(commandHandler);
    }

    private void shutdown() {
        System.out.println("Polar Leaderboards shutting down...");
        // Stops the periodic leaderboard requests, then pauses 250 ms before the hook returns. An
        // interrupt during the pause is only printed.
        DataAPI.getApi().stopRequesting();

        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void startCommandScanner(CommandHandler commandHandler) {
        // The try-with-resources closes the scanner, and with it System.in, once input ends.
        try(Scanner sc = new Scanner(System.in)) {
            while (sc.hasNextLine()) {
                final String line = sc.nextLine();

                try {
                    // Splits on single spaces: "ping" gives ["ping"] and no arguments, while "stop
                    // now" gives ["stop", "", "now"], so an empty argument reaches the command.
                    String[] args = line.split(" ");
                    String command = args[0];

                    final Command c = commandHandler.getCommand(command);

                    if (c == null) {
                        System.out.println("The given command does not exist.");
                        continue;
                    }

                    // Passes only the words after the command name, e.g. "force a b" passes ["a",
                    // "b"].
                    c.onExecute(Arrays.copyOfRange(args, 1, args.length));
                } catch (Exception e) {
                    // Errors from one line are printed and the loop moves on to the next line.
                    e.printStackTrace();
                }
            }
        }
    }

    public static void main(String[] args) {
        new PolarLeaderboard(args);
    }

    /**
     * Holds the instance set at the start of the constructor; it is null before that point.
     */
    public static PolarLeaderboard getInstance() {
        return instance;
    }

    @Override
    public DependencyManager getDependencyManager() {
        // Lazy double-checked creation: the second read inside the lock stops two threads from
        // each building a manager.
        DependencyManager value = dependencyManager.get();
        if (value == null) {
            synchronized (this.dependencyManager) {
                value = this.dependencyManager.get();
                if (value == null) {
                    value = new DependencyManager(this);
                    this.dependencyManager.set(value);
                }
            }
        }

        return value;
    }

    @Override
    public PluginClassLoader getPluginClassLoader() {
        return pluginClassLoader;
    }

    @Override
    public PolarLogger getPolarLogger() {
        return polarLogger;
    }

    @Override
    public File getDataFolder() {
        return this.dataFolder;
    }

    public DatabaseHandler getDatabaseHandler() {
        return databaseHandler;
    }
}
