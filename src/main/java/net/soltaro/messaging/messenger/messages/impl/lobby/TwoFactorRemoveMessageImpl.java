package net.soltaro.messaging.messenger.messages.impl.lobby;

import com.google.common.base.Preconditions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import net.soltaro.messaging.gson.JsonBuilder;
import net.soltaro.messaging.messenger.MessagingService;
import net.soltaro.messaging.messenger.messages.impl.AbstractMessage;
import net.soltaro.messaging.messenger.messages.lobby.TwoFactorRemoveMessage;

/**
 * Request to remove two-factor protection, checked against the code the player entered. Both
 * "username" and "inputCode" are required.
 */
public class TwoFactorRemoveMessageImpl extends AbstractMessage implements TwoFactorRemoveMessage {

    private String username;
    private String inputCode;

    /**
     * Creates an instance of {@link TwoFactorRemoveMessageImpl}
     *
     * @param uniqueId  the message unique id
     * @param username  the username of the player
     * @param inputCode the input code to validate
     */
    public TwoFactorRemoveMessageImpl(UUID uniqueId, String username, String inputCode) {
        super(uniqueId);
        this.username = username;
        this.inputCode = inputCode;
    }

    @Override
    public String asEncodedString() {
        // Key names must match decodeContent exactly.
        return MessagingService.encodeMessageAsString(this, JsonBuilder.object()
                .add("username", this.username)
                .add("inputCode", this.inputCode)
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

        JsonElement inputCodeElement = jsonObject.get("inputCode");
        this.ensureElement(jsonElement, inputCodeElement, "inputCode");
        // getAsString also accepts a JSON number. A code sent as the number 12345 has no leading
        // zero, unlike the string "012345".
        this.setInputCode(inputCodeElement.getAsString());
    }

    @Override
    public String getUsername() {
        return this.username;
    }

    @Override
    public String getInputCode() {
        return this.inputCode;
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
     * Sets the input code
     *
     * @param inputCode the input code
     */
    public void setInputCode(String inputCode) {
        this.inputCode = inputCode;
    }

    /**
     * Default-Constructor
     */
    public TwoFactorRemoveMessageImpl() {
        super();
    }
}
