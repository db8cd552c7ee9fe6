/*
 * Declares the outgoing reply to a password change: both usernames, a success flag and a response
 * text.
 */
package net.soltaro.messaging.messenger.messages.lobby;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

public interface ChangePasswordResponseMessage extends OutgoingMessage {
    String getSenderUsername();
    String getUsername();

    boolean isSuccessful();
    String getResponseMessage();
}
