package net.raldenix.polar.common.configuration;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A JSON object file. A missing file is created as "{}", with its folders.
 */
public class ConfigFile {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final File file;
    private final JsonObject json;

    public ConfigFile(File file) throws IOException {
        this.file = file;
        if (!file.exists()) {
            file.getAbsoluteFile().getParentFile().mkdirs();
            Files.writeString(file.toPath(), "{}");
        }
        this.json = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
    }

    /**
     * Adds the key with its default value and saves the file, unless the key is already there.
     */
    public void expect(String key, Object defaultValue) throws IOException {
        if (json.has(key)) {
            return;
        }
        json.add(key, GSON.toJsonTree(defaultValue));
        Files.writeString(file.toPath(), GSON.toJson(json));
    }

    /**
     * Returns null for a missing key or a JSON null.
     */
    public String getString(String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public int getInt(String key) {
        return json.get(key).getAsInt();
    }

}
