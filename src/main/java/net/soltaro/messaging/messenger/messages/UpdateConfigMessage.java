package net.soltaro.messaging.messenger.messages;

import javax.annotation.Nullable;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

/**
 * Message for writing configs on the receiver side
 */
public interface UpdateConfigMessage extends OutgoingMessage {

    /**
     * @return server type that should be receiving the config
     */
    @Nullable
    String getServerType();

    /**
     * @return the destination address the config should be written to
     */
    String getTargetLocation();

    /**
     * @return the encoded config file string
     */
    String getConfig();

}
