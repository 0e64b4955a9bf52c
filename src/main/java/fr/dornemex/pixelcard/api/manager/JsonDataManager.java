/*
 * Reads the two data files from the plugin folder with Gson, one method per file, and returns the
 * parsed structures without caching them. A missing file raises FileNotFoundException. Malformed
 * JSON raises Gson's unchecked JsonSyntaxException. Both propagate to the caller.
 */
package fr.dornemex.pixelcard.api.manager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fr.dornemex.pixelcard.api.model.Pixelcard;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class JsonDataManager {

    private final Gson gson = new Gson();
    private final File pluginFolder;

    public JsonDataManager(File pluginFolder) {
        this.pluginFolder = pluginFolder;
    }

    public List<Pixelcard> loadPixelcards() throws IOException {
        File file = new File(pluginFolder, "pixelcards.json");
        try (FileReader reader = new FileReader(file)) {
            // The TypeToken keeps the generic element type, so Gson builds Pixelcard objects
            // rather than generic maps.
            Type type = new TypeToken<List<Pixelcard>>() {}.getType();
            return gson.fromJson(reader, type);
        }
    }

    public Map<String, List<String>> loadPatterns() throws IOException {
        File file = new File(pluginFolder, "patterns.json");
        try (FileReader reader = new FileReader(file)) {
            // Each key is a pattern name mapped to its rows, one string per chat line.
            Type type = new TypeToken<Map<String, List<String>>>() {}.getType();
            return gson.fromJson(reader, type);
        }
    }
}
