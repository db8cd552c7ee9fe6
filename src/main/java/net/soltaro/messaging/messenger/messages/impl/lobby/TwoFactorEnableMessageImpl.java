/*
 * Carries one username as a message: asEncodedString wraps it in a JSON object under "username"
 * for MessagingService.encodeMessageAsString, and decodeContent reads that key back through
 * setUsername.
 */
package net.soltaro.messaging.messenger.messages.impl.lobby;

import com.google.common.base.Preconditions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import net.soltaro.messaging.gson.JsonBuilder;
import net.soltaro.messaging.messenger.MessagingService;
import net.soltaro.messaging.messenger.messages.impl.AbstractMessage;
import net.soltaro.messaging.messenger.messages.lobby.TwoFactorEnableMessage;

public class TwoFactorEnableMessageImpl extends AbstractMessage implements TwoFactorEnableMessage {

    private String username;

    /**
     * Creates an instance of {@link TwoFactorEnableMessageImpl}
     *
     * @param uniqueId the message unique id
     * @param username the username of the player
     */
    public TwoFactorEnableMessageImpl(UUID uniqueId, String username) {
        super(uniqueId);
        this.username = username;
    }

    @Override
    public String asEncodedString() {
        // Renaming the "username" key here without changing decodeContent would leave it looking
        // for a key that is never written.
        return MessagingService.encodeMessageAsString(this, JsonBuilder.object()
                .add("username", this.username)
                .build());
    }

    @Override
    public void decodeContent(JsonElement jsonElement) {
        // A JSON array, primitive or null fails with IllegalArgumentException, leaving username as
        // it was.
        Preconditions.checkArgument(jsonElement.isJsonObject());

        JsonObject jsonObject = jsonElement.getAsJsonObject();

        JsonElement usernameElement = jsonObject.get("username");
        this.ensureElement(jsonElement, usernameElement, "username");
        // getAsString also accepts a JSON number and returns its text, while a nested object
        // throws UnsupportedOperationException.
        this.setUsername(usernameElement.getAsString());
    }

    @Override
    public String getUsername() {
        return this.username;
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
     * Default-Constructor
     */
    public TwoFactorEnableMessageImpl() {
        // Leaves username null until decodeContent or setUsername fills it.
        super();
    }
}
