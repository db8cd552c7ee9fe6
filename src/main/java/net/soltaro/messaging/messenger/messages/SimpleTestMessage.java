package net.soltaro.messaging.messenger.messages;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

/**
 * Message for testing the messenger on the receiver side
 */
public interface SimpleTestMessage extends OutgoingMessage {

    /**
     * @return the message to send with the testing message
     */
    String getMessage();

}
