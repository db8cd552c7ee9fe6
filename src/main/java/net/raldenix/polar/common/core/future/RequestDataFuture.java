package net.raldenix.polar.common.core.future;

import com.google.gson.JsonElement;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.raldenix.polar.common.messages.redis.RedisMessenger;

/**
 * Completes with the data of the response to a request, read by Gson as the expected class.
 */
public class RequestDataFuture<T> extends CompletableFuture<T> {

    private final RequestHandler handler;
    private final UUID user;
    private final UUID uuid;
    private final Class<T> expectedClass;

    public RequestDataFuture(RequestHandler handler, UUID user, UUID uuid, Class<T> expectedClass) {
        this.handler = handler;
        this.user = user;
        this.uuid = uuid;
        this.expectedClass = expectedClass;
    }

    /**
     * Data that Gson cannot read as the expected class completes the future exceptionally.
     */
    public void completeWithData(JsonElement data) {
        try {
            complete(RedisMessenger.GSON.fromJson(data, expectedClass));
        } catch (RuntimeException e) {
            completeExceptionally(e);
        }
    }

}
