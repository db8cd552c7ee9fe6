/*
 * Declares an outgoing message carrying only the username to log out.
 */
package net.soltaro.messaging.messenger.messages.lobby;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

public interface LogoutMessage extends OutgoingMessage {
    String getUsername();
}
