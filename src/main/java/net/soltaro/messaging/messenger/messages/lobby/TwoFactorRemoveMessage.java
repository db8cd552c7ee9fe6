/*
 * Declares an outgoing request to remove two-factor, carrying the username and the entered code.
 */
package net.soltaro.messaging.messenger.messages.lobby;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

public interface TwoFactorRemoveMessage extends OutgoingMessage {
    String getUsername();
    String getInputCode();
}
