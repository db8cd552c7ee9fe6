package net.soltaro.messaging.messenger.messages;

import net.soltaro.messaging.messenger.interfaces.OutgoingMessage;

/**
 * Message for reloading the messaging module on the messenger receiver side
 */
public interface UpdateMessagingModuleMessage extends OutgoingMessage {
}
