/*
 * Drives the plug-in end to end through the Server in stubs: each test writes config.yml,
 * patterns.json and pixelcards.json into a temporary plugins folder, loads the plug-in, adds
 * players, then advances ticks and reads the chat each player collected. start must run before
 * steve, after or cardHeader, since they use the server and plugin fields it sets. after empties
 * the player's message list, so each call sees only the lines sent since the last one. A broadcast
 * card is expected as eight lines, and header pulls its header out of the second.
 */
package fr.dornemex.broadcastpixelcard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.dornemex.pixelcard.api.PixelcardAPI;
import fr.dornemex.pixelcard.api.util.ColorUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test loads the plug-in from its plugin.yml into the stand-in server. FAST makes both delays
 * one minute, 1200 ticks.
 */
class BroadcastPixelcardTest {

    private static final String FAST = "broadcast-delay-on-start-minutes: 1\nbroadcast-delay-loop-minutes: 1\n";
    /**
     * Card a's content "too long" has 8 characters and b's "ok" has 2, so a message-max-length of
     * 5 rules out only a.
     */
    private static final String TWO_CARDS = "[{\"name\": \"a\", \"text\": {\"header\": \"A\", \"content\": \"too long\"}},"
            + " {\"name\": \"b\", \"text\": {\"header\": \"B\", \"content\": \"ok\"}}]";

    /**
     * JUnit gives each test a fresh directory; write's "BroadcastPixelcard" folder must match the
     * name in plugin.yml, or the plug-in reads a different data folder.
     */
    @TempDir
    File plugins;
    private Server server;
    private BroadcastPixelcard plugin;

    /** Writes the given data files (null keeps what is there), then loads the plug-in. */
    private void start(String config, String patterns, String cards) throws Exception {
        write("config.yml", config);
        write("patterns.json", patterns);
        write("pixelcards.json", cards);
        // A new Server repoints Bukkit's static server at itself, so after a second start in one
        // test only the newest server's timers are ticked.
        server = new Server(plugins);
        plugin = (BroadcastPixelcard) server.loadPlugin(getClass().getClassLoader());
    }

    private void write(String name, String content) throws Exception {
        File data = new File(plugins, "BroadcastPixelcard");
        data.mkdirs();
        // Null leaves whatever file is already there, which in a later start of the same test is
        // the one written before.
        if (content != null) Files.writeString(new File(data, name).toPath(), content);
    }

    private Player steve() {
        return server.addPlayer("Steve", false);
    }

    /** Runs the given ticks and returns the chat lines the player got meanwhile. */
    private List<String> after(Player player, long ticks) {
        server.tick(ticks);
        // Copied before clearing, since getMessages hands out the live list.
        List<String> got = new ArrayList<>(player.getMessages());
        player.getMessages().clear();
        return got;
    }

    private String header(List<String> lines) {
        assertEquals(8, lines.size());
        // Each laid-out line is a pattern row, a space, then text; "r1 §lH" gives "§lH".
        return lines.get(1).substring(lines.get(1).indexOf(' ') + 1);
    }

    private String cardHeader(int card) {
        // Colorized because broadcast lines carry translated codes, not '&' ones.
        return ColorUtils.colorize(plugin.getApi().getCardManager().getCard(card).getText().getHeader());
    }

    @Test
    void startsWithBundledFilesAndDisablingStopsTheTimer() throws Exception {
        // Written before a start with null config, so the assertion below shows the existing
        // config.yml is kept as it is.
        write("config.yml", "debug: true\n");
        start(null, null, null);
        Player player = steve();
        File data = plugin.getDataFolder();
        assertEquals("debug: true\n", Files.readString(new File(data, "config.yml").toPath()));
        assertTrue(new File(data, "patterns.json").exists() && new File(data, "pixelcards.json").exists());
        assertEquals(3, plugin.getApi().getCardManager().getCount());
        assertNotNull(plugin.getCommand("bpc"));

        server.shutdown();
        // 2400 ticks reach past both delays, so silence shows the timer is gone.
        assertTrue(after(player, 2400).isEmpty());
    }

    @Test
    void unreadableDataFileDisablesWithoutTimer() throws Exception {
        start(FAST, null, "[{");
        Player player = steve();
        assertFalse(plugin.isEnabled());
        assertTrue(after(player, 1200).isEmpty());
    }

    @Test
    void cyclesTheBundledCardsAfterTheConfiguredDelays() throws Exception {
        start(null, null, null);
        Player player = steve();
        // Nothing at tick 2399 and a card at 2400 means the start delay is 2400 ticks; the next
        // cards follow every 18000 ticks, and the fourth run wraps back to the first card.
        assertTrue(after(player, 2399).isEmpty());
        List<String> first = after(player, 1);
        assertEquals(cardHeader(0), header(first));
        assertEquals(cardHeader(1), header(after(player, 18000)));
        assertEquals(cardHeader(2), header(after(player, 18000)));
        assertEquals(first, after(player, 18000));
    }

    @Test
    void sendsTheChosenCardInAnyCaseAndNothingForAnUnknownOne() throws Exception {
        // Config "B" picks the card named "b", and every run sends that card instead of cycling.
        start(FAST + "pixelcard-to-display: B\n", null, TWO_CARDS);
        Player player = steve();
        assertEquals("B", header(after(player, 1200)));
        assertEquals("B", header(after(player, 1200)));

        // Card file is left from the start above, so "c" matches none of its names.
        start(FAST + "pixelcard-to-display: c\n", null, null);
        player = steve();
        assertTrue(after(player, 1200).isEmpty());
    }

    @Test
    void unknownCardPatternFallsBackToTheConfiguredOneAndNoPatternSendsNothing() throws Exception {
        String card = "[{\"name\": \"a\", \"pattern\": \"nope\", \"text\": {\"header\": \"A\", \"content\": \"ok\"}}]";
        start(FAST + "pixelart-pattern: creeper\n", null, card);
        Player player = steve();
        String row = ColorUtils.colorize(plugin.getApi().getPatternManager().getPattern("creeper").get(0));
        // Five runs, so a random pick can't pass by chance.
        List<String> lines = after(player, 6000);
        // 40 lines are five cards of eight.
        assertEquals(40, lines.size());
        for (int i = 0; i < 40; i += 8) assertTrue(lines.get(i).startsWith(row));

        start(FAST + "pixelart-pattern: missing\n", null, null);
        player = steve();
        // A configured pattern name that doesn't exist still lets the card be sent.
        assertEquals(8, after(player, 1200).size());

        start(FAST, "{}", null);
        player = steve();
        // "{}" holds no pattern at all.
        assertTrue(after(player, 1200).isEmpty());
    }

    @Test
    void reloadIsRefusedWithoutPermissionAndRestartsFromTheFirstCard() throws Exception {
        start(FAST, null, null);
        Player player = steve();
        server.dispatchCommand(player, "bpc reload");
        // Zero ticks collects only the reply; a non-op player holds no permission.
        assertEquals(List.of(ChatColor.RED + "You don't have permission."), after(player, 0));
        assertEquals(8, after(player, 1200).size());

        Player op = server.addPlayer("Alex", true);
        write("pixelcards.json", TWO_CARDS.replace("too long", "x"));
        server.dispatchCommand(op, "bpc reload");
        assertEquals(List.of(ChatColor.GREEN + "BroadcastPixelcard reloaded."), op.getMessages());
        // The first broadcast after reload is card a, not the next in the old cycle.
        assertEquals("A", header(after(player, 1200)));
    }

    @Test
    void failedReloadKeepsTheOldTimerAndOtherArgumentsGiveTheUsage() throws Exception {
        start(FAST, null, null);
        Player op = server.addPlayer("Alex", true);
        write("pixelcards.json", "[{");
        server.dispatchCommand(op, "bpc reload");
        server.dispatchCommand(op, "bpc reload now");
        assertEquals(List.of(ChatColor.RED + "Reload failed. Check console.", ChatColor.YELLOW + "Usage: /bpc reload"),
                after(op, 0));
        // The timer from before the failed reload keeps sending.
        assertEquals(8, after(op, 1200).size());
    }

    @Test
    void tabCompletionOffersReload() throws Exception {
        start(FAST, null, null);
        // Split with limit -1, "bpc " passes one empty argument to the completer.
        assertEquals(List.of("reload"), server.tabComplete(steve(), "bpc "));
    }

    @Test
    void apiGivesCardsByNameAndCopiesOfPatterns() throws Exception {
        start(FAST, null, null);
        PixelcardAPI api = plugin.getApi();
        assertEquals(api.getCardManager().getCard(2), api.getCardManager().findByName("VOTE"));
        String name = api.getPatternManager().getRandomPatternName();
        // Clearing the returned list leaves the stored pattern's eight rows.
        api.getPatternManager().getPattern(name).clear();
        assertEquals(8, api.getPatternManager().getPattern(name).size());
    }

    @Test
    void nobodyOnlineSendsNothingAndAnOverlongCardIsSkipped() throws Exception {
        start(FAST + "message-max-length: 5\n", null, TWO_CARDS);
        server.tick(1200);
        Player player = steve();
        // Together these expect the run with nobody online not to use up card a: a is then tried
        // and skipped at 2400, and b is sent at 3600.
        assertTrue(after(player, 1200).isEmpty());
        assertEquals("B", header(after(player, 1200)));
    }

    @Test
    void laysOutEightLinesWithWrappedColouredContent() throws Exception {
        // Nine rows, of which only r0 to r7 appear.
        String rows = "[\"r0\", \"r1\", \"r2\", \"r3\", \"r4\", \"r5\", \"r6\", \"r7\", \"r8\"]";
        String content = "&caaa bbb xxxxxxxxxxxxxx d e f g h i j k l m n o p q";
        start(FAST + "message-line-length: 10\n", "{\"p\": " + rows + "}",
                "[{\"name\": \"c\", \"pattern\": \"p\", \"text\": {\"header\": \"&lH\", \"content\": \"" + content + "\"}}]");
        Player player = steve();
        // At width 10: "&caaa bbb" is 9, the 14 x's are cut into 10 and "xxxx", which takes "d e
        // f" up to 10, then "g h i j k" and "l m n o p"; the sixth wrapped line "q" is dropped,
        // and "&c" is carried onto each line after the first.
        assertEquals(List.of("r0 ", "r1 §lH", "r2 ", "r3 §caaa bbb", "r4 §cxxxxxxxxxx", "r5 §cxxxx d e f",
                "r6 §cg h i j k", "r7 §cl m n o p"), after(player, 1200));
    }
}
