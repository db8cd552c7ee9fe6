/*
 * Integration tests that connect AbstractAPI instances to the Redis at TestCore.REDIS. They check
 * the connect and disconnect rules, channel routing of listeners, heartbeat-based connection
 * state, the thread used for member messages, the raw JSON layout and request/response futures.
 * Each test gets a fresh TestCore, which rewrites the network config file. The connect helper
 * records every API so the AfterEach hook can disconnect it, and that hook also resets the static
 * heartbeat timestamp. Messages arrive on other threads, so the tests wait with timed queue polls,
 * latches or the await helper.
 */
package net.raldenix.polar.api;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.raldenix.polar.TestCore;
import net.raldenix.polar.client.Client;
import net.raldenix.polar.client.listener.IncomingListener;
import net.raldenix.polar.client.listener.IncomingListener.IncomingListenerResult;
import net.raldenix.polar.common.ConnectionType;
import net.raldenix.polar.common.core.future.RequestDataFuture;
import net.raldenix.polar.common.core.future.RequestHandler;
import net.raldenix.polar.common.logging.PolarLogger;
import net.raldenix.polar.common.logging.PolarLogging;
import net.raldenix.polar.common.messages.PendingRequestResponseMessage;
import net.raldenix.polar.common.messages.collection.system.MessageLeaderboardRequest;
import net.raldenix.polar.common.messages.collection.system.MessageMemberQuit;
import net.raldenix.polar.common.messages.redis.RedisMessenger;
import net.raldenix.polar.common.util.scheduler.PolarThread;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;

/**
 * AbstractAPI clients joined as the program joins them, talking over the real Redis, and the rules
 * of the messaging under them.
 */
class AbstractAPITest {

    /**
     * Every API opened through connect, disconnected after each test so subscriptions do not carry
     * over into the next one.
     */
    private final List<AbstractAPI> connected = new ArrayList<>();
    private TestCore core;

    @BeforeEach
    void core() throws IOException {
        core = new TestCore();
    }

    @AfterEach
    void disconnect() {
        connected.forEach(AbstractAPI::disconnect);
        // LAST_POLAR_HEARTBEAT is static, so a value set by one test would otherwise change
        // isConnected in the next.
        RedisMessenger.LAST_POLAR_HEARTBEAT = 0;
    }

    private AbstractAPI connect(ConnectionType type, String... channels) throws IOException {
        // A separate instance per call lets a sender and a receiver run side by side in one test.
        AbstractAPI api = new AbstractAPI();
        api.connect(core, type, channels);
        connected.add(api);
        return api;
    }

    private static Jedis jedis() {
        String[] address = TestCore.REDIS.split(":");
        return new Jedis(address[0], Integer.parseInt(address[1]));
    }

    private static long subscribers(String channel) {
        try (Jedis jedis = jedis()) {
            // PUBSUB NUMSUB returns each channel's subscriber count as text, which is parsed for
            // comparison.
            return Long.parseLong(jedis.pubsubNumSub(channel).get(channel));
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 50 times, 100 ms apart, for about 5 seconds in all, and stops early once
        // the condition holds.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // Checked once more so that a condition still false after the last sleep fails the test.
        assertTrue(condition.getAsBoolean());
    }

    private static String channel() {
        // A random suffix gives each test its own channel, so stray messages from other runs
        // cannot reach its listeners.
        return "polar:test:" + UUID.randomUUID();
    }

    private static BlockingQueue<UUID> listen(AbstractAPI api, String channel, IncomingListenerResult result) {
        BlockingQueue<UUID> received = new LinkedBlockingQueue<>();
        api.addIncomingListener(PendingRequestResponseMessage.class, new IncomingListener<PendingRequestResponseMessage>(channel) {
            @Override
            protected IncomingListenerResult onReceive(PendingRequestResponseMessage msg) {
                received.add(msg.getUuid());
                // The caller's choice decides whether the listener stays (RETURN) or is dropped
                // after this message (REMOVE).
                return result;
            }
        });
        return received;
    }

    /** Sends on the channel, or the default one for null. */
    private static UUID send(AbstractAPI api, String channel) {
        // A random identifier lets the receiving queue be matched to this exact send; the other
        // fields are null.
        PendingRequestResponseMessage message = new PendingRequestResponseMessage(UUID.randomUUID(), null, null);
        if (channel == null) {
            api.sendMessage(message);
        } else {
            api.sendMessage(channel, message);
        }
        return message.getUuid();
    }

    @Test
    void connectAndDisconnectUseTheConfiguredRedis() throws Exception {
        AbstractAPI api = (AbstractAPI) PolarAPI.getInstance();
        // disconnect on the shared instance before any connect is refused.
        assertThrows(UnsupportedOperationException.class, api::disconnect);
        String channel = channel();
        api.connect(core, ConnectionType.LEADERBOARD, channel);
        try {
            // Subscribed on return; this Redis has no password, so no AUTH was sent.
            assertEquals(1, subscribers(channel));
            // A second connect while already connected is refused with the same exception.
            assertThrows(UnsupportedOperationException.class, () -> api.connect(core, ConnectionType.LEADERBOARD));
        } finally {
            api.disconnect();
        }
        // Disconnecting clears the client.
        assertNull(api.getClient());
        // The subscriber count on the server may lag behind the disconnect, so it is polled rather
        // than read once.
        await(() -> subscribers(channel) == 0);

        // A password in the config is sent as AUTH, which this Redis refuses: connect fails and
        // leaves the API unconnected, so it can connect again.
        Files.writeString(Client.CONFIG_PATH.toPath(), "{\"ip\": \"" + TestCore.REDIS + "\", \"password\": \"wrong\"}");
        assertThrows(IllegalStateException.class, () -> api.connect(core, ConnectionType.LEADERBOARD));
        assertNull(api.getClient());
        // A port that is not a number fails before any pool exists; that error reaches the caller.
        Files.writeString(Client.CONFIG_PATH.toPath(), "{\"ip\": \"localhost:redis\", \"password\": \"\"}");
        assertThrows(NumberFormatException.class, () -> api.connect(core, ConnectionType.LEADERBOARD));
        assertNull(api.getClient());
        // The working config is restored so that the last connect proves the API can connect again
        // after both failures.
        Files.writeString(Client.CONFIG_PATH.toPath(), "{\"ip\": \"" + TestCore.REDIS + "\", \"password\": \"\"}");
        api.connect(core, ConnectionType.LEADERBOARD);
        api.disconnect();
    }

    @Test
    void listenersGetMessagesOfTheirChannelUntilRemovedOrExpired() throws Exception {
        String named = channel();
        AbstractAPI sender = connect(ConnectionType.LEADERBOARD);
        AbstractAPI receiver = connect(ConnectionType.SYSTEM, named);
        // The "-" listener is expected to receive messages from both the default and the named
        // channel, as the assertions below check.
        BlockingQueue<UUID> all = listen(receiver, "-", IncomingListenerResult.RETURN);
        // The "POLAR" listener is expected to see only the message sent without a channel.
        BlockingQueue<UUID> onDefault = listen(receiver, "POLAR", IncomingListenerResult.RETURN);
        // REMOVE drops this listener after its first message, so the third send must not reach it.
        BlockingQueue<UUID> once = listen(receiver, named, IncomingListenerResult.REMOVE);
        CountDownLatch expired = new CountDownLatch(1);
        // Built with 0L, this listener is expected to expire within the 5-second wait at the end,
        // and expiry calls onExpire.
        receiver.addIncomingListener(PendingRequestResponseMessage.class, new IncomingListener<PendingRequestResponseMessage>(0L) {
            @Override
            protected IncomingListenerResult onReceive(PendingRequestResponseMessage msg) {
                return IncomingListenerResult.RETURN;
            }

            @Override
            protected void onExpire() {
                expired.countDown();
            }
        });

        // A null channel makes send use the default channel.
        UUID first = send(sender, null);
        assertEquals(first, all.poll(5, SECONDS));
        assertEquals(first, onDefault.poll(5, SECONDS));
        UUID second = send(sender, named);
        assertEquals(second, all.poll(5, SECONDS));
        assertEquals(second, once.poll(5, SECONDS));
        UUID third = send(sender, named);
        assertEquals(third, all.poll(5, SECONDS));
        // A short timed poll shows absence: no second message for the removed listener within 100
        // ms.
        assertNull(once.poll(100, MILLISECONDS));
        // A poll without a timeout checks that nothing from the named sends reached the
        // default-channel listener; by this point those messages have already been delivered
        // elsewhere.
        assertNull(onDefault.poll());
        assertTrue(expired.await(5, SECONDS));
    }

    @Test
    void channelsCanBeRegisteredAndUnregisteredWhileConnected() throws Exception {
        String named = channel();
        AbstractAPI sender = connect(ConnectionType.LEADERBOARD);
        AbstractAPI receiver = connect(ConnectionType.SYSTEM);
        // The listener is added before the channel is subscribed; it can only receive once
        // registerRedisChannels has subscribed.
        BlockingQueue<UUID> received = listen(receiver, named, IncomingListenerResult.RETURN);
        receiver.registerRedisChannels(named);
        // The subscription completes at the server after the call returns, so the count is polled
        // before sending.
        await(() -> subscribers(named) == 1);
        assertEquals(send(sender, named), received.poll(5, SECONDS));
        receiver.unregisterRedisChannels(named);
        // Unregistering must take the subscriber count back to zero.
        await(() -> subscribers(named) == 0);
    }

    @Test
    void isConnectedFollowsTheHeartbeatExceptForTheSystem() throws Exception {
        AbstractAPI system = connect(ConnectionType.SYSTEM);
        AbstractAPI service = connect(ConnectionType.LEADERBOARD);
        // Reset after connecting, so that a heartbeat seen during connect does not count.
        RedisMessenger.LAST_POLAR_HEARTBEAT = 0;
        assertFalse(service.isConnected());
        try (Jedis jedis = jedis()) {
            // A raw publish on polar:heartbeat is enough to refresh the timestamp the service
            // reads.
            jedis.publish("polar:heartbeat", "beat");
        }
        await(service::isConnected);
        // A timestamp 3 seconds old makes the service report not connected, while the SYSTEM-type
        // API still reports connected.
        RedisMessenger.LAST_POLAR_HEARTBEAT = System.currentTimeMillis() - 3000;
        assertFalse(service.isConnected());
        assertTrue(system.isConnected());
    }

    @Test
    void playerQuitIsHandledOnTheMemberMessagesThread() throws Exception {
        AbstractAPI sender = connect(ConnectionType.LEADERBOARD);
        AbstractAPI receiver = connect(ConnectionType.SYSTEM);
        BlockingQueue<Thread> threads = new LinkedBlockingQueue<>();
        BlockingQueue<MessageMemberQuit> received = new LinkedBlockingQueue<>();
        receiver.addIncomingListener(MessageMemberQuit.class, new IncomingListener<MessageMemberQuit>() {
            @Override
            protected IncomingListenerResult onReceive(MessageMemberQuit msg) {
                threads.add(Thread.currentThread());
                received.add(msg);
                return IncomingListenerResult.RETURN;
            }
        });
        UUID uuid = UUID.randomUUID();
        UUID proxy = UUID.randomUUID();
        // Published by one API and handled by the other through Redis.
        sender.sendPlayerQuit(uuid, "Steve", proxy);
        MessageMemberQuit quit = received.poll(5, SECONDS);
        assertEquals(List.of(uuid, "Steve", proxy), List.of(quit.getUuid(), quit.getName(), quit.getProxyId()));
        Thread thread = threads.poll();
        assertEquals("polar-member-messages", thread.getName());
        // Submitting a task to the same single-thread executor returns its one thread; identity,
        // not just the name, proves the listener ran on that thread.
        assertSame(PolarThread.EXECUTOR_MEMBER_MESSAGES.submit(Thread::currentThread).get(5, SECONDS), thread);
    }

    @Test
    void customReceiverGetsRawJsonSentThroughTheClient() throws Exception {
        String named = channel();
        AbstractAPI sender = connect(ConnectionType.LEADERBOARD);
        AbstractAPI receiver = connect(ConnectionType.SYSTEM, named);
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Setting a receiver takes over delivery: it gets the decoded message together with the
        // channel it came on.
        receiver.setMessageReceiver((message, channel) -> received.add(channel + " " + ((MessageMemberQuit) message).getName()));
        // Raw JSON with type and data is sent without any message class; the type memberQuit
        // decodes to MessageMemberQuit.
        sender.getClient().sendMessage(named, "{\"type\": \"memberQuit\", \"data\": {\"name\": \"Alex\"}}");
        assertEquals(named + " Alex", received.poll(5, SECONDS));
        // An empty channel sends on the default one, which the receiver sees as "polar".
        sender.getClient().sendMessage("", "{\"type\": \"memberQuit\", \"data\": {\"name\": \"Bob\"}}");
        assertEquals("polar Bob", received.poll(5, SECONDS));
        // The pool still hands out working connections after these sends.
        try (Jedis jedis = sender.getClient().getJedisPool().getResource()) {
            assertEquals("PONG", jedis.ping());
        }
    }

    @Test
    void requestCompletesWithTheDataOfItsResponse() throws Exception {
        String channel = channel();
        AbstractAPI service = connect(ConnectionType.LEADERBOARD);
        AbstractAPI system = connect(ConnectionType.SYSTEM, channel);
        // Wired as the leaderboard service wires it: responses go to a handler over the client.
        RequestHandler handler = new RequestHandler(service.getClient());
        service.addIncomingListener(PendingRequestResponseMessage.class, new IncomingListener<PendingRequestResponseMessage>() {
            @Override
            protected IncomingListenerResult onReceive(PendingRequestResponseMessage msg) {
                handler.handlePendingRequestResponse(msg);
                return IncomingListenerResult.RETURN;
            }
        });
        // Answers are used in order: first a valid int array, then a string that cannot become an
        // int[].
        BlockingQueue<String> answers = new LinkedBlockingQueue<>(List.of("[3, 1, 2]", "\"not numbers\""));
        system.addIncomingListener(MessageLeaderboardRequest.class, new IncomingListener<MessageLeaderboardRequest>(channel) {
            @Override
            protected IncomingListenerResult onReceive(MessageLeaderboardRequest msg) {
                // Replies on the default channel with the request's identifier, which the handler
                // uses to find the pending future.
                system.sendMessage(new PendingRequestResponseMessage(msg.getIdentifier(), null, JsonParser.parseString(answers.poll())));
                return IncomingListenerResult.RETURN;
            }
        });
        // Sent to the channel the system listens on; the future completes when a response carrying
        // its identifier arrives.
        RequestDataFuture<int[]> future = handler.sendDataRequest(channel, null, new MessageLeaderboardRequest(), int[].class);
        assertArrayEquals(new int[] {3, 1, 2}, future.get(5, SECONDS));
        // Data that Gson cannot read as the expected class fails the future.
        RequestDataFuture<int[]> unreadable = handler.sendDataRequest(channel, null, new MessageLeaderboardRequest(), int[].class);
        assertThrows(ExecutionException.class, () -> unreadable.get(5, SECONDS));
        // Both the successful request and the failed one have left the pending map.
        assertEquals(0, handler.getPending().size());
    }

    @Test
    void messagesTravelAsTypeAndDataOnPolar() throws Exception {
        BlockingQueue<String> raw = new LinkedBlockingQueue<>();
        // Released on the SUBSCRIBE confirmation, so the message is not published before this
        // subscriber can receive it.
        CountDownLatch live = new CountDownLatch(1);
        JedisPubSub subscription = new JedisPubSub() {
            @Override
            public void onSubscribe(String channel, int subscribedChannels) {
                live.countDown();
            }

            @Override
            public void onMessage(String channel, String message) {
                raw.add(message);
            }
        };
        Thread subscriber = new Thread(() -> {
            try (Jedis jedis = jedis()) {
                // subscribe blocks until unsubscribe is called, which is why it runs on its own
                // thread.
                jedis.subscribe(subscription, "polar");
            }
        });
        subscriber.start();
        try {
            assertTrue(live.await(5, SECONDS));
            UUID uuid = UUID.randomUUID();
            connect(ConnectionType.LEADERBOARD).sendMessage(new MessageMemberQuit(uuid, "Steve", null));
            // Compared as parsed trees, so key order and spacing do not matter; the null proxy id
            // must be absent from data.
            assertEquals(JsonParser.parseString("{\"type\": \"memberQuit\", \"data\": {\"uuid\": \"" + uuid + "\", \"name\": \"Steve\"}}"),
                    JsonParser.parseString(raw.poll(5, SECONDS)));
        } finally {
            subscription.unsubscribe();
            // Waits up to 5 seconds for the subscriber thread to end after the unsubscribe.
            subscriber.join(5000);
        }
    }

    @Test
    void textThatDoesNotDecodeIsLoggedAndSkipped() throws Exception {
        List<String> log = new CopyOnWriteArrayList<>();
        // A dynamic proxy records each PolarLogging call as the method name plus its first
        // argument, without a real logger.
        PolarLogging logging = (PolarLogging) Proxy.newProxyInstance(PolarLogging.class.getClassLoader(),
                new Class<?>[] {PolarLogging.class}, (proxy, method, args) -> {
                    log.add(method.getName() + ": " + args[0]);
                    return null;
                });
        // Replaced before connect so that the API logs through the recording logger.
        core = new TestCore() {
            @Override
            public PolarLogger getPolarLogger() {
                return new PolarLogger(logging);
            }
        };
        AbstractAPI api = connect(ConnectionType.SYSTEM);
        BlockingQueue<String> names = new LinkedBlockingQueue<>();
        api.addIncomingListener(MessageMemberQuit.class, new IncomingListener<MessageMemberQuit>() {
            @Override
            protected IncomingListenerResult onReceive(MessageMemberQuit msg) {
                names.add(msg.getName());
                return IncomingListenerResult.RETURN;
            }
        });
        try (Jedis jedis = jedis()) {
            // Text that is not JSON and an unknown type should each produce one warning and be
            // dropped, while the valid third message still reaches the listener.
            jedis.publish("polar", "not json");
            jedis.publish("polar", "{\"type\": \"unknown\", \"data\": {}}");
            jedis.publish("polar", "{\"type\": \"memberQuit\", \"data\": {\"name\": \"Alex\"}}");
        }
        assertEquals("Alex", names.poll(5, SECONDS));
        // Exactly two warnings, one for each bad message.
        assertEquals(2, log.stream().filter(line -> line.startsWith("warn: ")).count());
        // Connecting logs the Redis address at info level.
        assertTrue(log.contains("info: Establishing connection... " + TestCore.REDIS));
    }
}
