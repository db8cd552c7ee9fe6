/*
 * Pairs a sent request with the future that waits for its answer; handleIncoming passes the
 * response data on, and RequestDataFuture reads that data as the expected class.
 */
package net.raldenix.polar.common.core.future;

import com.google.gson.JsonElement;

import java.util.UUID;

import net.raldenix.polar.common.messages.RequestMessage;

/**
 * A request that was sent and waits for its response.
 */
public class PendingRequest<T, M extends RequestMessage> {

    private final M message;
    private final RequestDataFuture<T> future;

    public PendingRequest(M message, RequestDataFuture<T> future) {
        this.message = message;
        this.future = future;
    }

    public void handleIncoming(UUID user, JsonElement data) {
        future.completeWithData(data);
    }

}
