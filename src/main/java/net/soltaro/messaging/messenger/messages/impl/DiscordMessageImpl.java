/*
 * Message naming a Discord channel, a StringArray of message text and an embedded flag, encoded as
 * a JSON object with keys "channel", "message" and "embedded" and decoded back from the same keys.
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
import net.soltaro.messaging.gson.types.StringArray;
import net.soltaro.messaging.messenger.MessagingService;
import net.soltaro.messaging.messenger.messages.DiscordMessage;

@Getter
@Setter
@NoArgsConstructor
public class DiscordMessageImpl extends AbstractMessage implements DiscordMessage {

    private String discordChannel;
    /**
     * Held as a StringArray so encoding adds it directly and decoding rebuilds it with
     * StringArray.deserialize.
     */
    private StringArray discordMessage;
    private boolean embedded;

    public DiscordMessageImpl(UUID id, String discordChannel, StringArray discordMessage, boolean embedded) {
        super(id);
        this.discordChannel = discordChannel;
        this.discordMessage = discordMessage;
        this.embedded = embedded;
    }

    @Override
    public String asEncodedString() {
        // Keys written here must match the ones read in decodeContent, or a round trip fails at
        // ensureElement.
        return MessagingService.encodeMessageAsString(this,
                JsonBuilder
                        .object()
                        .add("channel", discordChannel)
                        .add("message", discordMessage)
                        .add("embedded", embedded)
                        .build());
    }

    @Override
    public void decodeContent(JsonElement content) {
        Preconditions.checkArgument(content.isJsonObject());

        JsonObject contentObj = content.getAsJsonObject();

        // All three keys are required; fields are set in order, so a missing "message" throws
        // after discordChannel is already set.
        JsonElement channelEle = contentObj.get("channel"); ensureElement(content, channelEle, "channel");
        setDiscordChannel(channelEle.getAsString());

        JsonElement messageEle = contentObj.get("message"); ensureElement(content, messageEle, "message");
        setDiscordMessage(StringArray.deserialize(messageEle));

        JsonElement embedEle = contentObj.get("embedded"); ensureElement(content, embedEle, "embedded");
        // A missing "embedded" throws rather than defaulting to false.
        setEmbedded(embedEle.getAsBoolean());
    }

}
