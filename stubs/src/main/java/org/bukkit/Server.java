/*
 * Stand-in for a Minecraft server running Bukkit, not the real one and not Minecraft: it loads
 * plug-ins from their plugin.yml, runs their timers on ticks, keeps players online and dispatches
 * commands.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File pluginsFolder;
    private final Logger logger = Logger.getLogger("Server");
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Player> players = new ArrayList<>();
    /** Each timer with {tick of its next run, period}. */
    private final Map<BukkitRunnable, long[]> tasks = new LinkedHashMap<>();
    private long currentTick;

    /** Holds every permission and prints what it is sent. */
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.server = this;
    }

    /**
     * Reads plugin.yml from the loader, creates its main class with the data folder
     * pluginsFolder/name and the declared commands, then enables it.
     */
    public JavaPlugin loadPlugin(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        Map<String, PluginCommand> own = new HashMap<>();
        if (description.get("commands") instanceof Map<?, ?> declared) {
            for (Object command : declared.keySet()) {
                own.put(command.toString().toLowerCase(), new PluginCommand(command.toString(), plugin));
            }
        }
        commands.putAll(own);
        plugin.init(name, new File(pluginsFolder, name), own);
        plugins.add(plugin);
        plugin.setEnabled(true);
        return plugin;
    }

    public Player addPlayer(String name, boolean op) {
        Player player = new Player(name, op);
        players.add(player);
        return player;
    }

    public Collection<Player> getOnlinePlayers() {
        return Collections.unmodifiableList(players);
    }

    public Logger getLogger() {
        return logger;
    }

    /** Sends the line to every online player and prints it on the console. */
    public int broadcastMessage(String message) {
        for (Player player : players) player.sendMessage(message);
        console.sendMessage(message);
        return players.size();
    }

    public void schedule(BukkitRunnable task, long delay, long period) {
        tasks.put(task, new long[] {currentTick + delay, period});
    }

    public void cancel(BukkitRunnable task) {
        tasks.remove(task);
    }

    /** Advances time, running each timer that is due. A task that throws is logged. */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            for (Map.Entry<BukkitRunnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
                long[] timing = task.getValue();
                // Skips a task cancelled or rescheduled by one that ran before it in this tick.
                if (tasks.get(task.getKey()) != timing || timing[0] > currentTick) continue;
                timing[0] += timing[1];
                try {
                    task.getKey().run();
                } catch (Exception e) {
                    logger.log(Level.SEVERE, "Task threw", e);
                }
            }
        }
    }

    /** Runs a typed line such as "bpc reload" as its command. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Completions for the last word of a partly typed line, such as "bpc ". */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) return Collections.emptyList();
        return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void shutdown() {
        for (JavaPlugin plugin : plugins) plugin.setEnabled(false);
    }

    /**
     * Usage: Server PLUGINS_FOLDER [PLAYER...]. Loads each jar of the folder, puts the players
     * online, ticks 20 times a second and runs console commands between ticks until "stop" or the
     * end of input.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Server server = new Server(new File(args[0]));
        for (int i = 1; i < args.length; i++) server.addPlayer(args[i], false);
        for (File jar : server.pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"))) {
            server.loadPlugin(new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader()));
        }

        // A reader thread only queues lines, so commands run on this thread between ticks.
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception e) {
                server.logger.log(Level.SEVERE, "Console closed", e);
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.trim().equals("stop")) {
                    server.shutdown();
                    return;
                }
                if (!line.isBlank()) server.dispatchCommand(server.console, line);
            }
            server.tick(1);
            Thread.sleep(50);
        }
    }
}
