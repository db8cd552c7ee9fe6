package net.soltaro.messaging.messenger.messages;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

/**
 * Message for sending a debug message
 */
public interface DebugMessage extends OutgoingMessage {

    /**
     * @return the debug message to send
     */
    String getDebugMessage();

}
