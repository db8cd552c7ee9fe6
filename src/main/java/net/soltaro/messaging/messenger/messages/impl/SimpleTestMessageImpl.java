/*
 * Message carrying one string under the JSON key "message", encoded as a one-key object and
 * decoded with that key required.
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
import net.soltaro.messaging.messenger.messages.SimpleTestMessage;

@Getter
@Setter
@NoArgsConstructor
public class SimpleTestMessageImpl extends AbstractMessage implements SimpleTestMessage {

    /**
     * Null until set by the constructor, the setter or decodeContent.
     */
    private String message;

    public SimpleTestMessageImpl(UUID id, String message) {
        super(id);
        this.message = message;
    }

    @Override
    public String asEncodedString() {
        // For message "hi" the content is {"message":"hi"}.
        return MessagingService.encodeMessageAsString(this,
                JsonBuilder
                        .object()
                        .add("message", message)
                        .build());
    }

    @Override
    public void decodeContent(JsonElement content) {
        // Any non-object content, such as a bare string, fails with IllegalArgumentException.
        Preconditions.checkArgument(content.isJsonObject());

        JsonObject contentObj = content.getAsJsonObject();

        // A missing key throws IllegalStateException and leaves message unchanged.
        JsonElement messageEle = contentObj.get("message"); ensureElement(content, messageEle, "message");
        setMessage(messageEle.getAsString());
    }

}
