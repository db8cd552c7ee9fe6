/*
 * Signal-only message with no fields of its own; encoding passes null as content and decoding
 * discards its input.
 */
package net.soltaro.messaging.messenger.messages.impl;

import com.google.gson.JsonElement;

import java.util.UUID;

import lombok.NoArgsConstructor;

import net.soltaro.messaging.messenger.MessagingService;
import net.soltaro.messaging.messenger.messages.UpdateMessagingModuleMessage;

@NoArgsConstructor
public class UpdateMessagingModuleMessageImpl extends AbstractMessage implements UpdateMessagingModuleMessage {

    public UpdateMessagingModuleMessageImpl(UUID id) {
        super(id);
    }

    @Override
    public String asEncodedString() {
        return MessagingService.encodeMessageAsString(this,
                null);
    }

    /**
     * Unlike the field-bearing messages there is no isJsonObject check here, so malformed content
     * cannot make decoding fail.
     */
    @Override
    public void decodeContent(JsonElement content) { }

}
