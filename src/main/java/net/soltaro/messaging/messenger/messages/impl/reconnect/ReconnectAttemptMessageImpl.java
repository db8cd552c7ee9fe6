/*
 * Wraps a server identifier as a message. asEncodedString puts it in a JSON object under "server"
 * and passes that to MessagingService.encodeMessageAsString, and decodeContent reads the same
 * field back through setServerIdentifier.
 */
package net.soltaro.messaging.messenger.messages.impl.reconnect;

import com.google.common.base.Preconditions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import net.soltaro.messaging.gson.JsonBuilder;
import net.soltaro.messaging.messenger.MessagingService;
import net.soltaro.messaging.messenger.messages.impl.AbstractMessage;
import net.soltaro.messaging.messenger.messages.reconnect.ReconnectAttemptMessage;

public class ReconnectAttemptMessageImpl extends AbstractMessage implements ReconnectAttemptMessage {

    private String serverIdentifier;

    public ReconnectAttemptMessageImpl(UUID id, String serverIdentifier) {
        super(id);
        this.serverIdentifier = serverIdentifier;
    }

    @Override
    public String asEncodedString() {
        return MessagingService.encodeMessageAsString(this, JsonBuilder.object()
                .add("server", serverIdentifier)
                .build()
        );
    }

    @Override
    public void decodeContent(JsonElement content) {
        // Content that is not a JSON object fails here with IllegalArgumentException, before any
        // field is read.
        Preconditions.checkArgument(content.isJsonObject());

        JsonObject jsonObject = content.getAsJsonObject();

        JsonElement server = jsonObject.get("server");
        ensureElement(content, server, "server");
        setServerIdentifier(server.getAsString());
    }

    @Override
    public String getServerIdentifier() {
        return serverIdentifier;
    }

    public void setServerIdentifier(String serverIdentifier) {
        this.serverIdentifier = serverIdentifier;
    }

    /**
     * Leaves serverIdentifier null until decodeContent or setServerIdentifier fills it.
     */
    public ReconnectAttemptMessageImpl() {
    }

}
