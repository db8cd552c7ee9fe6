/*
 * Registered as memberQuit, so it travels as the data under that type, and
 * MessagingRegister.isMessagePacket returns true for it. proxyId may be null; uuid and name are
 * set once in the constructor.
 */
package net.raldenix.polar.common.messages.collection.system;

import java.util.UUID;

import net.raldenix.polar.common.messages.Message;

import org.jetbrains.annotations.Nullable;

/**
 * A member left the network.
 */
public class MessageMemberQuit extends Message {

    private final UUID uuid;
    private final String name;
    private final @Nullable UUID proxyId;

    public MessageMemberQuit(UUID uuid, String name, @Nullable UUID proxyId) {
        this.uuid = uuid;
        this.name = name;
        this.proxyId = proxyId;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public @Nullable UUID getProxyId() {
        return proxyId;
    }

}
