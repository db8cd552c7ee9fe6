/*
 * Declares an outgoing password-change request with sender and target usernames, new password
 * bytes and nullable old password bytes.
 */
package net.soltaro.messaging.messenger.messages.lobby;

import javax.annotation.Nullable;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

public interface ChangePasswordMessage extends OutgoingMessage {
    String getSenderUsername();
    String getUsername();

    @Nullable
    byte[] getEncryptedOldPassword();
    byte[] getEncryptedNewPassword();
}
