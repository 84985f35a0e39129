// Stand-in for the Bukkit API of the 1.12 era, not the real server: the console or a player, printing and
// keeping each message sent to them.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public class CommandSender {

    private final String name;
    private final List<String> messages = new ArrayList<>();

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    /** Every message sent so far, oldest first. */
    public List<String> getMessages() {
        return messages;
    }
}
