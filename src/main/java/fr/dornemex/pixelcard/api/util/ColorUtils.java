package fr.dornemex.pixelcard.api.util;

import org.bukkit.ChatColor;

public class ColorUtils {

    /**
     * Turns '&' codes into chat colour codes. Null gives "", so a missing header lays out blank.
     */
    public static String colorize(String text) {
        return text == null ? "" : ChatColor.translateAlternateColorCodes('&', text);
    }
}
