/*
 * Holds the list of pixelcards read from pixelcards.json and offers count, index and name lookups
 * over it. load replaces the whole list at once.
 */
package fr.dornemex.pixelcard.api.manager;

import fr.dornemex.pixelcard.api.model.Pixelcard;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class CardManager {

    private final JsonDataManager jsonDataManager;
    /**
     * Starts empty so the lookups work before the first load.
     */
    private List<Pixelcard> cards = Collections.emptyList();

    public CardManager(JsonDataManager jsonDataManager) {
        this.jsonDataManager = jsonDataManager;
    }

    public void load() throws IOException {
        cards = jsonDataManager.loadPixelcards();
        // Gson yields null for an empty file, so that case becomes an empty list.
        if (cards == null) cards = Collections.emptyList();
    }

    public int getCount() {
        return cards.size();
    }

    public List<Pixelcard> getCards() {
        return Collections.unmodifiableList(cards);
    }

    public Pixelcard getCard(int index) {
        // Out-of-range indexes give null rather than an exception.
        if (index < 0 || index >= cards.size()) return null;
        return cards.get(index);
    }

    public Pixelcard findByName(String name) {
        for (Pixelcard c : cards) {
            // The first case-insensitive match wins, and cards with no name are skipped.
            if (c.getName() != null && c.getName().equalsIgnoreCase(name)) return c;
        }
        return null;
    }
}
