/*
 * Sends and receives network messages over Redis pub/sub. connect builds the JedisPool, then
 * starts a thread for the blocking subscribe call and waits until the first channel confirms. Each
 * send borrows a pooled connection to publish one text. Incoming text arrives on the subscriber
 * thread in Subscription.onMessage, which decodes it through the MessagingRegister and hands it to
 * the receiver. connect must run first, since the pool and the subscription exist only from then
 * on.
 */
package net.raldenix.polar.common.messages.redis;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.raldenix.polar.common.ConnectionType;
import net.raldenix.polar.common.PolarCore;
import net.raldenix.polar.common.messages.Message;
import net.raldenix.polar.common.messages.MessageReceiver;
import net.raldenix.polar.common.messages.MessagingRegister;
import net.raldenix.polar.common.messages.Messenger;
import net.raldenix.polar.common.messages.SubscriptionHandler;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisPubSub;
import redis.clients.jedis.Protocol;

/**
 * Carries messages over Redis pub/sub as {"type": id, "data": message}, where id comes from the
 * MessagingRegister and data is the Gson tree of the message.
 */
public class RedisMessenger implements Messenger, SubscriptionHandler {

    public static final String CHANNEL = "polar";
    public static final String HEARTBEAT_CHANNEL = "polar:heartbeat";
    public static final Gson GSON = new Gson();

    /**
     * Time in ms of the last heartbeat of the system; 0 means none yet.
     */
    public static volatile long LAST_POLAR_HEARTBEAT = 0;

    private final PolarCore core;
    private final MessageReceiver receiver;
    /**
     * Released by the first onSubscribe or, if subscribe ends or fails first, by the thread's
     * finally, so connect never waits out the full timeout for a thread that has already died.
     */
    private final CountDownLatch subscribed = new CountDownLatch(1);
    private final Subscription subscription = new Subscription();

    private JedisPool jedisPool;

    public RedisMessenger(PolarCore core, MessageReceiver receiver) {
        this.core = core;
        this.receiver = receiver;
    }

    /**
     * ip is "host" or "host:port", with 6379 as the default port. An empty password means no AUTH.
     */
    @Override
    public void connect(String ip, String password, ConnectionType type, String... extraChannels) {
        String[] address = ip.split(":");
        // Example: "host:6380" gives host and port 6380, while "host" alone gives port 6379.
        int port = address.length > 1 ? Integer.parseInt(address[1]) : Protocol.DEFAULT_PORT;
        if (password.isEmpty()) {
            jedisPool = new JedisPool(new JedisPoolConfig(), address[0], port);
        } else {
            jedisPool = new JedisPool(new JedisPoolConfig(), address[0], port, Protocol.DEFAULT_TIMEOUT, password);
        }
        List<String> channels = new ArrayList<>();
        channels.add(CHANNEL);
        channels.addAll(Arrays.asList(extraChannels));
        // The system sends the heartbeat, so only the other connection types listen for it.
        if (type != ConnectionType.SYSTEM) {
            channels.add(HEARTBEAT_CHANNEL);
        }
        // subscribe blocks until every channel is unsubscribed. The thread inherits the caller's
        // daemon status, so one started from main keeps the program alive.
        new Thread(() -> {
            try (Jedis jedis = jedisPool.getResource()) {
                jedis.subscribe(subscription, channels.toArray(new String[0]));
            } catch (Exception e) {
                core.getPolarLogger().warn("Redis subscription ended", e);
            } finally {
                subscribed.countDown();
            }
        }, "polar-redis-subscriber").start();
        try {
            // The result of await is ignored; the isSubscribed check below decides, so a timeout
            // and an early failure both end in the exception.
            subscribed.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (!subscription.isSubscribed()) {
            throw new IllegalStateException("Could not subscribe to Redis at " + ip);
        }
    }

    @Override
    public void sendMessage(Message message) {
        sendMessage(message, CHANNEL);
    }

    @Override
    public void sendMessage(Message message, String channel) {
        JsonObject json = new JsonObject();
        // An unregistered message class throws here, before anything is published.
        json.addProperty("type", MessagingRegister.getId(message));
        json.add("data", GSON.toJsonTree(message));
        publish(channel, json.toString());
        // The receiver is told only after publish returns. A client subscribed to the same channel
        // also gets its own message back through onMessage.
        receiver.onMessageSend(message);
    }

    /**
     * Publishes the text as it is; an empty channel means the default channel.
     */
    @Override
    public void sendRawJsonMessage(String json, String channel) {
        publish(channel.isEmpty() ? CHANNEL : channel, json);
    }

    private void publish(String channel, String text) {
        // Each publish borrows a pooled connection and returns it when the try ends; the
        // subscriber's connection stays busy inside subscribe.
        try (Jedis jedis = jedisPool.getResource()) {
            jedis.publish(channel, text);
        }
    }

    @Override
    public void registerRedisChannels(String... channels) {
        subscription.subscribe(channels);
    }

    @Override
    public void unregisterRedisChannels(String... channels) {
        subscription.unsubscribe(channels);
    }

    @Override
    public SubscriptionHandler getSubscriptionHandler() {
        return this;
    }

    @Override
    public JedisPool getJedisPool() {
        return jedisPool;
    }

    /**
     * Also closes a messenger whose connect failed before it built the pool.
     */
    @Override
    public void close() {
        if (subscription.isSubscribed()) {
            // With no arguments this drops every channel, which lets subscribe return and the
            // subscriber thread finish.
            subscription.unsubscribe();
        }
        if (jedisPool != null) {
            jedisPool.destroy();
        }
    }

    private class Subscription extends JedisPubSub {

        @Override
        public void onSubscribe(String channel, int subscribedChannels) {
            subscribed.countDown();
        }

        /**
         * A heartbeat only records its time. Other text is decoded to its message class and
         * handed to the receiver; text that does not decode is logged and skipped.
         */
        @Override
        public void onMessage(String channel, String text) {
            if (channel.equals(HEARTBEAT_CHANNEL)) {
                // The payload is ignored; the local arrival time goes into the static field shared
                // by all messengers.
                LAST_POLAR_HEARTBEAT = System.currentTimeMillis();
                return;
            }
            Message message;
            try {
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                // Text that is not an object, a missing type key or an unknown type id each throws
                // a RuntimeException, which is caught below.
                message = GSON.fromJson(json.get("data"), MessagingRegister.getMessageClass(json.get("type").getAsString()));
            } catch (RuntimeException e) {
                core.getPolarLogger().warn("Skipped a message on " + channel + " that does not decode: " + text, e);
                return;
            }
            // This runs on the subscriber thread outside the try, so no further message is read
            // until it returns, and an exception from it is not caught here.
            receiver.receive(message, channel);
        }
    }

}
