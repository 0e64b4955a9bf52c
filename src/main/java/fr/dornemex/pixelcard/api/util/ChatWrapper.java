package fr.dornemex.pixelcard.api.util;

import java.util.ArrayList;
import java.util.List;

public class ChatWrapper {

    /**
     * Splits the message at spaces into lines of at most length raw characters, '&' codes
     * included. A word longer than a line is cut. The codes in force at the end of a line are
     * repeated at the start of the next, uncounted, so a wrapped sentence keeps its colour.
     */
    public static List<String> wrap(String message, int length) {
        List<String> lines = new ArrayList<>();
        if (message == null || message.isBlank()) return lines;

        StringBuilder line = new StringBuilder();
        for (String word : message.trim().split(" +")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > length) {
                lines.add(line.toString());
                line.setLength(0);
            }
            // The line is empty here whenever the word is too long for it.
            while (word.length() > length) {
                lines.add(word.substring(0, length));
                word = word.substring(length);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
        }
        if (line.length() > 0) lines.add(line.toString());

        String carried = "";
        for (int i = 0; i < lines.size(); i++) {
            String raw = lines.get(i);
            lines.set(i, carried + raw);
            for (int j = 0; j + 1 < raw.length(); j++) {
                if (raw.charAt(j) != '&') continue;
                char code = Character.toLowerCase(raw.charAt(j + 1));
                // A colour or &r resets the formats before it; k to o add a format.
                if ("0123456789abcdefr".indexOf(code) >= 0) carried = code == 'r' ? "" : "&" + code;
                else if ("klmno".indexOf(code) >= 0) carried += "&" + code;
            }
        }
        return lines;
    }
}
