/*
 * Declares an outgoing message carrying a server identifier together with the set of player UUIDs
 * to reconnect.
 */
package net.soltaro.messaging.messenger.messages.reconnect;

import java.util.Set;
import java.util.UUID;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

public interface ReconnectPlayersMessage extends OutgoingMessage {

    String getServerIdentifier();
    Set<UUID> getReconnectPlayers();

}
