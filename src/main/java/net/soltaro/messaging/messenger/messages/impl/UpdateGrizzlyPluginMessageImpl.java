/*
 * Message carrying only a server type under the JSON key "server_type", encoded as a one-key
 * object and decoded with that key optional.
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
import net.soltaro.messaging.messenger.messages.UpdateGrizzlyPluginMessage;

@Getter
@Setter
@NoArgsConstructor
public class UpdateGrizzlyPluginMessageImpl extends AbstractMessage implements UpdateGrizzlyPluginMessage {

    /**
     * The only payload field; the id and the sender and receiver UUIDs come from AbstractMessage.
     */
    private String serverType;

    public UpdateGrizzlyPluginMessageImpl(UUID id, String serverType) {
        super(id);
        this.serverType = serverType;
    }

    @Override
    public String asEncodedString() {
        // For serverType "survival" the content is {"server_type":"survival"}.
        return MessagingService.encodeMessageAsString(this,
                JsonBuilder
                        .object()
                        .add("server_type", serverType)
                        .build());
    }

    @Override
    public void decodeContent(JsonElement content) {
        // Non-object content still fails with IllegalArgumentException even though the key itself
        // is optional.
        Preconditions.checkArgument(content.isJsonObject());

        JsonObject contentObj = content.getAsJsonObject();

        // If the key is absent, serverType keeps its prior value, which is null after the no-arg
        // constructor.
        JsonElement serverTypeEle = contentObj.get("server_type");
        // An explicit JSON null value passes this check and makes getAsString throw.
        if (serverTypeEle != null)
            setServerType(serverTypeEle.getAsString());

    }

}
