/*
 * Declares the outgoing reply to a two-factor confirmation: username, success flag and response
 * text.
 */
package net.soltaro.messaging.messenger.messages.lobby;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

public interface TwoFactorConfirmResponseMessage extends OutgoingMessage {
    String getUsername();
    boolean isSuccessful();
    String getResponseMessage();
}
