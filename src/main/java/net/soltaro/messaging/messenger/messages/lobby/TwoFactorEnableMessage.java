/*
 * Declares an outgoing request carrying only the username to enable two-factor for.
 */
package net.soltaro.messaging.messenger.messages.lobby;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

public interface TwoFactorEnableMessage extends OutgoingMessage {
    String getUsername();
}
