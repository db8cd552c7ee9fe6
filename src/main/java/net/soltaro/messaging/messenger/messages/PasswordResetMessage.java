package net.soltaro.messaging.messenger.messages;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

/**
 * Message for signalling password reset completed
 */
public interface PasswordResetMessage extends OutgoingMessage {

    /**
     * @return an identifier for the user who resetted their password
     */
    int getUserId();

}
