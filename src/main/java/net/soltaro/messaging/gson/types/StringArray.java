/*
 * Wraps a String array so it can travel as JSON. serialize writes each element, in order, as a
 * JSON primitive, and deserialize reads a JSON array back into a new instance through of(List).
 */
package net.soltaro.messaging.gson.types;

import com.google.common.base.Preconditions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

import net.soltaro.messaging.gson.GsonSerializable;
import net.soltaro.messaging.gson.JsonBuilder;

/**
 * The StringArray Object contains an array of {@link String} objects.
 */
public class StringArray implements GsonSerializable {

    /**
     * Stored as given and not copied: of(String...) and the constructor keep the caller's array,
     * and getValue returns that same array, so changes on either side show through.
     */
    private final String[] value;

    @Override
    @Nonnull
    public JsonArray serialize() {
        return JsonBuilder.array().consume(b -> {
            for(String s : value) {
                b.add(JsonBuilder.primitive(s));
            }
        }).build();
    }

    public static StringArray deserialize(JsonElement element) {
        // A non-array element fails here with IllegalArgumentException. Each item is then read
        // with getAsString, so an item that is a JSON object throws instead of being added.
        Preconditions.checkArgument(element.isJsonArray());
        JsonArray array = element.getAsJsonArray();
        List<String> values = new ArrayList<>();
        for(JsonElement jsonElement : array) {
            values.add(jsonElement.getAsString());
        }
        return of(values);
    }

    public static StringArray of(List<String> values) {
        Objects.requireNonNull(values, "values");
        return new StringArray(values.toArray(new String[0]));
    }

    public static StringArray of(String... values) {
        Objects.requireNonNull(values, "values");
        return new StringArray(values);
    }

    public StringArray(String[] value) {
        this.value = value;
    }

    public String[] getValue() { return value; }
}
