package net.soltaro.messaging.messenger.messages;

import javax.annotation.Nullable;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

/**
 * Message to update the grizzly plugin
 */
public interface UpdateGrizzlyPluginMessage extends OutgoingMessage {

    /**
     * @return the grizzly server type to update
     */
    @Nullable
    String getServerType();

}
