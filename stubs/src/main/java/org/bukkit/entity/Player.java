/* Stand-in for the Bukkit API, not the real one: an online player that keeps the chat it got. */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

    private final String name;
    private final boolean op;
    private final List<String> messages = new ArrayList<>();

    public Player(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /** An op holds every permission, anyone else none. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    /** Every chat line received so far, oldest first. */
    public List<String> getMessages() {
        return messages;
    }
}
