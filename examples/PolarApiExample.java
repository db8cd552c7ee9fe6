// Example of the network API: connects, checks the heartbeat of the system, sends a player quit and prints
// what arrives. Run against the built jar, from a folder holding polarnetworkconfig.json:
// java -cp target/polar-leaderboard-1.0.0.jar examples/PolarApiExample.java NAME

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.raldenix.polar.api.AbstractAPI;
import net.raldenix.polar.api.PolarAPI;
import net.raldenix.polar.client.listener.IncomingListener;
import net.raldenix.polar.common.ConnectionType;
import net.raldenix.polar.common.PolarCore;
import net.raldenix.polar.common.dependencies.DependencyManager;
import net.raldenix.polar.common.dependencies.classloader.PluginClassLoader;
import net.raldenix.polar.common.dependencies.classloader.ReflectionClassLoader;
import net.raldenix.polar.common.logging.PolarLogger;
import net.raldenix.polar.common.messages.collection.system.MessageMemberQuit;
import net.raldenix.polar.leaderboard.PolarLeaderboardLogging;

/**
 * Connected is only true while the system (e.g. stubs/PolarSystem.java) sends its heartbeat.
 */
public class PolarApiExample {

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: PolarApiExample NAME");
            System.exit(2);
        }
        AbstractAPI api = (AbstractAPI) PolarAPI.getInstance();
        api.connect(new ExampleCore(), ConnectionType.LEADERBOARD);
        Thread.sleep(2000);
        System.out.println("Connected to the system: " + api.isConnected());

        // The quit is sent on the default channel, which this client listens on too.
        api.addIncomingListener(MessageMemberQuit.class, new IncomingListener<MessageMemberQuit>() {
            @Override
            protected IncomingListenerResult onReceive(MessageMemberQuit msg) {
                System.out.println("Received member quit: " + msg.getName() + " " + msg.getUuid() + " (proxy " + msg.getProxyId() + ")");
                return IncomingListenerResult.RETURN;
            }
        });
        api.registerRedisChannels("polar:example");
        System.out.println("Registered the channel polar:example");
        api.unregisterRedisChannels("polar:example");
        System.out.println("Unregistered the channel polar:example");

        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + args[0]).getBytes(StandardCharsets.UTF_8));
        api.sendPlayerQuit(uuid, args[0], UUID.randomUUID());
        System.out.println("Sent player quit for " + args[0]);
        Thread.sleep(1000);

        api.disconnect();
        System.out.println("Disconnected");
    }

    /**
     * The smallest core the network API needs: a logger and a data folder.
     */
    static class ExampleCore implements PolarCore {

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
