package net.soltaro.messaging.messenger.interfaces;

/**
 * Given to MessengerProvider.obtain; receives each incoming message as an encoded string.
 */
public interface IncomingMessageConsumer {

    /**
     * Consume an incoming message string
     *
     * @param encoded the incoming message's content
     * @return the result of consuming the message
     */
    boolean consumeIncomingMessageAsString(String encoded);

}
