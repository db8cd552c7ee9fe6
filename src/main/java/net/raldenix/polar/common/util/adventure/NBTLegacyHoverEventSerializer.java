package net.raldenix.polar.common.util.adventure;

import net.kyori.adventure.text.serializer.gson.LegacyHoverEventSerializer;

import org.jetbrains.annotations.NotNull;

/**
 * Gives callers the NBT-based hover serializer; get() always returns the same shared INSTANCE.
 */
public interface NBTLegacyHoverEventSerializer extends LegacyHoverEventSerializer {
    /**
     * Gets an instance of the serializer that relies on NBT.
     *
     * @return the singleton instance
     */
    static @NotNull LegacyHoverEventSerializer get() {
        return NBTLegacyHoverEventSerializerImpl.INSTANCE;
    }
}
