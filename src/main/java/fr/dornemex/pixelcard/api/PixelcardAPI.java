/*
 * Facade that wires one JsonDataManager into the pattern and card managers and loads both at
 * construction. Creating it therefore fails with the same exceptions as reload. Callers reach the
 * loaded data through the two managers.
 */
package fr.dornemex.pixelcard.api;

import fr.dornemex.pixelcard.api.manager.CardManager;
import fr.dornemex.pixelcard.api.manager.JsonDataManager;
import fr.dornemex.pixelcard.api.manager.PatternManager;

import java.io.File;

public class PixelcardAPI {

    private final PatternManager patternManager;
    private final CardManager cardManager;

    public PixelcardAPI(File pluginFolder) throws Exception {
        JsonDataManager jsonDataManager = new JsonDataManager(pluginFolder);
        patternManager = new PatternManager(jsonDataManager);
        cardManager = new CardManager(jsonDataManager);
        reload();
    }

    public void reload() throws Exception {
        // Patterns load first. If that throws, cards are not reloaded and each manager keeps its
        // previous data.
        patternManager.load();
        cardManager.load();
    }

    public PatternManager getPatternManager() {
        return patternManager;
    }

    public CardManager getCardManager() {
        return cardManager;
    }
}
