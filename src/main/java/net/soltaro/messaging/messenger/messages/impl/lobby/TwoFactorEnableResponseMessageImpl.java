package net.soltaro.messaging.messenger.messages.impl.lobby;

import com.google.common.base.Preconditions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import net.soltaro.messaging.gson.JsonBuilder;
import net.soltaro.messaging.messenger.MessagingService;
import net.soltaro.messaging.messenger.messages.impl.AbstractMessage;
import net.soltaro.messaging.messenger.messages.lobby.TwoFactorEnableResponseMessage;

/**
 * Reply to a two-factor enable request. All four keys are required when decoding, including
 * "secretCode".
 */
public class TwoFactorEnableResponseMessageImpl extends AbstractMessage implements TwoFactorEnableResponseMessage {

    private String username;
    private String secretCode;
    private String responseMessage;
    private boolean successful;

    /**
     * Creates an instance of {@link TwoFactorEnableResponseMessageImpl}
     *
     * @param uniqueId        the message unique id
     * @param username        the username of the player
     * @param secretCode      the secret code for 2fa
     * @param successful      status of the operation
     * @param responseMessage the response message
     */
    public TwoFactorEnableResponseMessageImpl(UUID uniqueId, String username, String secretCode, boolean successful, String responseMessage) {
        super(uniqueId);
        this.username = username;
        this.secretCode = secretCode;
        this.successful = successful;
        this.responseMessage = responseMessage;
    }

    @Override
    public String asEncodedString() {
        // The key order here differs from decodeContent, which is harmless because keys are read
        // by name. The spelling must still match exactly.
        return MessagingService.encodeMessageAsString(this, JsonBuilder.object()
                .add("username", this.username)
                .add("successful", this.successful)
                .add("secretCode", this.secretCode)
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
        this.setUsername(usernameElement.getAsString());

        JsonElement secretCodeElement = jsonObject.get("secretCode");
        // The "secretCode" key must be present even when successful is false, or decoding stops
        // here.
        this.ensureElement(jsonElement, secretCodeElement, "secretCode");
        this.setSecretCode(secretCodeElement.getAsString());

        JsonElement successfulElement = jsonObject.get("successful");
        this.ensureElement(jsonElement, successfulElement, "successful");
        // A string primitive counts as true only for "true" in any letter case. Any other string,
        // or a number, gives false.
        this.setSuccessful(successfulElement.getAsBoolean());

        JsonElement responseElement = jsonObject.get("response");
        this.ensureElement(jsonElement, responseElement, "response");
        // This is set last, so a failure here leaves username, secretCode and successful already
        // changed.
        this.setResponseMessage(responseElement.getAsString());
    }

    @Override
    public String getUsername() {
        return this.username;
    }

    @Override
    public String getSecretCode() {
        return this.secretCode;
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
     * Sets the secret code for 2fa
     *
     * @param secretCode the secret code for 2fa
     */
    public void setSecretCode(String secretCode) {
        this.secretCode = secretCode;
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
    public TwoFactorEnableResponseMessageImpl() {
        super();
    }
}
