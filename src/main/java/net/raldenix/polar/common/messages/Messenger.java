package net.raldenix.polar.common.messages;

import net.raldenix.polar.common.ConnectionType;

import redis.clients.jedis.JedisPool;

/**
 * Carries messages over the network.
 */
public interface Messenger {

    /**
     * Returns once the subscription to the default channel and the extra channels is live.
     */
    void connect(String ip, String password, ConnectionType type, String... extraChannels);

    /**
     * Sends on the default channel.
     */
    void sendMessage(Message message);

    void sendMessage(Message message, String channel);

    void sendRawJsonMessage(String json, String channel);

    SubscriptionHandler getSubscriptionHandler();

    JedisPool getJedisPool();

    void close();

}
