/*
 * Creates outgoing messages and turns incoming JSON strings back into message objects. Every
 * factory method stamps its message with an id from generatePingId, and that id is also stored in
 * the shared receivedMessages set. Because of this, an incoming string carrying an id this service
 * generated is dropped as a duplicate. consumeIncomingMessageAsString parses the string and checks
 * the id, the optional receiver and the type. It then builds the message through
 * MessagingRegistery, decodes its content and passes it to the api. The static
 * encodeMessageAsString writes the same keys that the consumer reads: id, type, sender, receiver
 * and content.
 */
package net.soltaro.messaging.messenger;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.soltaro.messaging.CraftiMessageAPI;
import net.soltaro.messaging.CraftiMessaging;
import net.soltaro.messaging.gson.GsonProvider;
import net.soltaro.messaging.gson.JsonBuilder;
import net.soltaro.messaging.gson.types.StringArray;
import net.soltaro.messaging.messenger.interfaces.IncomingMessageConsumer;
import net.soltaro.messaging.messenger.interfaces.InternalMessagingService;
import net.soltaro.messaging.messenger.interfaces.Messenger;
import net.soltaro.messaging.messenger.interfaces.MessengerProvider;
import net.soltaro.messaging.messenger.messages.DebugMessage;
import net.soltaro.messaging.messenger.messages.DiscordMessage;
import net.soltaro.messaging.messenger.messages.DiscordRoleMessage;
import net.soltaro.messaging.messenger.messages.DonationMessage;
import net.soltaro.messaging.messenger.messages.Message;
import net.soltaro.messaging.messenger.messages.MinigameLobbyNotifyMessage;
import net.soltaro.messaging.messenger.messages.SimpleTestMessage;
import net.soltaro.messaging.messenger.messages.UpdateConfigMessage;
import net.soltaro.messaging.messenger.messages.UpdateFileMessage;
import net.soltaro.messaging.messenger.messages.UpdateGrizzlyPluginMessage;
import net.soltaro.messaging.messenger.messages.UpdateMenusMessage;
import net.soltaro.messaging.messenger.messages.UpdateMenusModuleMessage;
import net.soltaro.messaging.messenger.messages.UpdateMessagingModuleMessage;
import net.soltaro.messaging.messenger.messages.UpdatePluginMessage;
import net.soltaro.messaging.messenger.messages.impl.DebugMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.DiscordMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.DiscordRoleMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.DonationMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.MinigameLobbyNotifyMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.SimpleTestMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.UpdateConfigMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.UpdateFileMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.UpdateGrizzlyPluginMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.UpdateMenusMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.UpdateMenusModuleMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.UpdateMessagingModuleMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.UpdatePluginMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.lobby.ChangePasswordMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.lobby.ChangePasswordResponseMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.lobby.LogoutMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.lobby.LogoutMessageResponseImpl;
import net.soltaro.messaging.messenger.messages.impl.lobby.TwoFactorConfirmMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.lobby.TwoFactorConfirmResponseMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.lobby.TwoFactorEnableMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.lobby.TwoFactorEnableResponseMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.lobby.TwoFactorRemoveMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.lobby.TwoFactorRemoveResponseMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.reconnect.ReconnectAttemptMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.reconnect.ReconnectPlayersMessageImpl;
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
 * Serves as the factory for outgoing messages and as the IncomingMessageConsumer that the
 * messenger is given when it is created.
 */
public class MessagingService implements InternalMessagingService, IncomingMessageConsumer {

    /**
     * Holds the ids created by generatePingId and the ids of incoming messages that got past the
     * duplicate check. It is shared by every thread that creates or consumes messages, so it is
     * wrapped in a synchronized set.
     */
    private final Set<UUID> receivedMessages;
    private final CraftiMessageAPI api;
    private final MessengerProvider messengerProvider;
    private final Messenger messenger;
    /**
     * A random id for this instance, returned by getIdentifier. Sender and receiver matching in
     * this class use CraftiMessaging.getIdentifier() instead of this value.
     */
    private final UUID identifier;

    public MessagingService(MessengerProvider messengerProvider, CraftiMessageAPI api) {
        this.messengerProvider = messengerProvider;
        this.api = api;
        // The provider gets this instance as the consumer, so the messenger it returns can feed
        // raw strings into consumeIncomingMessageAsString.
        this.messenger = messengerProvider.obtain(this);
        this.identifier = UUID.randomUUID();
        // If the provider returns null, construction fails with a NullPointerException naming
        // "messenger".
        Objects.requireNonNull(messenger, "messenger");

        // Thread Safe
        this.receivedMessages = Collections.synchronizedSet(new HashSet<>());
    }

    @Override
    public String getName() {
        // The service takes its name from the provider rather than from the messenger it obtained.
        return messengerProvider.getName();
    }

    @Override
    public UUID getIdentifier() {
        return identifier;
    }

    @Override
    public Messenger getMessenger() {
        return messenger;
    }

    @Override
    public MessengerProvider getMessengerProvider() {
        return messengerProvider;
    }

    @Override
    public void close() {
        // Only the messenger is closed; the set of seen ids keeps its contents.
        messenger.close();
    }

    @Override
    public DiscordMessage createDiscordMessage(String channel, String[] message, boolean embedded) {
        // The raw string array is wrapped in a StringArray. Like every factory below, this method
        // calls generatePingId, so the new message's id is marked as seen before the message is
        // ever sent.
        return new DiscordMessageImpl(generatePingId(), channel, StringArray.of(message), embedded);
    }

    @Override
    public DiscordRoleMessage createDiscordRoleMessage(long discordUserId, String role, boolean addRole) {
        // The Discord user id is passed as a long, unchanged.
        return new DiscordRoleMessageImpl(generatePingId(), discordUserId, role, addRole);
    }

    @Override
    public DonationMessage createDonationMessage(String username) {
        return new DonationMessageImpl(generatePingId(), username);
    }

    @Override
    public SimpleTestMessage createSimpleTestMessage(String message) {
        return new SimpleTestMessageImpl(generatePingId(), message);
    }

    @Override
    public UpdateMessagingModuleMessage createUpdateMessagingModuleMessage() {
        return new UpdateMessagingModuleMessageImpl(generatePingId());
    }

    @Override
    public UpdateMenusModuleMessage createUpdateMenusModuleMessage() {
        return new UpdateMenusModuleMessageImpl(generatePingId());
    }

    @Override
    public UpdateMenusMessage createUpdateMenusMessage() {
        return new UpdateMenusMessageImpl(generatePingId());
    }

    @Override
    public UpdateGrizzlyPluginMessage createGrizzlyUpdateMessage(String serverType) {
        // serverType is handed to the message unchanged; this class does not check it.
        return new UpdateGrizzlyPluginMessageImpl(generatePingId(), serverType);
    }

    @Override
    public DebugMessage createDebugMessage(String debugMessage) {
        return new DebugMessageImpl(generatePingId(), debugMessage);
    }

    @Override
    public UpdateConfigMessage createConfigMessage(String serverType, String targetLocation, String config) {
        return new UpdateConfigMessageImpl(generatePingId(), serverType, targetLocation, config);
    }

    @Override
    public UpdateFileMessage createFileMessage(String serverType, String targetLocation, String bytes) {
        // The file content is passed as a String named bytes, with no conversion here.
        return new UpdateFileMessageImpl(generatePingId(), serverType, targetLocation, bytes);
    }

    @Override
    public UpdatePluginMessage createPluginMessage(String serverType, String pluginName, String bytes) {
        // Same shape as createFileMessage, except that it takes a plugin name instead of a target
        // location.
        return new UpdatePluginMessageImpl(generatePingId(), serverType, pluginName, bytes);
    }

    @Override
    public LogoutMessage createLogoutMessage(String username) {
        return new LogoutMessageImpl(generatePingId(), username);
    }

    @Override
    public LogoutResponseMessage createLogoutResponseMessage(String username, boolean loggedOut) {
        // Builds a LogoutMessageResponseImpl. Note that the implementation class name has a
        // different word order from the interface it returns.
        return new LogoutMessageResponseImpl(generatePingId(), username, loggedOut);
    }

    @Override
    public ChangePasswordMessage crateChangePasswordMessage(String username, String senderUsername, byte[] encryptedNewPassword, byte[] encryptedOldPassword) {
        // Both encrypted byte arrays are handed to the message as given, and no copy is made here.
        return new ChangePasswordMessageImpl(generatePingId(), username, senderUsername, encryptedNewPassword, encryptedOldPassword);
    }

    @Override
    public ChangePasswordResponseMessage createChangePasswordResponseMessage(String username, String senderUsername, boolean successful, String responseMessage) {
        return new ChangePasswordResponseMessageImpl(generatePingId(), username, senderUsername, successful, responseMessage);
    }

    @Override
    public ReconnectAttemptMessage createReconnectAttemptMessage(String serverIdentifier) {
        return new ReconnectAttemptMessageImpl(generatePingId(), serverIdentifier);
    }

    @Override
    public ReconnectPlayersMessage createReconnectPlayersMessage(String serverIdentifier, Set<UUID> reconnectPlayers) {
        // The player set is passed straight through to the message.
        return new ReconnectPlayersMessageImpl(generatePingId(), serverIdentifier, reconnectPlayers);
    }

    @Override
    public TwoFactorConfirmMessage createTwoFactorConfirmMessage(String username, String inputCode) {
        return new TwoFactorConfirmMessageImpl(generatePingId(), username, inputCode);
    }

    @Override
    public TwoFactorConfirmResponseMessage createTwoFactorConfirmResponseMessage(String username, boolean successful, String responseMessage) {
        return new TwoFactorConfirmResponseMessageImpl(generatePingId(), username, successful, responseMessage);
    }

    @Override
    public TwoFactorEnableMessage createTwoFactorEnableMessage(String username) {
        return new TwoFactorEnableMessageImpl(generatePingId(), username);
    }

    @Override
    public TwoFactorEnableResponseMessage createTwoFactorEnableResponseMessage(String username, String secretCode, boolean successful, String responseMessage) {
        // The secret code goes into the response message together with the success flag and the
        // text.
        return new TwoFactorEnableResponseMessageImpl(generatePingId(), username, secretCode, successful, responseMessage);
    }

    @Override
    public TwoFactorRemoveMessage createTwoFactorRemoveMessage(String username, String inputCode) {
        return new TwoFactorRemoveMessageImpl(generatePingId(), username, inputCode);
    }

    @Override
    public TwoFactorRemoveResponseMessage createTwoFactorRemoveResponseMessage(String username, boolean successful, String responseMessage) {
        return new TwoFactorRemoveResponseMessageImpl(generatePingId(), username, successful, responseMessage);
    }

    @Override
    public MinigameLobbyNotifyMessage createMinigameLobbyNotifyMessage(String messageType, String content) {
        return new MinigameLobbyNotifyMessageImpl(generatePingId(), messageType, content);
    }

    /**
     * Creates the id and records it in one step. For example, if this returns id X, any later
     * incoming string whose id is X makes consumeIncomingMessageAsString return false.
     */
    @Override
    public UUID generatePingId() {
        UUID uuid = UUID.randomUUID();
        receivedMessages.add(uuid);
        return uuid;
    }

    @Override
    public boolean consumeIncomingMessageAsString(String encodedString) {
        // A null input throws NullPointerException before any parsing is attempted.
        Objects.requireNonNull(encodedString, "encodedString");
        // Gson errors from malformed JSON are thrown here, outside the try below, so they reach
        // the caller.
        JsonObject decodedObject = GsonProvider.standard().fromJson(encodedString, JsonObject.class);
        JsonElement idElement = decodedObject.get("id");
        if (idElement == null)
            throw new IllegalStateException("Incoming message has no id argument: " + encodedString);

        // A malformed id makes UUID.fromString throw IllegalArgumentException here; that also
        // reaches the caller, since it is outside the try.
        UUID id = UUID.fromString(idElement.getAsString());
        // The id is recorded before the receiver and type checks. So a message addressed to
        // another client, or one that later fails to decode, still counts as seen. If the same
        // string arrives twice, the second call returns false at this point.
        if (!receivedMessages.add(id))
            return false; // duplicate message.

        JsonElement receiverElement = decodedObject.get("receiver");

        // A message with no receiver is accepted by every client. If this client has no
        // identifier, the receiver is ignored as well.
        if (receiverElement != null) {
            UUID uuid = CraftiMessaging.getIdentifier();
            UUID receiver = UUID.fromString(receiverElement.getAsString());
            if (uuid != null && !uuid.equals(receiver))
                return false; // does not apply to this client
        }
        // A missing type throws, but by now the id is already in the set, so sending the same
        // string again returns false instead of throwing.
        JsonElement typeElement = decodedObject.get("type");

        if (typeElement == null)
            throw new IllegalStateException("Incoming message has no type argument: " + encodedString);

        String type = typeElement.getAsString();
        // content and sender may be absent, so both can be null here; the code below handles each
        // case.
        JsonElement content = decodedObject.get("content");
        JsonElement sender = decodedObject.get("sender");

        Message message;

        // The id and sender are set before decodeContent, so content decoding can already read
        // them. Only IllegalArgumentException is caught here: the message is then not handed on
        // and false is returned. Any other exception from the registry or from decoding reaches
        // the caller.
        try {
            // The type string picks the message class from the registry; its spelling is used as
            // is.
            message = MessagingRegistery.createInstance(type);
            // The id read from the JSON replaces whatever id the new instance had, so the message
            // keeps the id the sender gave it.
            message.setId(id);
            if (sender != null)
                message.setSenderIdentifier(UUID.fromString(sender.getAsString()));
            message.decodeContent(content);
        } catch (IllegalArgumentException e) {
            // The stack trace is printed and false is returned, just as for a duplicate or a
            // message meant for another client.
            e.printStackTrace();
            return false;
        }

        // The message reaches the api only after it has been built and decoded without an
        // IllegalArgumentException.
        api.processIncomingMessage(message);
        return true;
    }

    /**
     * Does the reverse of consumeIncomingMessageAsString and writes the same key names. A null
     * content leaves out the content key, which the consumer then reads as null.
     */
    public static String encodeMessageAsString(Message message, JsonElement content) {
        // The keys are added in this order: id and type always, then sender, receiver and content
        // only when each one is present.
        JsonObject json = JsonBuilder.object()
                .add("id", message.getId())
                .add("type", message.getType())
                .consume(o -> { // Sender is only added if this client has an identifier
                    // Uses the same static identifier that the consumer compares against the
                    // receiver key, so a message addressed to a client matches that client's own
                    // identifier.
                    UUID uuid = CraftiMessaging.getIdentifier();
                    if (uuid != null)
                        o.add("sender", uuid);
                })
                .consume(o -> { // Optional
                    // Unlike the sender, the receiver comes from the message itself, so only
                    // messages with a receiver set are addressed to one client.
                    UUID receiver = message.getReceiverIdentifier();
                    if (receiver != null)
                        o.add("receiver", receiver);
                })
                .consume(o -> {
                    if (content != null)
                        o.add("content", content);
                })
                .build();
        // The finished JSON object is turned into the string that the messenger sends.
        return GsonProvider.toString(json);
    }
}
