package net.soltaro.messaging.messenger.messages;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

/**
 * Message for sending notifications about completed donations
 */
public interface DonationMessage extends OutgoingMessage {

    /**
     * @return the username of the user who donated
     */
    String getUsername();

}
