/*
 * A request whose only content is its identifier, which stays null until setIdentifier is called
 * and is matched by the uuid of the PendingRequestResponseMessage that answers it.
 */
package net.raldenix.polar.common.messages.collection.system;

import java.util.UUID;

import net.raldenix.polar.common.messages.Message;
import net.raldenix.polar.common.messages.RequestMessage;

/**
 * Asks the system for the current leaderboard.
 */
public class MessageLeaderboardRequest extends Message implements RequestMessage {

    private UUID identifier;

    @Override
    public void setIdentifier(UUID identifier) {
        this.identifier = identifier;
    }

    @Override
    public UUID getIdentifier() {
        return identifier;
    }

}
