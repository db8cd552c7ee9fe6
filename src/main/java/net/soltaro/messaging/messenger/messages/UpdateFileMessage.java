package net.soltaro.messaging.messenger.messages;

import javax.annotation.Nullable;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

/**
 * Message for replacing files on the receiver side
 */
public interface UpdateFileMessage extends OutgoingMessage {

    /**
     * @return server type that should be receiving the file
     */
    @Nullable
    String getServerType();

    /**
     * @return the destination address the file should be written to
     */
    String getTargetLocation();

    /**
     * @return the encoded byte array
     */
    String getBytes();

}
