package net.soltaro.messaging.messenger.messages;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

/**
 * Message for notifying minigame lobby servers
 */
public interface MinigameLobbyNotifyMessage extends OutgoingMessage {

    /**
     * @return the message type as string
     */
    String getMessageType();

    /**
     * @return an additional content the receiver can use when processing the message
     */
    String getContent();

}
