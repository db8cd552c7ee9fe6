/*
 * Declares an outgoing message carrying just a server identifier for a reconnect attempt.
 */
package net.soltaro.messaging.messenger.messages.reconnect;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

public interface ReconnectAttemptMessage extends OutgoingMessage {

    String getServerIdentifier();

}
