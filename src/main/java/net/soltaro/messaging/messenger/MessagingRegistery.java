/*
 * Keeps a fixed two-way table between string names and message classes, so a message can be turned
 * into a name and rebuilt from one. The static block registers each known type once at class load,
 * and after that the maps are only read. createInstance goes from a name to a new, empty message
 * through reflection, and getType goes from a message's class back to its name. Both throw on null
 * or unregistered input.
 */
package net.soltaro.messaging.messenger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import net.soltaro.messaging.messenger.messages.Message;
import net.soltaro.messaging.messenger.messages.impl.AbstractMessage;
import net.soltaro.messaging.messenger.messages.impl.DebugMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.DiscordMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.DiscordRoleMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.DonationMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.EmailValidatedMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.MinigameLobbyNotifyMessageImpl;
import net.soltaro.messaging.messenger.messages.impl.PasswordResetMessageImpl;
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

public class MessagingRegistery {

	// assigns an identifier to a particular packet type
	private static final Map<String, Class<? extends AbstractMessage>> PACKETS = new HashMap<>();
	// maps a packet type back to its identifier
	private static final Map<Class<? extends AbstractMessage>, String> TYPES = new HashMap<>();

	static {
		// register throws IllegalArgumentException for a reused name or class, and the catch
		// rethrows it as UnsupportedOperationException that carries only the message. Because this
		// runs in a static initializer, the class then fails to initialize with
		// ExceptionInInitializerError, and every later use fails with NoClassDefFoundError.
		try {
			// Each string here is what getType returns for the class and what createInstance
			// accepts, so the side that names a message and the side that rebuilds it must agree
			// on the same string.
			MessagingRegistery.register("discordMessage", DiscordMessageImpl.class);
			MessagingRegistery.register("discordRoleMessage", DiscordRoleMessageImpl.class);
			MessagingRegistery.register("donationMessage", DonationMessageImpl.class);
			MessagingRegistery.register("simpleTestMessage", SimpleTestMessageImpl.class);
			MessagingRegistery.register("emailValidated", EmailValidatedMessageImpl.class);
			MessagingRegistery.register("passwordReset", PasswordResetMessageImpl.class);
			MessagingRegistery.register("updateMessagingModule", UpdateMessagingModuleMessageImpl.class);
			MessagingRegistery.register("updateMenusMessage", UpdateMenusMessageImpl.class);
			MessagingRegistery.register("updateMenusModuleMessage", UpdateMenusModuleMessageImpl.class);
			MessagingRegistery.register("updateGrizzlyPluginMessage", UpdateGrizzlyPluginMessageImpl.class);
			MessagingRegistery.register("debugMessage", DebugMessageImpl.class);
			MessagingRegistery.register("updateConfigMessage", UpdateConfigMessageImpl.class);
			MessagingRegistery.register("updateFileMessage", UpdateFileMessageImpl.class);
			MessagingRegistery.register("updatePluginMessage", UpdatePluginMessageImpl.class);
			MessagingRegistery.register("logoutMessage", LogoutMessageImpl.class);
			MessagingRegistery.register("logoutResponseMessage", LogoutMessageResponseImpl.class);
			MessagingRegistery.register("changePasswordMessage", ChangePasswordMessageImpl.class);
			MessagingRegistery.register("changePasswordResponseMessage", ChangePasswordResponseMessageImpl.class);
			MessagingRegistery.register("twoFactorConfirmMessage", TwoFactorConfirmMessageImpl.class);
			MessagingRegistery.register("twoFactorConfirmResponseMessage", TwoFactorConfirmResponseMessageImpl.class);
			MessagingRegistery.register("twoFactorEnableMessage", TwoFactorEnableMessageImpl.class);
			MessagingRegistery.register("twoFactorEnableResponseMessage", TwoFactorEnableResponseMessageImpl.class);
			MessagingRegistery.register("twoFactorRemoveMessage", TwoFactorRemoveMessageImpl.class);
			MessagingRegistery.register("twoFactorRemoveResponseMessage", TwoFactorRemoveResponseMessageImpl.class);
			MessagingRegistery.register("reconnectAttemptMessage", ReconnectAttemptMessageImpl.class);
			MessagingRegistery.register("reconnectPlayersMessage", ReconnectPlayersMessageImpl.class);
			MessagingRegistery.register("minigameLobbyNotifyMessage", MinigameLobbyNotifyMessageImpl.class);

		} catch (Exception e) {
			throw new UnsupportedOperationException(e.getMessage());
		}
	}

	/**
	 * Private and called only from the static block, so both maps are filled during class
	 * initialization. It checks both maps before writing to keep the mapping one-to-one. For
	 * example, after register("x", A), a later register("x", B) fails on the name and
	 * register("y", A) fails on the class, and neither leaves a half-written entry.
	 */
	private static void register(String type, Class<? extends AbstractMessage> clazz) {
		if (PACKETS.containsKey(type)) {
			throw new IllegalArgumentException("QueueData with type " + type + " already registered");
		} else if (TYPES.containsKey(clazz)) {
			throw new IllegalArgumentException("QueueData " + clazz + " already registered");
		} else {
			PACKETS.put(type, clazz);
			TYPES.put(clazz, type);
		}
	}

	/**
	 * Looks up the class for the name and builds a fresh instance through its no-argument
	 * constructor, which may be private because setAccessible is called first.
	 */
	public static Message createInstance(String type) {
		if (type == null) {
			throw new IllegalArgumentException("Type cannot be null");
		} else {
			try {
				Class<? extends AbstractMessage> messageClass = PACKETS.get(type);
				// The unknown-name IllegalArgumentException is thrown inside the try, so the catch
				// below wraps it in RuntimeException. Callers therefore see a RuntimeException
				// whose cause is the IllegalArgumentException, unlike the null check above, which
				// throws IllegalArgumentException directly.
				if (messageClass == null) {
					throw new IllegalArgumentException("Unknown type " + type);
				} else {
					// A class without a no-argument constructor fails here with
					// NoSuchMethodException, which is also wrapped. An exception thrown by the
					// constructor itself arrives as InvocationTargetException.
					Constructor<? extends AbstractMessage> constructor = messageClass.getDeclaredConstructor();
					constructor.setAccessible(true);
					return constructor.newInstance();
				}
			} catch (NoSuchMethodException | SecurityException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Reverse lookup by exact runtime class: an instance of an unregistered subclass of a
	 * registered message is rejected, because getClass is matched directly and inheritance is not
	 * considered.
	 */
	public static String getType(AbstractMessage packet) {
		if (packet == null) {
			throw new IllegalArgumentException("Message may not be null");
		} else {
			String type = TYPES.get(packet.getClass());
			if (type == null) {
				throw new IllegalArgumentException("Unknown type " + packet.getClass().getName());
			}
			return type;
		}
	}
}
