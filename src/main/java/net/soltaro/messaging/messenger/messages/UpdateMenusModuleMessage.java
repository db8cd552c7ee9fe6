package net.soltaro.messaging.messenger.messages;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

/**
 * Message for reloading the menus module on the messenger receiver side
 */
public interface UpdateMenusModuleMessage extends OutgoingMessage {
}
