/*
 * Exposes one shared legacy hover-event serializer, fetched once from the adventure gson library
 * when the class is initialized, for use within this package.
 */
package net.raldenix.polar.common.util.adventure;

import net.kyori.adventure.text.serializer.gson.LegacyHoverEventSerializer;

/**
 * Holds adventure's NBT-based legacy hover serializer.
 */
final class NBTLegacyHoverEventSerializerImpl {

    static final LegacyHoverEventSerializer INSTANCE =
            net.kyori.adventure.text.serializer.gson.legacyimpl.NBTLegacyHoverEventSerializer.get();

    private NBTLegacyHoverEventSerializerImpl() {
    }

}
