/*
 * Declares an outgoing message pairing a username with the code the user entered.
 */
package net.soltaro.messaging.messenger.messages.lobby;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

public interface TwoFactorConfirmMessage extends OutgoingMessage {
    String getUsername();
    String getInputCode();
}
