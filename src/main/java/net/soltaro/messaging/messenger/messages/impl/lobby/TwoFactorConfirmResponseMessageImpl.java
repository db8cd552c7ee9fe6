package net.soltaro.messaging.messenger.messages.impl.lobby;

import com.google.common.base.Preconditions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import net.soltaro.messaging.gson.JsonBuilder;
import net.soltaro.messaging.messenger.MessagingService;
import net.soltaro.messaging.messenger.messages.impl.AbstractMessage;
import net.soltaro.messaging.messenger.messages.lobby.TwoFactorConfirmResponseMessage;

/**
 * Reply to a two-factor confirmation. "username", "successful" and "response" are all required
 * when decoding.
 */
public class TwoFactorConfirmResponseMessageImpl extends AbstractMessage implements TwoFactorConfirmResponseMessage {

    private String username;
    private String responseMessage;
    private boolean successful;

    /**
     * Creates an instance of {@link TwoFactorConfirmResponseMessageImpl}
     *
     * @param uniqueId        the message unique id
     * @param username        the username of the player
     * @param successful      status of the operation
     * @param responseMessage the response message
     */
    public TwoFactorConfirmResponseMessageImpl(UUID uniqueId, String username, boolean successful, String responseMessage) {
        super(uniqueId);
        this.username = username;
        this.successful = successful;
        this.responseMessage = responseMessage;
    }

    @Override
    public String asEncodedString() {
        // Key names must match decodeContent exactly. The order of keys in the object does not
        // matter, because they are read by name.
        return MessagingService.encodeMessageAsString(this, JsonBuilder.object()
                .add("username", this.username)
                .add("successful", this.successful)
                .add("response", this.responseMessage)
                .build());
    }

    @Override
    public void decodeContent(JsonElement jsonElement) {
        // A non-object element fails with an IllegalArgumentException before any field is set.
        Preconditions.checkArgument(jsonElement.isJsonObject());

        JsonObject jsonObject = jsonElement.getAsJsonObject();

        JsonElement usernameElement = jsonObject.get("username");
        this.ensureElement(jsonElement, usernameElement, "username");
        // Fields are set in this order, so a failure on a later key leaves the earlier fields
        // already changed.
        this.setUsername(usernameElement.getAsString());

        JsonElement successfulElement = jsonObject.get("successful");
        this.ensureElement(jsonElement, successfulElement, "successful");
        // A string primitive counts as true only when it equals "true" in any letter case. Any
        // other string, or a number, gives false.
        this.setSuccessful(successfulElement.getAsBoolean());

        JsonElement responseElement = jsonObject.get("response");
        this.ensureElement(jsonElement, responseElement, "response");
        this.setResponseMessage(responseElement.getAsString());
    }

    @Override
    public String getUsername() {
        return this.username;
    }

    @Override
    public String getResponseMessage() {
        return this.responseMessage;
    }

    @Override
    public boolean isSuccessful() {
        return this.successful;
    }

    /**
     * Sets the username of the player
     *
     * @param username the username of the player
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Sets the server message
     *
     * @param responseMessage the server message
     */
    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    /**
     * Sets the success status
     *
     * @param successful the success status
     */
    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    /**
     * Default-Constructor
     */
    public TwoFactorConfirmResponseMessageImpl() {
        super();
    }
}
