package net.soltaro.messaging.messenger.interfaces;

import java.util.Set;
import java.util.UUID;

import net.soltaro.messaging.messenger.messages.DebugMessage;
import net.soltaro.messaging.messenger.messages.DiscordMessage;
import net.soltaro.messaging.messenger.messages.DiscordRoleMessage;
import net.soltaro.messaging.messenger.messages.DonationMessage;
import net.soltaro.messaging.messenger.messages.MinigameLobbyNotifyMessage;
import net.soltaro.messaging.messenger.messages.SimpleTestMessage;
import net.soltaro.messaging.messenger.messages.UpdateConfigMessage;
import net.soltaro.messaging.messenger.messages.UpdateFileMessage;
import net.soltaro.messaging.messenger.messages.UpdateGrizzlyPluginMessage;
import net.soltaro.messaging.messenger.messages.UpdateMenusMessage;
import net.soltaro.messaging.messenger.messages.UpdateMenusModuleMessage;
import net.soltaro.messaging.messenger.messages.UpdateMessagingModuleMessage;
import net.soltaro.messaging.messenger.messages.UpdatePluginMessage;
import net.soltaro.messaging.messenger.messages.lobby.ChangePasswordMessage;
import net.soltaro.messaging.messenger.messages.lobby.ChangePasswordResponseMessage;
import net.soltaro.messaging.messenger.messages.lobby.LogoutMessage;
import net.soltaro.messaging.messenger.messages.lobby.LogoutResponseMessage;
import net.soltaro.messaging.messenger.messages.lobby.TwoFactorConfirmMessage;
import net.soltaro.messaging.messenger.messages.lobby.TwoFactorConfirmResponseMessage;
import net.soltaro.messaging.messenger.messages.lobby.TwoFactorEnableMessage;
import net.soltaro.messaging.messenger.messages.lobby.TwoFactorEnableResponseMessage;
import net.soltaro.messaging.messenger.messages.lobby.TwoFactorRemoveMessage;
import net.soltaro.messaging.messenger.messages.lobby.TwoFactorRemoveResponseMessage;
import net.soltaro.messaging.messenger.messages.reconnect.ReconnectAttemptMessage;
import net.soltaro.messaging.messenger.messages.reconnect.ReconnectPlayersMessage;

/**
 * Service allowing communication with other nodes in the network
 */
public interface InternalMessagingService {

    /**
     * @return the name of this service instance
     */
    String getName();

    /**
     * @return the identifier of this service
     */
    UUID getIdentifier();

    /**
     * Generate a new identifier
     *
     * @return a new ping identifier
     */
    UUID generatePingId();

    /**
     * @return the messenger created by the {@link #getMessengerProvider() provider} assigned to this service
     */
    Messenger getMessenger();

    /**
     * @return the provider creating the current {@link #getMessenger() Messenger}
     */
    MessengerProvider getMessengerProvider();

    /**
     * Close the messenger
     */
    void close();

    /**
     * Creates a new discord message for the given data
     *
     * @param discordChannel the target discord channel
     * @param discordMessage one or more lines to send to discord
     * @param embedded       <code>true</code> if the message should be send as an embedded message, <code>false</code> otherwise
     * @return the created message
     */
    DiscordMessage createDiscordMessage(String discordChannel, String[] discordMessage, boolean embedded);

    /**
     * Sends a new discord message for the given data
     *
     * @param discordChannel the target discord channel
     * @param discordMessage one or more lines to send to discord
     * @param embedded       <code>true</code> if the message should be send as an embedded message, <code>false</code> otherwise
     * @see #createDiscordMessage(String, String[], boolean)
     */
    default void sendDiscordMessage(String discordChannel, String[] discordMessage, boolean embedded) {
        // Builds and sends in one step, so the message object never reaches the caller. Use
        // createDiscordMessage to read its id or set a receiver identifier before sending. The
        // array is passed on unchanged, so any conversion to the StringArray returned by
        // getDiscordMessage happens inside createDiscordMessage.
        createDiscordMessage(discordChannel, discordMessage, embedded).send();
    }

    /**
     * Creates a new message for updating discord roles
     *
     * @param discordUserId the target discord user id
     * @param role          the name of the role
     * @param addRole       <code>true</code> if the role should be added to the user, <code>false</code> otherwise
     * @return the created message
     */
    DiscordRoleMessage createDiscordRoleMessage(long discordUserId, String role, boolean addRole);

    /**
     * Sends a new message for updating discord roles
     *
     * @param discordUserId the target discord user id
     * @param role          the name of the role
     * @param addRole       <code>true</code> if the role should be added to the user, <code>false</code> otherwise
     * @see #createDiscordRoleMessage(long, String, boolean)
     */
    default void sendDiscordRoleMessage(long discordUserId, String role, boolean addRole) {
        // Takes a primitive long, so no null user id can be passed through here, even though
        // DiscordRoleMessage exposes the id as a boxed Long.
        createDiscordRoleMessage(discordUserId, role, addRole).send();
    }

    /**
     * Creates a new donation message
     *
     * @param username the username of the user who donated
     * @return the created message
     */
    DonationMessage createDonationMessage(String username);

    /**
     * Creates and sends a new donation message
     *
     * @param username the username of the user who donated
     * @see #createDonationMessage(String)
     */
    default void sendDonationMessage(String username) {
        // The created message is dropped right after send, so its id is not available to the
        // caller. Call createDonationMessage and keep the result if replies must be matched to it.
        createDonationMessage(username).send();
    }

    /**
     * Creates a new message for testing the messenger on the receiver side
     *
     * @param message the message to send with the testing message
     * @return the created message
     */
    SimpleTestMessage createSimpleTestMessage(String message);

    /**
     * Creates and sends a new message for testing the messenger on the receiver side
     *
     * @param message the message to send with the testing message
     * @see #createSimpleTestMessage(String)
     */
    default void sendSimpleTestMessage(String message) {
        // Every call creates a new message, so calling this twice sends two separate messages
        // rather than resending one.
        createSimpleTestMessage(message).send();
    }

    /**
     * Creates a new message to update the messaging module on the receiver side
     *
     * @return the created message
     */
    UpdateMessagingModuleMessage createUpdateMessagingModuleMessage();

    /**
     * Creates and sends a new message to update the messaging module on the receiver side
     *
     * @see #createUpdateMessagingModuleMessage()
     */
    default void sendUpdateMessagingModuleMessage() {
        // Takes no arguments, so nothing here chooses a receiver. To set a receiver identifier,
        // create the message, call setReceiverIdentifier and then send it yourself.
        createUpdateMessagingModuleMessage().send();
    }

    /**
     * Creates a new message to update the menus module on the receiver side
     *
     * @return the created message
     */
    UpdateMenusModuleMessage createUpdateMenusModuleMessage();

    /**
     * Creates and sends a new message to update the menus module on the receiver side
     *
     * @see #createUpdateMenusModuleMessage()
     */
    default void sendUpdateMenusModuleMessage() {
        // Same pattern as the messaging module update: the message has no payload, and this call
        // gives no way to adjust it before send.
        createUpdateMenusModuleMessage().send();
    }

    /**
     * Creates a new message to update the menus data on the receiver side
     *
     * @return the created message
     */
    UpdateMenusMessage createUpdateMenusMessage();

    /**
     * Creates and sends a new message to update the menus data on the receiver side
     *
     * @see #createUpdateMenusMessage()
     */
    default void sendUpdateMenusMessage() {
        // Sends the menus data update. It is separate from sendUpdateMenusModuleMessage, which
        // creates a different message type, so the two are not interchangeable.
        createUpdateMenusMessage().send();
    }

    /**
     * @param serverType the grizzly server type to update
     * @return the created message
     */
    UpdateGrizzlyPluginMessage createGrizzlyUpdateMessage(String serverType);

    /**
     * @param serverType the grizzly server type to update
     * @see #createGrizzlyUpdateMessage(String)
     */
    default void sendGrizzlyUpdateMessage(String serverType) {
        // getServerType on the created message is marked Nullable, so a message may carry a null
        // server type. This method passes serverType on unchanged and checks nothing.
        createGrizzlyUpdateMessage(serverType).send();
    }

    /**
     * @param debugMessage the debug message to send
     * @return the created message
     */
    DebugMessage createDebugMessage(String debugMessage);

    /**
     * @param debugMessage the debug message to send
     * @see #createDebugMessage(String)
     */
    default void sendDebugMessage(String debugMessage) {
        // The text is passed through unchanged. A null or empty string is not rejected here, and
        // whatever createDebugMessage does with it is what gets sent.
        createDebugMessage(debugMessage).send();
    }

    /**
     * @param serverType     the servertype to send to
     * @param targetLocation the destination address the file should be written to
     * @param encodedConfig  the encoded config file string to write to the config
     * @return the created message
     */
    UpdateConfigMessage createConfigMessage(String serverType, String targetLocation, String encodedConfig);

    /**
     * @param serverType     the servertype to send to
     * @param targetLocation the destination address the file should be written to
     * @param encodedConfig  the encoded config file string to write to the config
     * @see #createConfigMessage(String, String, String)
     */
    default void sendConfigMessage(String serverType, String targetLocation, String encodedConfig) {
        // All three parameters are Strings, so swapping targetLocation and encodedConfig still
        // compiles. Keep the order identical to createConfigMessage. The config must already be
        // encoded by the caller, because nothing here encodes it.
        createConfigMessage(serverType, targetLocation, encodedConfig).send();
    }

    /**
     * @param serverType       the servertype to send to
     * @param targetLocation   the destination address the file should be written to
     * @param encodedByteArray the encoded byte array
     * @return the created message
     */
    UpdateFileMessage createFileMessage(String serverType, String targetLocation, String encodedByteArray);

    /**
     * @param serverType       the servertype to send to
     * @param targetLocation   the destination address the file should be written to
     * @param encodedByteArray the encoded byte array
     * @see #createFileMessage(String, String, String)
     */
    default void sendFileMessage(String serverType, String targetLocation, String encodedByteArray) {
        // encodedByteArray is already a String, and UpdateFileMessage.getBytes returns a String
        // too. Turning the raw bytes into text is the caller's job before this call. The three
        // String parameters are easy to swap without a compile error.
        createFileMessage(serverType, targetLocation, encodedByteArray).send();
    }

    /**
     * @param serverType       the servertype to send to
     * @param pluginFileName   the file name of the plugin
     * @param encodedByteArray the encoded byte array
     * @return the created message
     */
    UpdatePluginMessage createPluginMessage(String serverType, String pluginFileName, String encodedByteArray);

    /**
     * @param serverType       the servertype to send to
     * @param pluginFileName   the file name of the plugin
     * @param encodedByteArray the encoded byte array
     * @see #createPluginMessage(String, String, String)
     */
    default void sendPluginMessage(String serverType, String pluginFileName, String encodedByteArray) {
        // Same shape as sendFileMessage, but the second argument is a plugin file name, not a
        // target location. serverType may be null, matching the Nullable getServerType on
        // UpdatePluginMessage.
        createPluginMessage(serverType, pluginFileName, encodedByteArray).send();
    }

    /**
     * @param username the username to logout
     * @return the created message
     */
    LogoutMessage createLogoutMessage(String username);

    /**
     * @param username the username to logout
     * @see #createLogoutMessage(String)
     */
    default void sendLogoutMessage(String username) {
        // Only requests a logout by sending a message. The outcome comes back separately as a
        // LogoutResponseMessage built with createLogoutResponseMessage.
        createLogoutMessage(username).send();
    }

    /**
     * @param username the username to logout
     * @param accepted <code>true</code> if the player has been logged out, <code>false</code> otherwise
     * @return the created message
     */
    LogoutResponseMessage createLogoutResponseMessage(String username, boolean accepted);

    /**
     * @param username the username to logout
     * @param accepted <code>true</code> if the player has been logged out, <code>false</code> otherwise
     * @see #createLogoutResponseMessage(String, boolean)
     */
    default void sendLogoutResponseMessage(String username, boolean accepted) {
        // Only builds and sends the response. The accepted flag is reported as given and is not
        // checked against any logout state here.
        createLogoutResponseMessage(username, accepted).send();
    }

    /**
     * Creates a new changePassword message
     *
     * @param username       the username the change the password for
     * @param senderUsername the username of the sender
     * @param newPassword    the encrypted new password
     * @param oldPassword    the encrypted old password
     * @return the created message
     */
    ChangePasswordMessage crateChangePasswordMessage(String username, String senderUsername, byte[] newPassword, byte[] oldPassword);

    /**
     * Creates and sends a new changePassword message
     *
     * @param username       the username the change the password for
     * @param senderUsername the username of the sender
     * @param newPassword    the encrypted new password
     * @param oldPassword    the encrypted old password
     * @see #crateChangePasswordMessage(String, String, byte[], byte[])
     */
    default void sendChangePasswordMessage(String username, String senderUsername, byte[] newPassword, byte[] oldPassword) {
        // Delegates to crateChangePasswordMessage under that exact name. The byte arrays are
        // expected to be encrypted already, because this method encrypts nothing. Whether they are
        // copied depends on the implementation, so do not change them after the call.
        crateChangePasswordMessage(username, senderUsername, newPassword, oldPassword).send();
    }

    /**
     * Creates a new changePasswordResponse message
     *
     * @param username       the username the change the password for
     * @param senderUsername the username of the sender
     * @param accepted       <code>true</code> if the password has been changed successfully, <code>false</code> otherwise
     * @param resultMessage  the result message
     * @return the created message
     */
    ChangePasswordResponseMessage createChangePasswordResponseMessage(String username, String senderUsername, boolean accepted, String resultMessage);

    /**
     * Creates and sends a new changePasswordResponse message
     *
     * @param username       the username the change the password for
     * @param senderUsername the username of the sender
     * @param accepted       <code>true</code> if the password has been changed successfully, <code>false</code> otherwise
     * @param resultMessage  the result message
     * @see #createChangePasswordResponseMessage(String, String, boolean, String)
     */
    default void sendChangePasswordResponseMessage(String username, String senderUsername, boolean accepted, String resultMessage) {
        // username and senderUsername are both Strings, so swapping them compiles silently.
        // resultMessage is sent alongside accepted whatever its value.
        createChangePasswordResponseMessage(username, senderUsername, accepted, resultMessage).send();
    }

    /**
     * Creates a new reconnectAttempt message
     *
     * @param serverIdentifier the server identifier
     * @return the created message
     */
    ReconnectAttemptMessage createReconnectAttemptMessage(String serverIdentifier);

    /**
     * Creates and sends a new reconnectAttempt message
     *
     * @param serverIdentifier the server identifier
     * @see #createReconnectAttemptMessage(String)
     */
    default void sendReconnectAttemptMessage(String serverIdentifier) {
        // Announces a reconnect attempt for the given server identifier. This is a plain String,
        // unlike the UUID returned by getIdentifier, and is passed on without any check.
        createReconnectAttemptMessage(serverIdentifier).send();
    }

    /**
     * Creates a new reconnectPlayers message
     *
     * @param originIdentifier the server identifier
     * @param playerIds        the set containing the ids of players to reconnect
     * @return the created message
     */
    ReconnectPlayersMessage createReconnectPlayersMessage(String originIdentifier, Set<UUID> playerIds);

    /**
     * Creates and sends a new reconnectPlayers message
     *
     * @param originIdentifier the server identifier
     * @param playerIds        the set containing the ids of players to reconnect
     * @see #createReconnectPlayersMessage(String, Set)
     */
    default void sendReconnectPlayersMessage(String originIdentifier, Set<UUID> playerIds) {
        // The set is passed as given, and an empty set still produces and sends a message because
        // nothing here checks its size. Whether the set is copied depends on
        // createReconnectPlayersMessage.
        createReconnectPlayersMessage(originIdentifier, playerIds).send();
    }

    /**
     * Creates a new twoFactorConfirm message
     *
     * @param username the username to confirm two factor authentication for
     * @param code     the user generated two factor code to validate
     * @return the created message
     */
    TwoFactorConfirmMessage createTwoFactorConfirmMessage(String username, String code);

    /**
     * Creates a new twoFactorConfirmResponse message
     *
     * @param username the username to confirm two factor authentication for
     * @param accepted <code>true</code> if the two factor authentication code has been accepted by the server
     * @param message  a human readable message about the result
     * @return the created message
     */
    TwoFactorConfirmResponseMessage createTwoFactorConfirmResponseMessage(String username, boolean accepted, String message);

    /**
     * Creates a new twoFactorEnable message
     *
     * @param username the username to enable two factor authentication for
     * @return the created message
     */
    TwoFactorEnableMessage createTwoFactorEnableMessage(String username);

    /**
     * Creates a new twoFactorEnableResponse message
     *
     * @param username the username to enable two factor authentication for
     * @param secret   the two factor authentication secret
     * @param accepted <code>true</code> if the request has been accepted by the server
     * @param message  a human readable message about the result
     * @return the created message
     */
    TwoFactorEnableResponseMessage createTwoFactorEnableResponseMessage(String username, String secret, boolean accepted, String message);

    /**
     * Creates a new twoFactorRemove message
     *
     * @param username the username to remove two factor authentication for
     * @param code     the user generated two factor code to remove the two factor authentication for
     * @return the created message
     */
    TwoFactorRemoveMessage createTwoFactorRemoveMessage(String username, String code);

    /**
     * Creates a new twoFactorRemoveResponse message
     *
     * @param username the username to remove two factor authentication for
     * @param accepted <code>true</code> if the two factor authentication code has been accepted by the server
     * @param message  a human readable message about the result
     * @return the created message
     */
    TwoFactorRemoveResponseMessage createTwoFactorRemoveResponseMessage(String username, boolean accepted, String message);

    /**
     * Creates a new minigameLobbyNotify message
     *
     * @param messageType the message type as string
     * @param content     an additional content the receiver can use when processing the message
     * @return the created message
     */
    MinigameLobbyNotifyMessage createMinigameLobbyNotifyMessage(String messageType, String content);

    /**
     * Creates and sends a new minigameLobbyNotify message
     *
     * @param messageType the message type as string
     * @param content     an additional content the receiver can use when processing the message
     * @see #createMinigameLobbyNotifyMessage(String, String)
     */
    default void sendMinigameLobbyNotifyMessage(String messageType, String content) {
        // messageType is a free-form String that is not validated here, so the receiver alone
        // decides what it means. content may be anything the receiver expects for that type.
        createMinigameLobbyNotifyMessage(messageType, content).send();
    }

}
