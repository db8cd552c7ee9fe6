/*
 * Builds the internal messaging service from Redis connection settings. getInstance wraps the
 * given API in a MessagingService and gives it an inner provider as its source of messengers. The
 * provider's obtain creates a RedisMessenger bound to the consumer it receives and connects it
 * with this factory's host, password and subscribe flag, so the connection is opened in obtain and
 * not when the factory is built.
 */
package net.soltaro.messaging.messenger;

import lombok.NonNull;

import net.soltaro.messaging.CraftiMessageAPI;
import net.soltaro.messaging.messenger.interfaces.IncomingMessageConsumer;
import net.soltaro.messaging.messenger.interfaces.InternalMessagingService;
import net.soltaro.messaging.messenger.interfaces.Messenger;
import net.soltaro.messaging.messenger.interfaces.MessengerProvider;
import net.soltaro.messaging.messenger.redis.RedisMessenger;

public class MessagingFactory {

    private final String host, password;
    private final boolean subscribe;

    public MessagingFactory(String host, String password) {
        // Subscribing defaults to on.
        this(host, password, true);
    }

    public MessagingFactory(String host, String password, boolean subscribe) {
        this.host = host;
        this.password = password;
        this.subscribe = subscribe;
    }

    public final InternalMessagingService getInstance(CraftiMessageAPI api){
        return new MessagingService(new RedisMessengerProvider(), api);
    }

    /**
     * Inner rather than static, so obtain can read the enclosing factory's host, password and
     * subscribe fields.
     */
    private class RedisMessengerProvider implements MessengerProvider {

        @Override
        @NonNull
        public String getName() {
            return "Redis";
        }

        @Override
        @NonNull
        public Messenger obtain(@NonNull IncomingMessageConsumer incomingMessageConsumer) {
            RedisMessenger redis = new RedisMessenger(incomingMessageConsumer);
            redis.connect(host, password, subscribe);
            return redis;
        }
    }
}
