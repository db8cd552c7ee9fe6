/*
 * Declares an outgoing reply carrying a username and whether it was logged out.
 */
package net.soltaro.messaging.messenger.messages.lobby;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

public interface LogoutResponseMessage extends OutgoingMessage {
    String getUsername();
    boolean isLoggedOut();
}
