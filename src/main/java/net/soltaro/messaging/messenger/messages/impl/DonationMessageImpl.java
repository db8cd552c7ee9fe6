/*
 * Message carrying a single username, written to and read from the JSON key "username".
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
import net.soltaro.messaging.messenger.messages.DonationMessage;

@Getter
@Setter
@NoArgsConstructor
public class DonationMessageImpl extends AbstractMessage implements DonationMessage {

    /**
     * Null until set by the constructor, the setter or decodeContent.
     */
    private String username;

    public DonationMessageImpl(UUID id, String username) {
        super(id);
        this.username = username;
    }

    @Override
    public String asEncodedString() {
        // For username "player1" the content passed along with this instance is
        // {"username":"player1"}.
        return MessagingService.encodeMessageAsString(this,
                JsonBuilder
                        .object()
                        .add("username", username)
                        .build());
    }

    @Override
    public void decodeContent(JsonElement content) {
        // Content that is not a JSON object fails with IllegalArgumentException.
        Preconditions.checkArgument(content.isJsonObject());

        JsonObject contentObj = content.getAsJsonObject();

        // A missing key throws IllegalStateException and username keeps its prior value, null
        // after the no-arg constructor.
        JsonElement usernameEle = contentObj.get("username"); ensureElement(content, usernameEle, "username");
        setUsername(usernameEle.getAsString());
    }

}
