/*
 * Repeating scheduler job that picks a pixelcard on each run and hands it to BroadcastManager.
 * Config decides between cycling through the loaded cards in order and always showing one named
 * card. cardIndex is the only state kept between runs. For each card, resolvePattern picks the
 * pattern, and sendCard enforces the content length limit before broadcasting.
 */
package fr.dornemex.broadcastpixelcard.task;

import fr.dornemex.broadcastpixelcard.BroadcastPixelcard;
import fr.dornemex.broadcastpixelcard.manager.BroadcastManager;
import fr.dornemex.pixelcard.api.PixelcardAPI;
import fr.dornemex.pixelcard.api.manager.PatternManager;
import fr.dornemex.pixelcard.api.model.Pixelcard;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;

public class BroadcastTask extends BukkitRunnable {

    private final BroadcastPixelcard plugin;
    private final PixelcardAPI api;
    /**
     * Position of the next card in cycle mode. It persists across runs but starts again at 0
     * whenever a new task is created on reload.
     */
    private int cardIndex = 0;

    public BroadcastTask(BroadcastPixelcard plugin, PixelcardAPI api) {
        this.plugin = plugin;
        this.api = api;
    }

    @Override
    public void run() {
        // Vérifier si des joueurs sont en ligne
        if (Bukkit.getOnlinePlayers().isEmpty()) {
            // While the server is empty nothing is sent and cardIndex does not advance.
            if (plugin.isDebug()) {
                Bukkit.getLogger().info("[BroadcastPixelcard] No players online, skipping broadcast.");
            }
            return;
        }

        if (api == null) return;

        PatternManager patternManager = api.getPatternManager();

        // Config is read on every run, so values changed by a reload apply at once.
        String targetCard = plugin.getConfig().getString("pixelcard-to-display", "CYCLE_THE_CARDS");
        int wrapLength = plugin.getConfig().getInt("message-line-length", 32);
        int maxLength = plugin.getConfig().getInt("message-max-length", 128);

        if ("CYCLE_THE_CARDS".equalsIgnoreCase(targetCard)) {
            int total = api.getCardManager().getCount();
            if (total == 0) {
                Bukkit.getLogger().warning("[BroadcastPixelcard] No pixelcards loaded.");
                return;
            }
            // Wraps to the start after the last card, or when a reload shrank the list. With 3
            // cards the index goes 0, 1, 2, and then 3 is reset to 0.
            if (cardIndex >= total) cardIndex = 0;
            Pixelcard card = api.getCardManager().getCard(cardIndex);
            if (card == null) {
                cardIndex = 0;
                return;
            }
            boolean broadcasted = sendCard(card, patternManager, wrapLength, maxLength);
            // Advances even when the card was skipped, so one unsendable card does not stall the
            // rotation.
            cardIndex++;
            if (!broadcasted && plugin.isDebug()) Bukkit.getLogger().info("[BroadcastPixelcard] Skipped card: " + card.getName());
        } else {
            // The name match is case-insensitive. A missing name logs a warning on every run.
            Pixelcard card = api.getCardManager().findByName(targetCard);
            if (card == null) {
                Bukkit.getLogger().warning("[BroadcastPixelcard] Pixelcard not found: " + targetCard);
                return;
            }
            sendCard(card, patternManager, wrapLength, maxLength);
        }
    }

    private boolean sendCard(Pixelcard card, PatternManager pm, int wrapLength, int maxLength) {
        String patName = resolvePattern(card, pm);
        if (patName == null) {
            Bukkit.getLogger().warning("[BroadcastPixelcard] No pattern available for card: " + card.getName());
            return false;
        }

        // A card without a text object broadcasts an empty header and an empty message.
        String header = card.getText() != null ? card.getText().getHeader() : "";
        String content = card.getText() != null ? card.getText().getContent() : "";

        // Vérifier la longueur du message
        if (content.length() > maxLength) {
            if (plugin.isDebug())
                Bukkit.getLogger().info("[BroadcastPixelcard] Message too long: " + content.length() + "/" + maxLength);
            // Length is checked on the raw content before wrapping. With the default limit of 128,
            // a 130-character message is skipped.
            return false;
        }

        BroadcastManager broadcastManager = new BroadcastManager(pm);
        return broadcastManager.broadcast(patName, header, content, wrapLength, plugin.isDebug());
    }

    /**
     * Uses the card's own pattern if it exists. Otherwise it uses the pixelart-pattern config
     * value if that names a known pattern, and falls back to a random pick. A config value of
     * "random" goes straight to a random pick. Returns null when no patterns are loaded.
     */
    private String resolvePattern(Pixelcard card, PatternManager pm) {
        String configFallback = plugin.getConfig().getString("pixelart-pattern", "random");
        String cardPattern = card.getPattern();

        if (cardPattern != null && !cardPattern.isEmpty()) {
            if (pm.hasPattern(cardPattern)) return cardPattern;
            if (plugin.isDebug())
                Bukkit.getLogger().warning("[BroadcastPixelcard] Card '" + card.getName() + "' specifies invalid pattern '" + cardPattern + "', using fallback.");
        }

        if ("random".equalsIgnoreCase(configFallback)) return pm.getRandomPatternName();
        return pm.hasPattern(configFallback) ? configFallback : pm.getRandomPatternName();
    }
}
