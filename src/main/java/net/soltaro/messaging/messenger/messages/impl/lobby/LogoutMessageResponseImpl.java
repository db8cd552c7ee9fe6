/*
 * Carries a username and a boolean logout result as a message. asEncodedString writes them under
 * "username" and "loggedOut" and passes the object to MessagingService.encodeMessageAsString,
 * while decodeContent reads the same two keys back, in that order, through the setters.
 */
package net.soltaro.messaging.messenger.messages.impl.lobby;

import com.google.common.base.Preconditions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import net.soltaro.messaging.gson.JsonBuilder;
import net.soltaro.messaging.messenger.MessagingService;
import net.soltaro.messaging.messenger.messages.impl.AbstractMessage;
import net.soltaro.messaging.messenger.messages.lobby.LogoutResponseMessage;

public class LogoutMessageResponseImpl extends AbstractMessage implements LogoutResponseMessage {

    private String username;
    /**
     * Stays false after the no-argument constructor until decodeContent or setLoggedOut sets it.
     */
    private boolean loggedOut;

    /**
     * Creates an instance of {@link LogoutMessageResponseImpl}
     *
     * @param uniqueId  the message unique id
     * @param username  the username of the player
     * @param loggedOut status of the operation
     */
    public LogoutMessageResponseImpl(UUID uniqueId, String username, boolean loggedOut) {
        super(uniqueId);
        this.username = username;
        this.loggedOut = loggedOut;
    }

    @Override
    public String asEncodedString() {
        // These keys must stay in step with the ones decodeContent reads.
        return MessagingService.encodeMessageAsString(this, JsonBuilder.object()
                .add("username", this.username)
                .add("loggedOut", this.loggedOut)
                .build());
    }

    @Override
    public void decodeContent(JsonElement jsonElement) {
        // Anything other than a JSON object fails here with IllegalArgumentException, before
        // either field changes.
        Preconditions.checkArgument(jsonElement.isJsonObject());

        JsonObject jsonObject = jsonElement.getAsJsonObject();

        JsonElement usernameElement = jsonObject.get("username");
        // If the later loggedOut step throws, username has already been replaced, so a failed
        // decode can leave this object half updated.
        this.ensureElement(jsonElement, usernameElement, "username");
        this.setUsername(usernameElement.getAsString());

        JsonElement loggedOutElement = jsonObject.get("loggedOut");
        this.ensureElement(jsonElement, loggedOutElement, "loggedOut");
        // Gson returns a JSON boolean as is but parses a string, so "true" gives true and "yes"
        // gives false.
        this.setLoggedOut(loggedOutElement.getAsBoolean());
    }

    @Override
    public String getUsername() {
        return this.username;
    }

    @Override
    public boolean isLoggedOut() {
        return this.loggedOut;
    }

    /**
     * Sets the username of the player
     *
     * @param username the username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Sets the logout status
     *
     * @param loggedOut the logout status
     */
    public void setLoggedOut(boolean loggedOut) {
        this.loggedOut = loggedOut;
    }

    /**
     * Default-Constructor
     */
    public LogoutMessageResponseImpl() {
        super();
    }
}
