/*
 * Message with two strings, messageType and content, encoded under JSON keys of the same names and
 * both required when decoding.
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
import net.soltaro.messaging.messenger.messages.MinigameLobbyNotifyMessage;

@Getter
@Setter
@NoArgsConstructor
public class MinigameLobbyNotifyMessageImpl extends AbstractMessage implements MinigameLobbyNotifyMessage {

    /**
     * A payload value of its own, separate from the registry type name that getType returns.
     */
    private String messageType;
    private String content;

    public MinigameLobbyNotifyMessageImpl(UUID id, String messageType, String content) {
        super(id);
        this.messageType = messageType;
        this.content = content;
    }

    @Override
    public String asEncodedString() {
        // For messageType "start" and content "lobby open" the content object is
        // {"messageType":"start","content":"lobby open"}.
        return MessagingService.encodeMessageAsString(this,
                JsonBuilder
                        .object()
                        .add("messageType", messageType)
                        .add("content", content)
                        .build()
        );
    }

    @Override
    public void decodeContent(JsonElement content) {
        // Here content is the JsonElement parameter, which shadows the content field; the field is
        // written only through setContent below.
        Preconditions.checkArgument(content.isJsonObject());

        JsonObject contentObj = content.getAsJsonObject();

        JsonElement messageTypeEle = contentObj.get("messageType"); ensureElement(content, messageTypeEle, "messageType");
        setMessageType(messageTypeEle.getAsString());

        // Read after messageType, so a missing "content" key throws with messageType already set.
        JsonElement contentEle = contentObj.get("content"); ensureElement(content, contentEle, "content");
        setContent(contentEle.getAsString());
    }

}
