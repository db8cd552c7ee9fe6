/*
 * Declares the outgoing reply to enabling two-factor: username, secret code, success flag and
 * response text.
 */
package net.soltaro.messaging.messenger.messages.lobby;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

public interface TwoFactorEnableResponseMessage extends OutgoingMessage {
    String getUsername();
    String getSecretCode();
    boolean isSuccessful();
    String getResponseMessage();
}
