/*
 * Named factory creating a Messenger bound to a consumer of incoming messages.
 */
package net.soltaro.messaging.messenger.interfaces;

public interface MessengerProvider {

    String getName();

    Messenger obtain(IncomingMessageConsumer consumer);

}
