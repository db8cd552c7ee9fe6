/*
 * Sends and receives messages over one Redis pub/sub channel through Jedis. connect must run
 * before sendOutgoingMessage or close, because it parses the address and creates the shared
 * JedisPool. When subscribing, connect also starts a thread running PubSubListener. Each send
 * borrows a pooled connection to publish. Incoming messages reach Subscription.onMessage, which
 * passes the raw string to the IncomingMessageConsumer.
 */
package net.soltaro.messaging.messenger.redis;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.JedisPubSub;
import redis.clients.jedis.Protocol;
import redis.clients.jedis.exceptions.JedisConnectionException;
import net.soltaro.messaging.logger.JartexLevel;
import net.soltaro.messaging.logger.JartexLogger;
import net.soltaro.messaging.messenger.interfaces.IncomingMessageConsumer;
import net.soltaro.messaging.messenger.interfaces.Messenger;
import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

public class RedisMessenger implements Messenger {

    /**
     * The flag is static and mutable, so it switches send logging for every instance in the
     * process at once.
     */
    public static boolean DEBUG = false;

    private static final String CHANNEL = "craftimessage:main";

    private final IncomingMessageConsumer consumer;
    /**
     * Single thread, used here only to retry the subscription 5 seconds after a connection
     * failure. close shuts it down.
     */
    final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);

    private JedisPool jedisPool;

    private PubSubListener psl = null;

    public RedisMessenger(IncomingMessageConsumer consumer) {
        this.consumer = consumer;
    }

    public void connect(String address, String password) {
        connect(address, password, true);
    }

    public void connect(String address, String password, boolean subscribe) {
        String host;
        int port;

        // For example, "localhost:6380" gives host localhost and port 6380, while "localhost"
        // alone uses Protocol.DEFAULT_PORT. A non-numeric port makes Integer.parseInt throw
        // NumberFormatException.
        String[] addressSplit = address.split(":");
        host = addressSplit[0];
        port = addressSplit.length > 1 ?
                Integer.parseInt(addressSplit[1]) : Protocol.DEFAULT_PORT;

        // password must not be null, since equals is called on it. An empty one picks the
        // constructor without a password; otherwise a timeout argument of 0 and the password are
        // passed.
        if (password.equals("")) {
            jedisPool = new JedisPool(new JedisPoolConfig(), host, port);
        } else {
            jedisPool = new JedisPool(new JedisPoolConfig(), host, port, 0, password);
        }
        // When subscribe is false, this instance only publishes; psl stays null and close skips
        // unsubscribing.
        if (subscribe) {
            psl = new PubSubListener();
            new Thread(psl, "craftimessaging-redis-sub-thread").start();
        }
    }

    @Override
    public void sendOutgoingMessage(OutgoingMessage outgoingMessage) {
        // Encoding happens outside the try below, so an exception from asEncodedString reaches the
        // caller instead of being printed.
        String encoded = outgoingMessage.asEncodedString();

        if (DEBUG) {
            System.out.println("[Messaging] Sending " + outgoingMessage.getType() + " message with id: " + outgoingMessage.getId() + " and encoded: " + encoded);
        }

        // try-with-resources returns the connection to the pool. Any failure, including one from
        // getResource, is only printed, so the caller is not told the publish failed.
        try (Jedis jedis = jedisPool.getResource()) {
            jedis.publish(CHANNEL, encoded);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        // Stopping the executor first keeps a pending five-second retry from firing against the
        // pool destroyed below.
        executor.shutdownNow();
        if (psl != null) {
            // The subscription may not be live yet, or its connection may already be gone.
            try {
                psl.unsubscribe();
            } catch (JedisConnectionException ignored) {}
        }
        jedisPool.destroy();
    }

    /**
     * Runs the blocking jedis.subscribe, which returns only once the subscription ends.
     */
    class PubSubListener implements Runnable {

        private PubSubListener() {}

        /**
         * Written on the subscriber thread and read by unsubscribe from the closing thread. It
         * stays null until run first creates a Subscription.
         */
        private Subscription sub;

        @Override
        public void run() {
            // Set when subscribe throws after a connection was obtained. run then calls itself
            // again once that connection is back in the pool.
            boolean broken = false;
            try (Jedis jedis = jedisPool.getResource()) {
                try {
                    sub = new Subscription(RedisMessenger.this);
                    jedis.subscribe(sub, CHANNEL);
                } catch (Exception e) {
                    JartexLogger.log(JartexLevel.INFO, "PubSub error, attempting to recover.");
                    e.printStackTrace();
                    try {
                        sub.unsubscribe();
                    } catch (Exception ignored){}
                    broken = true;
                }
            } catch (JedisConnectionException e) {
                JartexLogger.log(JartexLevel.INFO, "PubSub error, attempting to recover in 5 secs.");
                executor.schedule(this, 5, TimeUnit.SECONDS);
            }
            if (broken) {
                run();
            }
        }

        /**
         * Ending the subscription makes the blocking jedis.subscribe return normally, so run
         * finishes without retrying.
         */
        public void unsubscribe() {
            if (sub != null) {
                sub.unsubscribe();
            }
        }
    }


    private class Subscription extends JedisPubSub {
        private final RedisMessenger parent;
        private Subscription(RedisMessenger parent) {
            this.parent = parent;
        }
        @Override
        public void onMessage(String channel, String msg) {
            // Messages from any other channel are dropped, and the name comparison ignores case.
            if (!channel.equalsIgnoreCase(CHANNEL)) {
                return;
            }
            // Catching here keeps a failing message from escaping jedis.subscribe, which would end
            // the subscription and trigger a resubscribe.
            try {
                this.parent.consumer.consumeIncomingMessageAsString(msg);
            } catch (Exception ex) {
                JartexLogger.log(JartexLevel.INFO, "Error consuming incoming message.");
                ex.printStackTrace();
            }
        }
    }

}
