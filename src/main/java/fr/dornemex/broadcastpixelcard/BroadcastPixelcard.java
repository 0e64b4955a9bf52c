/*
 * Bukkit plugin entry that prepares the data folder with the default config and JSON files, builds
 * the PixelcardAPI over that folder, and schedules a repeating BroadcastTask using delays read
 * from config. The /bpc reload command reloads the config and the API data, then replaces the
 * running task with a fresh one so new delays take effect. The command handlers and the lifecycle
 * methods share the api and broadcastTask fields. If the API fails to load, the plugin disables
 * itself before any task or command is registered.
 */
package fr.dornemex.broadcastpixelcard;

import fr.dornemex.broadcastpixelcard.task.BroadcastTask;
import fr.dornemex.pixelcard.api.PixelcardAPI;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;

public class BroadcastPixelcard extends JavaPlugin implements TabCompleter {

    private PixelcardAPI api;
    private BroadcastTask broadcastTask;

    @Override
    public void onEnable() {
        saveDefaultConfig();

        File dataFolder = getDataFolder();
        if (!dataFolder.exists()) dataFolder.mkdirs();

        // Each JSON file is copied from the plugin jar only when absent, so edits made on the
        // server survive restarts.
        if (!new File(dataFolder, "patterns.json").exists()) saveResource("patterns.json", false);
        if (!new File(dataFolder, "pixelcards.json").exists()) saveResource("pixelcards.json", false);

        try {
            api = new PixelcardAPI(dataFolder);
        } catch (Exception e) {
            getLogger().severe("[BroadcastPixelcard] Failed to load PixelcardAPI: " + e.getMessage());
            // Returning here leaves broadcastTask null, which onDisable checks for.
            setEnabled(false);
            return;
        }

        // Minutes become server ticks at 20 per second, so the default 2 gives 2*60*20 = 2400
        // ticks and 15 gives 18000. Multiplying by 60L widens to long before the product is
        // formed.
        long delayStart = getConfig().getInt("broadcast-delay-on-start-minutes", 2) * 60L * 20L;
        long delayLoop = getConfig().getInt("broadcast-delay-loop-minutes", 15) * 60L * 20L;

        broadcastTask = new BroadcastTask(this, api);
        // runTaskTimer runs the task on the main server thread, first after delayStart ticks and
        // then every delayLoop ticks.
        broadcastTask.runTaskTimer(this, delayStart, delayLoop);

        getCommand("bpc").setExecutor(this);
        getCommand("bpc").setTabCompleter(this);

        getLogger().info("[BroadcastPixelcard] Enabled.");
    }

    @Override
    public void onDisable() {
        if (broadcastTask != null) broadcastTask.cancel();
        getLogger().info("[BroadcastPixelcard] Disabled.");
    }

    /**
     * Config is read on each call, so a reload changes logging without restarting the task.
     */
    public boolean isDebug() {
        return getConfig().getBoolean("debug", false);
    }

    public PixelcardAPI getApi() {
        return api;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equalsIgnoreCase("bpc")) return false;

        if (args.length == 1 && "reload".equalsIgnoreCase(args[0])) {
            if (!sender.hasPermission("broadcastpixelcard.reload")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission.");
                return true;
            }

            reloadConfig();

            try {
                // If the API reload throws, the method returns before touching the task, so the
                // old task keeps running with the config already reloaded.
                api.reload();
            } catch (Exception e) {
                getLogger().severe("[BroadcastPixelcard] API reload failed: " + e.getMessage());
                sender.sendMessage(ChatColor.RED + "Reload failed. Check console.");
                return true;
            }

            if (broadcastTask != null) broadcastTask.cancel();

            long delayStart = getConfig().getInt("broadcast-delay-on-start-minutes", 2) * 60L * 20L;
            long delayLoop = getConfig().getInt("broadcast-delay-loop-minutes", 15) * 60L * 20L;

            // A cancelled BukkitRunnable cannot be scheduled again, so a new instance is created.
            // This also restarts the card rotation at index 0.
            broadcastTask = new BroadcastTask(this, api);
            broadcastTask.runTaskTimer(this, delayStart, delayLoop);

            sender.sendMessage(ChatColor.GREEN + "BroadcastPixelcard reloaded.");
            return true;
        }

        sender.sendMessage(ChatColor.YELLOW + "Usage: /bpc reload");
        // Returning true for every /bpc call stops Bukkit from printing the usage text from
        // plugin.yml.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (command.getName().equalsIgnoreCase("bpc") && args.length == 1) {
            // Suggests reload for the first argument whatever the sender typed and whatever
            // permissions they hold.
            return Collections.singletonList("reload");
        }
        return Collections.emptyList();
    }
}
