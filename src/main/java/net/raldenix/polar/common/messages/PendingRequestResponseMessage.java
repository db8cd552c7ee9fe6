package net.raldenix.polar.common.messages;

import com.google.gson.JsonElement;

import java.util.UUID;

/**
 * Answers a RequestMessage: uuid is the identifier of the request, data the data asked for.
 */
public class PendingRequestResponseMessage extends Message {

    private final UUID uuid;
    private final UUID user;
    private final JsonElement data;

    public PendingRequestResponseMessage(UUID uuid, UUID user, JsonElement data) {
        this.uuid = uuid;
        this.user = user;
        this.data = data;
    }

    public UUID getUuid() {
        return uuid;
    }

    public UUID getUser() {
        return user;
    }

    public JsonElement getData() {
        return data;
    }

}
