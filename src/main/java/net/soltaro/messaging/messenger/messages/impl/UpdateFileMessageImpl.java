/*
 * Message carrying a server type, a target location and a file payload held as a string, under
 * JSON keys "server_type", "target" and "bytes"; each key is optional when decoding.
 */
package net.soltaro.messaging.messenger.messages.impl;

import com.google.common.base.Preconditions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import net.soltaro.messaging.gson.JsonBuilder;
import net.soltaro.messaging.messenger.MessagingService;
import net.soltaro.messaging.messenger.messages.UpdateFileMessage;

@Getter
@Setter
@NoArgsConstructor
public class UpdateFileMessageImpl extends AbstractMessage implements UpdateFileMessage {

    /**
     * Written under "server_type", the same key the config and plugin update messages use.
     */
    private String serverType;
    private String targetLocation;
    private String bytes;

    public UpdateFileMessageImpl(UUID id, String serverType, String targetLocation, String bytes) {
        super(id);
        this.serverType = serverType;
        this.targetLocation = targetLocation;
        this.bytes = bytes;
    }

    @Override
    public String asEncodedString() {
        // Field order here does not matter to decoding, which looks each key up by name.
        return MessagingService.encodeMessageAsString(this,
                JsonBuilder
                        .object()
                        .add("server_type", serverType)
                        .add("target", targetLocation)
                        .add("bytes", bytes)
                        .build());
    }

    @Override
    public void decodeContent(JsonElement content) {
        Preconditions.checkArgument(content.isJsonObject());

        JsonObject contentObj = content.getAsJsonObject();

        // Absent keys leave their fields unchanged, so a message decoded from {"target":"x"} sets
        // only targetLocation.
        JsonElement serverTypeEle = contentObj.get("server_type");
        if (serverTypeEle != null)
            setServerType(serverTypeEle.getAsString());

        JsonElement targetLocationEle = contentObj.get("target");
        if (targetLocationEle != null)
            setTargetLocation(targetLocationEle.getAsString());

        // The payload is carried as a JSON string, not a JSON array.
        JsonElement bytesEle = contentObj.get("bytes");
        // With no "bytes" key the payload stays null after the no-arg constructor.
        if (bytesEle != null)
            setBytes(bytesEle.getAsString());
    }

}
