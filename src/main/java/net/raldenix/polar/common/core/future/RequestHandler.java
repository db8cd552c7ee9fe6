/*
 * Correlates requests with their responses. sendDataRequest stamps each request with a random
 * UUID, stores a pending entry holding a future, and then sends the request;
 * handlePendingRequestResponse looks the UUID up and hands the user and data to that entry.
 * Unanswered entries drop out after one minute.
 */
package net.raldenix.polar.common.core.future;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.raldenix.polar.common.messages.Message;
import net.raldenix.polar.common.messages.MessageSender;
import net.raldenix.polar.common.messages.PendingRequestResponseMessage;
import net.raldenix.polar.common.messages.RequestMessage;

/**
 * A request handler sends data requests through its sender and handles the responses to them.
 */

public class RequestHandler {

    /**
     * Entries expire one minute after being put, so a response arriving later finds nothing and is
     * ignored.
     */
    private final Cache<UUID, PendingRequest<?, ?>> pending = CacheBuilder.newBuilder().expireAfterWrite(1, TimeUnit.MINUTES).build();
    private final MessageSender sender;

    public RequestHandler(MessageSender sender) {
        this.sender = sender;
    }

    public void handlePendingRequestResponse(PendingRequestResponseMessage message) {
        UUID uuid = message.getUuid();
        final PendingRequest<?, ?> pending = this.pending.getIfPresent(uuid);
        if (pending != null) {
            // The entry is invalidated before handling, so a repeated response with the same UUID
            // is not delivered again.
            this.pending.invalidate(uuid);
            pending.handleIncoming(message.getUser(), message.getData());
        }
    }

    public <T, M extends RequestMessage> RequestDataFuture<T> sendDataRequest(UUID user, M message, Class<T> expectedClass) {
        return this.sendDataRequest("", user, message, expectedClass);
    }

    public <T, M extends RequestMessage> RequestDataFuture<T> sendDataRequest(String channel, UUID user, M message, Class<T> expectedClass) {
        UUID uuid = UUID.randomUUID();
        message.setIdentifier(uuid);
        RequestDataFuture<T> future = new RequestDataFuture<>(this, user, uuid, expectedClass);
        PendingRequest<T, M> pendingRequest = new PendingRequest<>(message, future);
        // The entry is stored before sending, so a response that arrives quickly already finds its
        // pending entry.
        this.pending.put(uuid, pendingRequest);
        this.sender.sendMessage(channel, (Message) message);
        return future;
    }

    public Cache<UUID, PendingRequest<?, ?>> getPending() {
        return pending;
    }

    public MessageSender getSender() {
        return sender;
    }

}
