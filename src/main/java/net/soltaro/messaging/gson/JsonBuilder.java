/*
 * Builds Gson JsonObject and JsonArray trees fluently: each add returns the same builder, and
 * build returns the builder's own tree rather than a copy, so later adds still change it. Every
 * typed object add converts its value and funnels into the JsonElement overload, which skips
 * nulls.
 */
package net.soltaro.messaging.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Fluent builders for Gson trees.
 */
public final class JsonBuilder {

    private JsonBuilder() {}

    public static JsonObjectBuilder object() {
        return new JsonObjectBuilder();
    }

    public static JsonArrayBuilder array() {
        return new JsonArrayBuilder();
    }

    public static JsonPrimitive primitive(String value) {
        return new JsonPrimitive(value);
    }

    public static final class JsonObjectBuilder {
        private final JsonObject object = new JsonObject();

        /**
         * A null value leaves the key out, which decoders read as "not given".
         */
        public JsonObjectBuilder add(String key, JsonElement value) {
            if (value != null) {
                // JsonObject.add replaces an existing key, so the last value added for a key wins.
                object.add(key, value);
            }
            return this;
        }

        public JsonObjectBuilder add(String key, GsonSerializable value) {
            // The value serializes itself only when it is non-null.
            return add(key, value == null ? null : value.serialize());
        }

        public JsonObjectBuilder add(String key, String value) {
            return add(key, value == null ? null : new JsonPrimitive(value));
        }

        public JsonObjectBuilder add(String key, UUID value) {
            // A UUID goes in as its standard 36-character text through the String overload.
            return add(key, value == null ? null : value.toString());
        }

        public JsonObjectBuilder add(String key, Number value) {
            return add(key, value == null ? null : new JsonPrimitive(value));
        }

        public JsonObjectBuilder add(String key, Boolean value) {
            return add(key, value == null ? null : new JsonPrimitive(value));
        }

        /**
         * Lets a caller add fields conditionally, or in a helper, without breaking the chain.
         */
        public JsonObjectBuilder consume(Consumer<JsonObjectBuilder> consumer) {
            consumer.accept(this);
            return this;
        }

        public JsonObject build() {
            // Calling build twice returns the same object.
            return object;
        }
    }

    public static final class JsonArrayBuilder {
        private final JsonArray array = new JsonArray();

        public JsonArrayBuilder add(JsonElement element) {
            // Unlike the object builder, a null is not skipped here; Gson stores it as JsonNull.
            array.add(element);
            return this;
        }

        public JsonArrayBuilder addUUIDs(Collection<UUID> uuids) {
            for (UUID uuid : uuids) {
                // Each UUID is added as its text in the collection's iteration order; a null
                // element throws NullPointerException.
                array.add(uuid.toString());
            }
            return this;
        }

        public JsonArrayBuilder consume(Consumer<JsonArrayBuilder> consumer) {
            consumer.accept(this);
            return this;
        }

        public JsonArray build() {
            return array;
        }
    }
}
