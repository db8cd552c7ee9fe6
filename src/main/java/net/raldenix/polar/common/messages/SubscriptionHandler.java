package net.raldenix.polar.common.messages;

/**
 * Subscribes and unsubscribes Redis channels at run time.
 */
public interface SubscriptionHandler {

    void registerRedisChannels(String... channels);

    void unregisterRedisChannels(String... channels);

}
