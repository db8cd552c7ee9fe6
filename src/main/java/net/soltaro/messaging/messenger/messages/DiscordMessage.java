package net.soltaro.messaging.messenger.messages;

import net.soltaro.messaging.gson.types.StringArray;
import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

/**
 * Message for sending discord messages
 */
public interface DiscordMessage extends OutgoingMessage {

    /**
     * @return the target discord channel
     */
    String getDiscordChannel();

    /**
     * @return one or more lines to send to discord
     */
    StringArray getDiscordMessage();

    /**
     * @return <code>true</code> if the message should be send as an embedded message, <code>false</code> otherwise
     */
    boolean isEmbedded();

}
