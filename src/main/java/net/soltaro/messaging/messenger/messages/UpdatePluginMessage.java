package net.soltaro.messaging.messenger.messages;

import javax.annotation.Nullable;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

/**
 * Message for copying plugins on the receiver side
 */
public interface UpdatePluginMessage extends OutgoingMessage {

    /**
     * @return server type that should be receiving the plugin
     */
    @Nullable
    String getServerType();

    /**
     * @return the file name of the plugin
     */
    String getPluginName();

    /**
     * @return the encoded byte array
     */
    String getBytes();

}
