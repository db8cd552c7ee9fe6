package net.soltaro.messaging.messenger.messages.impl.lobby;

import com.google.common.base.Preconditions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.UUID;

import net.soltaro.messaging.gson.JsonBuilder;
import net.soltaro.messaging.messenger.MessagingService;
import net.soltaro.messaging.messenger.messages.impl.AbstractMessage;
import net.soltaro.messaging.messenger.messages.lobby.ChangePasswordMessage;

/**
 * Passwords are held as raw byte arrays and turned into Base64 only on the wire. The arrays are
 * stored and returned as given, without copying, so a caller that changes one also changes the
 * message.
 */
public class ChangePasswordMessageImpl extends AbstractMessage implements ChangePasswordMessage {

    private String username;
    private String senderUsername;
    private byte[] encryptedNewPassword;
    private byte[] encryptedOldPassword;

    /**
     * Creates an instance of {@link ChangePasswordMessageImpl}
     *
     * @param uniqueId             the message unique id
     * @param username             the username of the player
     * @param senderUsername       the username of the message sender
     * @param encryptedNewPassword the new encrypted password
     * @param encryptedOldPassword the old encrypted password
     */
    public ChangePasswordMessageImpl(UUID uniqueId, String username, String senderUsername, byte[] encryptedNewPassword, byte[] encryptedOldPassword) {
        super(uniqueId);
        this.username = username;
        this.senderUsername = senderUsername;
        this.encryptedNewPassword = encryptedNewPassword;
        this.encryptedOldPassword = encryptedOldPassword;
    }

    @Override
    public String asEncodedString() {
        // The "password" key is always written. encryptedNewPassword must be non-null here or the
        // Base64 encoder throws a NullPointerException. The three bytes 1, 2, 3 become "AQID".
        return MessagingService.encodeMessageAsString(this, JsonBuilder.object()
                .add("username", this.username)
                .add("sender", this.senderUsername)
                .add("password", Base64.getEncoder().encodeToString(this.encryptedNewPassword))
                .consume(builder -> {
                    // The "old" key is left out when there is no old password, and decodeContent
                    // reads that back as null.
                    if (this.encryptedOldPassword != null) {
                        builder.add("old", Base64.getEncoder().encodeToString(this.encryptedOldPassword));
                    }
                })
                .build());
    }

    @Override
    public void decodeContent(JsonElement jsonElement) {
        Preconditions.checkArgument(jsonElement.isJsonObject());

        JsonObject jsonObject = jsonElement.getAsJsonObject();

        JsonElement usernameElement = jsonObject.get("username");
        // username, sender and password are each checked by ensureElement before they are read.
        this.ensureElement(jsonElement, usernameElement, "username");
        this.setUsername(usernameElement.getAsString());

        JsonElement senderElement = jsonObject.get("sender");
        this.ensureElement(jsonElement, senderElement, "sender");
        this.setSenderUsername(senderElement.getAsString());

        JsonElement passwordElement = jsonObject.get("password");
        this.ensureElement(jsonElement, passwordElement, "password");
        // Text that is not valid Base64 makes the decoder throw an IllegalArgumentException after
        // username and sender have already been set.
        this.setEncryptedNewPassword(Base64.getDecoder().decode(passwordElement.getAsString()));

        JsonElement oldElement = jsonObject.get("old");
        // A missing "old", a JSON null, an object or an array all clear the old password, so a
        // reused instance never keeps a stale one.
        if (oldElement != null && oldElement.isJsonPrimitive()) {
            this.setEncryptedOldPassword(Base64.getDecoder().decode(oldElement.getAsString()));
        } else {
            this.setEncryptedOldPassword(null);
        }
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
    public byte[] getEncryptedNewPassword() {
        return this.encryptedNewPassword;
    }

    @Override
    public byte[] getEncryptedOldPassword() {
        return this.encryptedOldPassword;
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
     * Sets the username of the message sender
     *
     * @param senderUsername the username of the message sender
     */
    public void setSenderUsername(String senderUsername) {
        this.senderUsername = senderUsername;
    }

    /**
     * Sets the encrypted new password
     *
     * @param encryptedNewPassword the encrypted new password
     */
    public void setEncryptedNewPassword(byte[] encryptedNewPassword) {
        this.encryptedNewPassword = encryptedNewPassword;
    }

    /**
     * Sets the encrypted old password
     *
     * @param encryptedOldPassword the encrypted old password
     */
    public void setEncryptedOldPassword(byte[] encryptedOldPassword) {
        this.encryptedOldPassword = encryptedOldPassword;
    }

    /**
     * Default-Constructor
     */
    public ChangePasswordMessageImpl() {
        super();
    }
}
