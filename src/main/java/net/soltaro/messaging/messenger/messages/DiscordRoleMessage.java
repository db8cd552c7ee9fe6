package net.soltaro.messaging.messenger.messages;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

/**
 * Message to update a user's discord roles
 */
public interface DiscordRoleMessage extends OutgoingMessage {

    /**
     * @return the target discord user id
     */
    Long getDiscordUserId();

    /**
     * @return the name of the role
     */
    String getRole();

    /**
     * @return <code>true</code> if the role should be added to the user, <code>false</code> otherwise
     */
    boolean isAddRole();

}
