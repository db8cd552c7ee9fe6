package net.soltaro.messaging.messenger.messages;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

/**
 * Message for updating the menus on the receiver side
 */
public interface UpdateMenusMessage extends OutgoingMessage {
}
