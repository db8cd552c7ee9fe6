package net.raldenix.polar.common.messages;

/**
 * Gets the messages that arrive, and is told of each message that was sent.
 */
public interface MessageReceiver {

    void receive(Message message, String channel);

    default void onMessageSend(Message message) {
    }

}
