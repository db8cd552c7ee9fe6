package net.soltaro.messaging.messenger.messages.impl.lobby;

import com.google.common.base.Preconditions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import net.soltaro.messaging.gson.JsonBuilder;
import net.soltaro.messaging.messenger.MessagingService;
import net.soltaro.messaging.messenger.messages.impl.AbstractMessage;
import net.soltaro.messaging.messenger.messages.lobby.ChangePasswordResponseMessage;

/**
 * Reply to a password change. All four keys are required when decoding.
 */
public class ChangePasswordResponseMessageImpl extends AbstractMessage implements ChangePasswordResponseMessage {

    private String username;
    private String senderUsername;
    private String responseMessage;
    private boolean successful;

    /**
     * Creates an instance of {@link ChangePasswordResponseMessageImpl}
     *
     * @param uniqueId        the message unique id
     * @param username        the username of the player
     * @param senderUsername  the username of the sender
     * @param successful      status of the check
     * @param responseMessage the response message
     */
    public ChangePasswordResponseMessageImpl(UUID uniqueId, String username, String senderUsername, boolean successful, String responseMessage) {
        super(uniqueId);
        this.username = username;
        this.senderUsername = senderUsername;
        this.successful = successful;
        this.responseMessage = responseMessage;
    }

    @Override
    public String asEncodedString() {
        // Key names must match decodeContent exactly. "successful" is written from a boolean
        // field, and "response" carries the text for the player.
        return MessagingService.encodeMessageAsString(this, JsonBuilder.object()
                .add("username", this.username)
                .add("sender", this.senderUsername)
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
        // Fields are set one at a time in this order, so a failure on a later key leaves the
        // earlier fields already changed.
        this.ensureElement(jsonElement, usernameElement, "username");
        this.setUsername(usernameElement.getAsString());

        JsonElement senderElement = jsonObject.get("sender");
        this.ensureElement(jsonElement, senderElement, "sender");
        this.setSenderUsername(senderElement.getAsString());

        JsonElement successfulElement = jsonObject.get("successful");
        this.ensureElement(jsonElement, successfulElement, "successful");
        // A string primitive counts as true only when it equals "true" in any letter case. "yes"
        // or the number 1 give false rather than an error.
        this.setSuccessful(successfulElement.getAsBoolean());

        JsonElement responseElement = jsonObject.get("response");
        this.ensureElement(jsonElement, responseElement, "response");
        // getAsString also accepts a number or boolean primitive and returns its text.
        this.setResponseMessage(responseElement.getAsString());
    }

    @Override
    public String getUsername() {
        return this.username;
    }

    @Override
    public String getSenderUsername() {
        return this.senderUsername;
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
     * Sets the username of the sender
     *
     * @param senderUsername the username of the sender
     */
    public void setSenderUsername(String senderUsername) {
        this.senderUsername = senderUsername;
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
    public ChangePasswordResponseMessageImpl() {
        super();
    }
}
