package net.raldenix.polar.common.messages;

import java.util.UUID;

/**
 * A message that asks for data. Its identifier comes back in the PendingRequestResponseMessage
 * that answers it.
 */
public interface RequestMessage {

    void setIdentifier(UUID identifier);

    UUID getIdentifier();

}
