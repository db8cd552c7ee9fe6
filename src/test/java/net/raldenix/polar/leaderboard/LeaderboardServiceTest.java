/*
 * Tests the leaderboard service against the real database and Redis. Before each test, the global
 * API connects as LEADERBOARD, DataAPI gets the shared database, a stale row is inserted, and a
 * second API connected as SYSTEM starts answering every MessageLeaderboardRequest with the current
 * answer array. The tests then poll the table or the request count until the expected state
 * appears, and they drive the console commands through run. Afterwards, requesting stops, both
 * connections close, and the table is emptied, so each test starts from one stale row.
 */
package net.raldenix.polar.leaderboard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import net.raldenix.polar.TestCore;
import net.raldenix.polar.api.AbstractAPI;
import net.raldenix.polar.api.PolarAPI;
import net.raldenix.polar.client.listener.IncomingListener;
import net.raldenix.polar.common.ConnectionType;
import net.raldenix.polar.common.Core;
import net.raldenix.polar.common.database.AbstractDatabase;
import net.raldenix.polar.common.messages.PendingRequestResponseMessage;
import net.raldenix.polar.common.messages.collection.system.MessageLeaderboardRequest;
import net.raldenix.polar.common.messages.redis.RedisMessenger;
import net.raldenix.polar.leaderboard.commands.CommandHandler;
import net.raldenix.polar.leaderboard.commands.type.ForceRequestCommand;
import net.raldenix.polar.leaderboard.commands.type.PingCommand;
import net.raldenix.polar.leaderboard.commands.type.ShutdownCommand;
import net.raldenix.polar.leaderboard.commands.type.StopCommand;
import net.raldenix.polar.leaderboard.database.DataAPI;
import net.raldenix.polar.leaderboard.database.LeaderboardEntry;

import com.zaxxer.hikari.HikariDataSource;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import redis.clients.jedis.Jedis;

/**
 * The leaderboard service joined as PolarLeaderboard joins it, with a responder in the place of the
 * system.
 */
class LeaderboardServiceTest {

    /**
     * Set up once for all tests and shared by the service, the helpers and the cleanup.
     */
    private static AbstractDatabase database;
    /**
     * Filled once in setUpDatabase. run looks commands up by name.
     */
    private static final CommandHandler COMMANDS = new CommandHandler();

    /**
     * Counts the requests the responder has answered. stopEndsThePeriodicRequests uses it to see
     * whether requests still arrive.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Written by the test and read inside the responder's listener. volatile makes a new answer
     * visible to whichever thread runs that listener.
     */
    private volatile LeaderboardEntry[] answer;
    private AbstractAPI responder;

    @BeforeAll
    static void setUpDatabase() throws Exception {
        // Created only for what its constructor does; the instance is not kept.
        new TestCore();
        database = new AbstractDatabase() {
            @Override
            public void addProperties(HikariDataSource hikari, Map<String, Object> properties) {
                // A MySQL/MariaDB JDBC driver option that lets the driver rewrite batched
                // statements into multi-row statements.
                properties.put("rewriteBatchedStatements", true);
            }
        };
        database.setup();
        COMMANDS.addCommand(new StopCommand());
        COMMANDS.addCommand(new ShutdownCommand());
        COMMANDS.addCommand(new ForceRequestCommand());
        COMMANDS.addCommand(new PingCommand());
    }

    @BeforeEach
    void connect() throws Exception {
        ((AbstractAPI) PolarAPI.getInstance()).connect(Core.getPolarCore(), ConnectionType.LEADERBOARD, DataAPI.CHANNEL);
        // The service writes the entries it receives through this handler.
        DataAPI.getApi().setDatabaseHandler(database);
        // A stale row, so the table never already holds what a test waits for.
        update("REPLACE INTO leaderboard VALUES (?, ?, ?, ?)", "stale", UUID.randomUUID().toString(), "Old", 1);
        responder = new AbstractAPI();
        // Connects on the same channel as the service, so it hears the service's requests and the
        // service hears its replies.
        responder.connect(Core.getPolarCore(), ConnectionType.SYSTEM, DataAPI.CHANNEL);
        responder.addIncomingListener(MessageLeaderboardRequest.class, new IncomingListener<MessageLeaderboardRequest>() {
            @Override
            protected IncomingListenerResult onReceive(MessageLeaderboardRequest request) {
                requests.incrementAndGet();
                // The response carries the request's identifier so the service can match it to its
                // pending request. The entries are turned into JSON with the messenger's own Gson.
                responder.sendMessage(DataAPI.CHANNEL, new PendingRequestResponseMessage(request.getIdentifier(), null,
                        RedisMessenger.GSON.toJsonTree(answer)));
                return IncomingListenerResult.RETURN;
            }
        });
    }

    @AfterEach
    void disconnect() throws SQLException {
        // Ends the periodic requests before either connection closes.
        DataAPI.getApi().stopRequesting();
        PolarAPI.getInstance().disconnect();
        responder.disconnect();
        // Empties the table, so the next test again starts with only its own stale row.
        update("DELETE FROM leaderboard");
    }

    @Test
    void requestFillsTableAndForceRequestReplacesItsRows() throws Exception {
        UUID first = UUID.randomUUID();
        answer = new LeaderboardEntry[] {new LeaderboardEntry("kills", first, "Alice", 12),
                new LeaderboardEntry("wins", UUID.randomUUID(), "Bob", 3)};
        // With an interval this long, only a request made at start can fill the table within the
        // ten-second wait.
        DataAPI.getApi().startRequestingLeaderboard(3600);
        // The sets are equal only once the stale row is gone and each answered entry is present
        // exactly once.
        await(() -> rows().equals(expected()));

        // Same key with a new value, and the other row gone.
        answer = new LeaderboardEntry[] {new LeaderboardEntry("kills", first, "Alice", 40)};
        // The forced request has to change the kills value from 12 to 40 and delete the wins row.
        // The second wait shows the table is rebuilt from the new answer.
        assertTrue(run("forcerequest").contains("requested"));
        await(() -> rows().equals(expected()));
    }

    @Test
    void stopEndsThePeriodicRequests() throws Exception {
        // An empty answer, because only the number of requests matters here.
        answer = new LeaderboardEntry[0];
        DataAPI.getApi().startRequestingLeaderboard(1);
        // Two requests show that the one-unit interval really repeats.
        await(() -> requests.get() >= 2);
        assertTrue(run("stop").contains("no longer requested"));
        // The pause lets a request already on its way be counted before the baseline is taken.
        Thread.sleep(500);
        int before = requests.get();
        // Over the next 2.1 seconds, the count must not change at all.
        Thread.sleep(2100);
        assertEquals(before, requests.get());
    }

    @Test
    void pingPrintsRoundTripAndConnectedState() throws Exception {
        // REDIS has the form host:port.
        String[] address = TestCore.REDIS.split(":");
        try (Jedis jedis = new Jedis(address[0], Integer.parseInt(address[1]))) {
            // Publishes one heartbeat directly. The service only reports itself as connected after
            // a heartbeat arrives, which the next line waits for.
            jedis.publish(RedisMessenger.HEARTBEAT_CHANNEL, "beat");
        }
        await(() -> PolarAPI.getInstance().isConnected());
        String printed = run("ping");
        // Expects a number with an optional decimal part, using a dot or a comma depending on
        // locale, followed by " ms", with the output ending in "connected: true". (?s) lets .*
        // match across line breaks.
        assertTrue(printed.matches("(?s).*\\d+([.,]\\d+)? ms.*connected: true\\s*"), printed);
    }

    private Set<String> expected() {
        // Formats each entry as "type uuid name value", exactly as rows() formats a table row, so
        // the two sets can be compared. An example is "kills <uuid> <name> 12".
        return Arrays.stream(answer).map(e -> e.getType() + " " + e.getUuid() + " " + e.getName() + " " + e.getValue())
                .collect(Collectors.toSet());
    }

    private static Set<String> rows() throws SQLException {
        Set<String> rows = new HashSet<>();
        try (Connection connection = database.getConnection(); Statement statement = connection.createStatement();
             ResultSet result = statement.executeQuery("SELECT * FROM leaderboard")) {
            while (result.next()) {
                // value is read as a long, so it prints like the long in LeaderboardEntry, with no
                // decimal part.
                rows.add(result.getString("type") + " " + result.getString("uuid") + " " + result.getString("name")
                        + " " + result.getLong("value"));
            }
        }
        return rows;
    }

    private static void update(String sql, Object... values) throws SQLException {
        try (Connection connection = database.getConnection(); PreparedStatement statement = connection.prepareStatement(sql)) {
            // JDBC parameters are numbered from 1, hence i + 1.
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms for up to 10 seconds. If the condition throws, for example an
        // SQLException, the test fails at once instead of retrying.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }

    /**
     * Runs the command and returns what it printed.
     */
    private static String run(String name) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Auto-flush is on, so each println reaches the buffer immediately. The finally block
        // restores System.out even if the command throws.
        System.setOut(new PrintStream(printed, true));
        try {
            COMMANDS.getCommand(name).onExecute(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Decoded with the platform's default charset.
        return printed.toString();
    }

}
