/*
 * Message naming a role and a Discord user id with an add flag, encoded as a JSON object with keys
 * "discordUserId", "role" and "addRole", each required when decoding.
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
import net.soltaro.messaging.messenger.messages.DiscordRoleMessage;

@Getter
@Setter
@NoArgsConstructor
public class DiscordRoleMessageImpl extends AbstractMessage implements DiscordRoleMessage {

    /**
     * Boxed Long, so it is null after the no-arg constructor until decodeContent or the setter
     * fills it; the other constructor autoboxes its long argument.
     */
    private Long discordUserId;
    private String role;
    private boolean addRole;

    public DiscordRoleMessageImpl(UUID id, long discordUserId, String role, boolean addRole) {
        super(id);
        this.discordUserId = discordUserId;
        this.role = role;
        this.addRole = addRole;
    }

    @Override
    public String asEncodedString() {
        return MessagingService.encodeMessageAsString(this,
                JsonBuilder
                        .object()
                        .add("discordUserId", discordUserId)
                        .add("role", role)
                        .add("addRole", addRole)
                        .build()
        );
    }

    @Override
    public void decodeContent(JsonElement content) {
        Preconditions.checkArgument(content.isJsonObject());

        JsonObject contentObj = content.getAsJsonObject();

        // Read with getAsLong, so a numeric id such as 123456789012345678 keeps all its digits,
        // which an int would not.
        JsonElement discordIdEle = contentObj.get("discordUserId"); ensureElement(content, discordIdEle, "discordUserId");
        setDiscordUserId(discordIdEle.getAsLong());

        JsonElement roleEle = contentObj.get("role"); ensureElement(content, roleEle, "role");
        setRole(roleEle.getAsString());

        JsonElement addRoleEle = contentObj.get("addRole"); ensureElement(content, addRoleEle, "addRole");
        // Each key is required; a missing one throws IllegalStateException after the earlier
        // fields are already set.
        setAddRole(addRoleEle.getAsBoolean());
    }

}
