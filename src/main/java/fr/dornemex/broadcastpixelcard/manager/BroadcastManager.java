/*
 * Turns a named pattern, a header and a message into eight chat lines and broadcasts each line to
 * the server. Pattern rows form the left column and text rows the right, joined by a space.
 */
package fr.dornemex.broadcastpixelcard.manager;

import fr.dornemex.pixelcard.api.manager.PatternManager;
import fr.dornemex.pixelcard.api.util.ChatWrapper;
import fr.dornemex.pixelcard.api.util.ColorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;

public class BroadcastManager {

    private final PatternManager patternManager;

    public BroadcastManager(PatternManager patternManager) {
        this.patternManager = patternManager;
    }

    /**
     * Returns false without sending anything when the pattern is missing or empty, and true once
     * all lines are broadcast.
     */
    public boolean broadcast(String patternName, String header, String message, int wrapLength, boolean debug) {
        List<String> finalMessage = formatBroadcastMessage(patternName, header, message, wrapLength);
        if (finalMessage == null) {
            if (debug) Bukkit.getLogger().info("[BroadcastPixelcard] Formatting returned null");
            return false;
        }
        for (String line : finalMessage) {
            Bukkit.broadcastMessage(line);
        }
        return true;
    }

    private List<String> formatBroadcastMessage(String patternName, String header, String message, int wrapLength) {
        List<String> pattern = patternManager.getPattern(patternName);
        if (pattern == null || pattern.isEmpty()) return null;

        List<String> wrapped = ChatWrapper.wrap(message, wrapLength);

        // Text rows 0 and 2 stay blank around the header on row 1. Wrapped message lines start at
        // row 3, so only the first five of them fit in the eight rows.
        List<String> text = new ArrayList<>(Collections.nCopies(3, ""));
        text.set(1, ColorUtils.colorize(header));

        for (String line : wrapped) {
            text.add(ColorUtils.colorize(line));
        }

        List<String> result = new ArrayList<>();
        // The output always has eight lines, with shorter columns padded by empty strings and
        // longer ones cut off. For a 6-row pattern and a message wrapped into 2 lines, rows 6 and
        // 7 carry neither pattern nor text.
        for (int i = 0; i < 8; i++) {
            String p = i < pattern.size() ? pattern.get(i) : "";
            String t = i < text.size() ? text.get(i) : "";
            result.add(ColorUtils.colorize(p) + " " + t);
        }
        return result;
    }
}
