package net.soltaro.messaging.messenger.messages.impl;

import com.google.common.base.Preconditions;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import net.soltaro.messaging.gson.JsonBuilder;
import net.soltaro.messaging.messenger.MessagingService;
import net.soltaro.messaging.messenger.messages.UpdatePluginMessage;

/**
 * Implementation of the {@link UpdatePluginMessage}.
 */
public class UpdatePluginMessageImpl extends AbstractMessage implements UpdatePluginMessage {

    private String serverType;
    private String pluginName;
    private String bytes;

    /**
     * Creates an instance of {@link UpdatePluginMessageImpl}
     *
     * @param uniqueId   the message unique id
     * @param serverType the server type of the plugin
     * @param pluginName the name of the plugin
     * @param bytes      the plugin as bytes
     */
    public UpdatePluginMessageImpl(UUID uniqueId, String serverType, String pluginName, String bytes) {
        super(uniqueId);
        this.serverType = serverType;
        this.pluginName = pluginName;
        this.bytes = bytes;
    }

    @Override
    public String asEncodedString() {
        // Keys written here must match those read in decodeContent: "server_type", "name" and
        // "bytes".
        return MessagingService.encodeMessageAsString(this, JsonBuilder.object().add("server_type", this.serverType)
                .add("name", this.pluginName)
                .add("bytes", this.bytes)
                .build());
    }

    @Override
    public void decodeContent(JsonElement jsonElement) {
        // Anything other than a JSON object fails here with an IllegalArgumentException before any
        // field changes.
        Preconditions.checkArgument(jsonElement.isJsonObject());

        JsonObject jsonObject = jsonElement.getAsJsonObject();

        // All three keys are optional. A missing key leaves its field as it was, which is null on
        // an instance from the default constructor.
        JsonElement serverTypeElement = jsonObject.get("server_type");
        if (serverTypeElement != null) {
            this.setServerType(serverTypeElement.getAsString());
        }

        JsonElement nameElement = jsonObject.get("name");
        if (nameElement != null) {
            this.setPluginName(nameElement.getAsString());
        }

        // The plugin travels as the string under "bytes" and is stored as received, with no
        // decoding step here.
        JsonElement bytesElement = jsonObject.get("bytes");
        if (bytesElement != null) {
            this.setBytes(bytesElement.getAsString());
        }

    }

    @Override
    public String getServerType() {
        return this.serverType;
    }

    @Override
    public String getPluginName() {
        return this.pluginName;
    }

    @Override
    public String getBytes() {
        return this.bytes;
    }

    /**
     * Sets the server type of the plugin
     *
     * @param serverType a server type
     */
    public void setServerType(String serverType) {
        this.serverType = serverType;
    }

    /**
     * Sets the name of the plugin
     *
     * @param pluginName the name of the plugin
     */
    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    /**
     * Sets the bytes of the plugin
     *
     * @param bytes the bytes of the plugin
     */
    public void setBytes(String bytes) {
        this.bytes = bytes;
    }

    /**
     * Default-Constructor
     */
    public UpdatePluginMessageImpl() {
        // Leaves all three fields null until the setters or decodeContent fill them.
        super();
    }
}
