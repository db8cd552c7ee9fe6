package net.soltaro.messaging.messenger.messages;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

/**
 * Message for signalling email validation completed
 */
public interface EmailValidatedMessage extends OutgoingMessage {

    /**
     * @return an identifier for the user who validated their email
     */
    int getUserId();

}
