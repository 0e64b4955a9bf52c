/*
 * Keeps the map of pattern names to their rows loaded from patterns.json. It answers existence
 * checks, hands out copies of rows and picks random names. load swaps in a fresh map each time.
 */
package fr.dornemex.pixelcard.api.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class PatternManager {

    private final JsonDataManager jsonDataManager;
    private final Random random = new Random();

    private Map<String, List<String>> patterns = new HashMap<>();

    public PatternManager(JsonDataManager jsonDataManager) {
        this.jsonDataManager = jsonDataManager;
    }

    public void load() throws Exception {
        patterns = jsonDataManager.loadPatterns();
        if (patterns == null) patterns = new HashMap<>();
    }

    public boolean hasPattern(String name) {
        // Uses an exact, case-sensitive key match, unlike the card name lookup.
        return patterns.containsKey(name);
    }

    public List<String> getPattern(String name) {
        List<String> p = patterns.get(name);
        // Returns a copy, so callers can change the list without touching the stored rows. An
        // unknown name gives an empty list, not null.
        return p != null ? new ArrayList<>(p) : Collections.emptyList();
    }

    public String getRandomPatternName() {
        // Returns null when nothing is loaded, which resolvePattern passes on to sendCard.
        if (patterns.isEmpty()) return null;
        // Keys are copied to a list for indexing, and each name is equally likely.
        List<String> keys = new ArrayList<>(patterns.keySet());
        return keys.get(random.nextInt(keys.size()));
    }

    public Set<String> getPatternNames() {
        return Collections.unmodifiableSet(patterns.keySet());
    }
}
