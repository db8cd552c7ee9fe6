/*
 * Message carrying one debug string, written to and read from a JSON object under the key "debug".
 */
package net.soltaro.messaging.messenger.messages.impl;

import com.google.common.base.Preconditions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import net.soltaro.messaging.gson.JsonBuilder;
import net.soltaro.messaging.messenger.MessagingService;
import net.soltaro.messaging.messenger.messages.DebugMessage;

@Getter
@Setter
@NoArgsConstructor
public class DebugMessageImpl extends AbstractMessage implements DebugMessage {

    private String debugMessage;

    public DebugMessageImpl(UUID id, String debugMessage) {
        super(id);
        this.debugMessage = debugMessage;
    }

    @Override
    public String asEncodedString() {
        // For debugMessage "ping" the content passed with this instance is {"debug":"ping"}.
        return MessagingService.encodeMessageAsString(this,
                JsonBuilder
                        .object()
                        .add("debug", debugMessage)
                        .build());
    }

    @Override
    public void decodeContent(JsonElement content) {
        // Non-object content fails with IllegalArgumentException before any field is read.
        Preconditions.checkArgument(content.isJsonObject());

        JsonObject contentObj = content.getAsJsonObject();

        // A missing "debug" key throws IllegalStateException and leaves debugMessage unchanged;
        // the check must come before getAsString, which would otherwise be called on a null.
        JsonElement debugEle = contentObj.get("debug"); ensureElement(content, debugEle, "debug");
        setDebugMessage(debugEle.getAsString());
    }

}
