/*
 * Message carrying one integer user id under the JSON key "user_id"; its content layout is the
 * same as EmailValidatedMessageImpl's.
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
import net.soltaro.messaging.messenger.messages.PasswordResetMessage;

@Getter
@Setter
@NoArgsConstructor
public class PasswordResetMessageImpl extends AbstractMessage implements PasswordResetMessage {

    /**
     * Primitive int, 0 after the no-arg constructor until set.
     */
    private int userId;

    public PasswordResetMessageImpl(UUID id, int userId) {
        super(id);
        this.userId = userId;
    }

    @Override
    public String asEncodedString() {
        // For userId 7 the content is {"user_id":7}.
        return MessagingService.encodeMessageAsString(this,
                JsonBuilder
                        .object()
                        .add("user_id", userId)
                        .build());
    }

    @Override
    public void decodeContent(JsonElement content) {
        // Non-object content fails with IllegalArgumentException.
        Preconditions.checkArgument(content.isJsonObject());

        JsonObject contentObj = content.getAsJsonObject();

        // A missing "user_id" throws IllegalStateException before any field changes.
        JsonElement userIdEle = contentObj.get("user_id"); ensureElement(content, userIdEle, "user_id");
        setUserId(userIdEle.getAsInt());
    }

}
