/*
 * Wraps a server identifier and a set of player UUIDs as one message. asEncodedString builds a
 * JSON object with a "server" string and a "players" UUID array and hands it to
 * MessagingService.encodeMessageAsString. decodeContent reverses this through the setters. An
 * instance built with the no-argument constructor has null fields until decoding runs.
 */
package net.soltaro.messaging.messenger.messages.impl.reconnect;

import com.google.common.base.Preconditions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.soltaro.messaging.gson.JsonBuilder;
import net.soltaro.messaging.messenger.MessagingService;
import net.soltaro.messaging.messenger.messages.impl.AbstractMessage;
import net.soltaro.messaging.messenger.messages.reconnect.ReconnectPlayersMessage;

public class ReconnectPlayersMessageImpl extends AbstractMessage implements ReconnectPlayersMessage {

    private String serverIdentifier;
    private Set<UUID> reconnectPlayers;

    public ReconnectPlayersMessageImpl(UUID id, String serverIdentifier, Set<UUID> reconnectPlayers) {
        super(id);
        this.serverIdentifier = serverIdentifier;
        this.reconnectPlayers = reconnectPlayers;
    }

    @Override
    public String asEncodedString() {
        return MessagingService.encodeMessageAsString(this, JsonBuilder.object()
                .add("server", serverIdentifier)
                .add("players", JsonBuilder.array()
                        .addUUIDs(reconnectPlayers)
                        .build())
                .build()
        );
    }

    @Override
    public void decodeContent(JsonElement content) {
        Preconditions.checkArgument(content.isJsonObject());

        JsonObject jsonObject = content.getAsJsonObject();

        JsonElement server = jsonObject.get("server");
        ensureElement(content, server, "server");
        setServerIdentifier(server.getAsString());

        JsonElement players = jsonObject.get("players");

        // "players" is optional: if it is absent or not an array, reconnectPlayers keeps its
        // previous value rather than becoming an empty set, which is null on a freshly built
        // instance.
        if (players != null && players.isJsonArray()) {
            JsonArray jsonArray = players.getAsJsonArray();

            // The set is pre-sized from the array length. Duplicate entries collapse, so an array
            // holding the same UUID twice yields a one-element set.
            Set<UUID> newPlayers = new HashSet<>(jsonArray.size());

            for (JsonElement jsonElement : jsonArray) {
                // A malformed UUID string makes UUID.fromString throw IllegalArgumentException.
                // The method then exits with the server identifier already set but the players
                // unchanged.
                newPlayers.add(UUID.fromString(jsonElement.getAsString()));
            }

            setReconnectPlayers(newPlayers);
        }
    }

    @Override
    public String getServerIdentifier() {
        return serverIdentifier;
    }

    @Override
    public Set<UUID> getReconnectPlayers() {
        // Returns the stored set itself. The setter also stores the given set directly, so a
        // caller's later changes to it show up in this message.
        return reconnectPlayers;
    }

    public void setServerIdentifier(String serverIdentifier) {
        this.serverIdentifier = serverIdentifier;
    }

    public void setReconnectPlayers(Set<UUID> reconnectPlayers) {
        this.reconnectPlayers = reconnectPlayers;
    }

    public ReconnectPlayersMessageImpl() {
    }

}
