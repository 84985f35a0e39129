// Stand-in for the Bukkit API of the 1.12 era, not the real server: a command by its registered name.
package org.bukkit.command;

public class Command {

    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
