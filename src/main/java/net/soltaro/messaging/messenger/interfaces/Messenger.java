/*
 * Transport for outgoing messages; closing does nothing unless an implementation overrides it.
 */
package net.soltaro.messaging.messenger.interfaces;

public interface Messenger extends AutoCloseable {

    void sendOutgoingMessage(OutgoingMessage message);

    @Override
    default void close() {

    }
}
