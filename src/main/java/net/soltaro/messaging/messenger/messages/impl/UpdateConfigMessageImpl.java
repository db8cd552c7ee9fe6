/*
 * Message carrying a server type, a target location and a config string under JSON keys
 * "server_type", "target" and "config"; decoding treats every key as optional.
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
import net.soltaro.messaging.messenger.messages.UpdateConfigMessage;

@Getter
@Setter
@NoArgsConstructor
public class UpdateConfigMessageImpl extends AbstractMessage implements UpdateConfigMessage {

    private String serverType;
    /**
     * Encoded under the shorter key "target", not "targetLocation".
     */
    private String targetLocation;
    private String config;

    public UpdateConfigMessageImpl(UUID id, String serverType, String targetLocation, String config) {
        super(id);
        this.serverType = serverType;
        this.targetLocation = targetLocation;
        this.config = config;
    }

    @Override
    public String asEncodedString() {
        // For serverType "lobby", target "plugins" and config "a=1" the content is
        // {"server_type":"lobby","target":"plugins","config":"a=1"}.
        return MessagingService.encodeMessageAsString(this,
                JsonBuilder
                        .object()
                        .add("server_type", serverType)
                        .add("target", targetLocation)
                        .add("config", config)
                        .build());
    }

    @Override
    public void decodeContent(JsonElement content) {
        Preconditions.checkArgument(content.isJsonObject());

        JsonObject contentObj = content.getAsJsonObject();

        // An absent key skips the setter rather than throwing, so decoding {} leaves all three
        // fields as they were, null after the no-arg constructor.
        JsonElement serverTypeEle = contentObj.get("server_type");
        if (serverTypeEle != null)
            setServerType(serverTypeEle.getAsString());

        JsonElement targetLocationEle = contentObj.get("target");
        if (targetLocationEle != null)
            setTargetLocation(targetLocationEle.getAsString());

        // A key present with JSON null is not Java null, so getAsString still runs and throws.
        JsonElement configEle = contentObj.get("config");
        if (configEle != null)
            setConfig(configEle.getAsString());
    }

}
