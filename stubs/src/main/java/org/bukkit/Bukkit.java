// Stand-in for the Bukkit API of the 1.12 era, not the real server: static access to the running stand-in Server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public final class Bukkit {

    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values();
    }

    /** Finds an online player by name, ignoring case; null when none is online. */
    public static Player getPlayer(String name) {
        return server.players.get(name.toLowerCase());
    }

    public static CommandSender getConsoleSender() {
        return server.console;
    }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(title, size);
    }

    public static Inventory createInventory(InventoryHolder owner, InventoryType type, String title) {
        return new Inventory(title, type.getDefaultSize());
    }
}
