package net.soltaro.messaging.messenger.messages;

import com.google.gson.JsonElement;

import java.util.UUID;

/**
 * Represents a message that can be transmitted over
 * {@link net.soltaro.messaging.messenger.interfaces.Messenger messaging channels}
 */
public interface Message {

    /**
     * @return the identifier of this message
     */
    UUID getId();

    String getType();

    UUID getSenderIdentifier();

    /**
     * Sender and receiver identifiers are mutable, so they can be set after creation and before
     * send.
     */
    void setSenderIdentifier(UUID senderIdentifier);

    UUID getReceiverIdentifier();

    void setReceiverIdentifier(UUID receiverIdentifier);
    void setId(UUID id);

    /**
     * Fills this message's fields from parsed Gson content.
     */
    void decodeContent(JsonElement content);

    /**
     * Sends this message to the appropriate channels
     */
    void send();

}
