// A stand-in for the network's central system, which this project does not contain. It sends the
// heartbeat, prints member quits and answers leaderboard requests from a JSON stats file.
// Run against the built jar: java -cp target/polar-leaderboard-1.0.0.jar stubs/PolarSystem.java STATSFILE

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.raldenix.polar.api.APIConnection;
import net.raldenix.polar.api.AbstractAPI;
import net.raldenix.polar.api.PolarAPI;
import net.raldenix.polar.client.listener.IncomingListener;
import net.raldenix.polar.common.ConnectionType;
import net.raldenix.polar.common.PolarCore;
import net.raldenix.polar.common.dependencies.DependencyManager;
import net.raldenix.polar.common.dependencies.classloader.PluginClassLoader;
import net.raldenix.polar.common.dependencies.classloader.ReflectionClassLoader;
import net.raldenix.polar.common.logging.PolarLogger;
import net.raldenix.polar.common.messages.PendingRequestResponseMessage;
import net.raldenix.polar.common.messages.collection.system.MessageLeaderboardRequest;
import net.raldenix.polar.common.messages.collection.system.MessageMemberQuit;
import net.raldenix.polar.common.messages.redis.RedisMessenger;
import net.raldenix.polar.common.util.scheduler.PolarThread;
import net.raldenix.polar.leaderboard.PolarLeaderboardLogging;
import net.raldenix.polar.leaderboard.database.LeaderboardEntry;

/**
 * Reads polarnetworkconfig.json in the working directory, like every program on the network API.
 */
public class PolarSystem {

    public static final String CHANNEL = "polar:leaderboard";

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("Usage: PolarSystem STATSFILE");
            System.exit(2);
        }
        Path stats = Path.of(args[0]);
        APIConnection api = PolarAPI.getInstance();
        ((AbstractAPI) api).connect(new SystemCore(), ConnectionType.SYSTEM, CHANNEL);

        PolarThread.schedule(() -> api.getClient().sendMessage(RedisMessenger.HEARTBEAT_CHANNEL,
                String.valueOf(System.currentTimeMillis())), 0, 1, TimeUnit.SECONDS);

        api.addIncomingListener(MessageMemberQuit.class, new IncomingListener<MessageMemberQuit>() {
            @Override
            protected IncomingListenerResult onReceive(MessageMemberQuit msg) {
                System.out.println("Member quit: " + msg.getName() + " " + msg.getUuid() + " (proxy " + msg.getProxyId() + ")");
                return IncomingListenerResult.RETURN;
            }
        });
        api.addIncomingListener(MessageLeaderboardRequest.class, new IncomingListener<MessageLeaderboardRequest>() {
            @Override
            protected IncomingListenerResult onReceive(MessageLeaderboardRequest msg) {
                try {
                    List<LeaderboardEntry> top = topTen(stats);
                    api.sendMessage(CHANNEL, new PendingRequestResponseMessage(msg.getIdentifier(), null,
                            RedisMessenger.GSON.toJsonTree(top)));
                    System.out.println("Answered leaderboard request " + msg.getIdentifier() + " with " + top.size() + " entries");
                } catch (IOException | RuntimeException e) {
                    System.err.println("Could not answer from " + stats + ": " + e);
                }
                return IncomingListenerResult.RETURN;
            }
        });
        System.out.println("Polar system stand-in running, stop with Ctrl+C");
    }

    /**
     * The ten highest values of each type, read afresh from the file.
     */
    private static List<LeaderboardEntry> topTen(Path stats) throws IOException {
        LeaderboardEntry[] entries = RedisMessenger.GSON.fromJson(Files.readString(stats), LeaderboardEntry[].class);
        return Arrays.stream(entries)
                .collect(Collectors.groupingBy(LeaderboardEntry::getType))
                .values().stream()
                .flatMap(type -> type.stream()
                        .sorted(Comparator.comparingLong(LeaderboardEntry::getValue).reversed())
                        .limit(10))
                .collect(Collectors.toList());
    }

    /**
     * The smallest core the network API needs: a logger and a data folder.
     */
    static class SystemCore implements PolarCore {

        private final PolarLogger logger = new PolarLogger(new PolarLeaderboardLogging());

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
            return new File("data");
        }
    }
}
