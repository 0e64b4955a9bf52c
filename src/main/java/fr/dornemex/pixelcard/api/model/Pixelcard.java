package fr.dornemex.pixelcard.api.model;

/**
 * One card of pixelcards.json, filled by Gson. Any field missing from the file stays null.
 */
public class Pixelcard {

    private String name;
    private String pattern;
    private Text text;

    public String getName() {
        return name;
    }

    public String getPattern() {
        return pattern;
    }

    public Text getText() {
        return text;
    }

    /**
     * The card's "text" block: a header and the content wrapped beside the pattern.
     */
    public static class Text {

        private String header;
        private String content;

        public String getHeader() {
            return header;
        }

        public String getContent() {
            return content;
        }
    }
}
