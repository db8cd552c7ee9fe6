package net.raldenix.polar.common.messages;

public interface MessageSender {

    /**
     * Sends on the default channel.
     */
    void sendMessage(Message... messages);

    void sendMessage(String channel, Message... messages);

}
