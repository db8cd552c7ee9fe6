/*
 * Shared base for the message types: it carries an id plus sender and receiver UUIDs, looks its
 * type name up in the registry, and sends itself by passing this instance to the messenger reached
 * through the CraftiMessaging singleton.
 */
package net.soltaro.messaging.messenger.messages.impl;

import com.google.gson.JsonElement;

import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import net.soltaro.messaging.CraftiMessaging;
import net.soltaro.messaging.messenger.MessagingRegistery;
import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;
import net.soltaro.messaging.messenger.messages.Message;

@Getter
@Setter
@NoArgsConstructor
public abstract class AbstractMessage implements Message, OutgoingMessage {
    
    private UUID id;
    private UUID senderIdentifier;
    private UUID receiverIdentifier;

    public AbstractMessage(UUID id) {
        this.id = id;
    }

    @Override
    public String getType() {
        // Nothing is cached; the registry is asked on each call.
        return MessagingRegistery.getType(this);
    }

    /**
     * Fails only on a Java null, as returned for an absent key; a key set to JSON null passes, so
     * the caller's later getAs call throws instead.
     */
    public void ensureElement(JsonElement content, JsonElement element, String argument) {
        if (element == null)
            throw new IllegalStateException("Incoming message has no " + argument + " argument: " + content);
    }

    @Override
    public void send() {
        CraftiMessaging
                .getInstance()
                .getMessagingService()
                .getMessenger()
                .sendOutgoingMessage(this);
    }

}
