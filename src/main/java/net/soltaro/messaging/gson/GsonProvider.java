package net.soltaro.messaging.gson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Holds the shared Gson instance of the messaging library.
 */
public final class GsonProvider {

    private static final Gson STANDARD = new Gson();

    private GsonProvider() {}

    public static Gson standard() {
        return STANDARD;
    }

    /**
     * Returns the element as compact JSON text.
     */
    public static String toString(JsonElement element) {
        return STANDARD.toJson(element);
    }
}
