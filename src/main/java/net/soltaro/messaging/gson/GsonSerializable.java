package net.soltaro.messaging.gson;

import com.google.gson.JsonElement;

/**
 * An object that writes itself as a Gson tree.
 */
public interface GsonSerializable {

    JsonElement serialize();

}
