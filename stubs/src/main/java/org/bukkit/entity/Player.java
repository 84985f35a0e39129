// Stand-in for the Bukkit API of the 1.12 era, not the real server: an online player with the permissions
// given at join, a location and at most one open menu.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player extends CommandSender {

    private final Collection<String> permissions;
    private Location location;
    private InventoryView view;

    public Player(String name, Location location, Collection<String> permissions) {
        super(name);
        this.location = location;
        this.permissions = permissions;
    }

    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location to) {
        return go(new PlayerTeleportEvent(this), to);
    }

    /** The player walks there, unless the move is cancelled. */
    public boolean move(Location to) {
        return go(new PlayerMoveEvent(this), to);
    }

    private boolean go(Event event, Location to) {
        boolean done = !Bukkit.getServer().getPluginManager().callEvent(event);
        if (done) {
            location = to;
        }
        System.out.println(getName() + " is at " + location);
        return done;
    }

    /** The open menu, or null. */
    public InventoryView getOpenInventory() {
        return view;
    }

    /** Closes the open menu first; opens nothing and answers null when the open is cancelled. */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        if (Bukkit.getServer().getPluginManager().callEvent(new InventoryOpenEvent(this))) {
            return null;
        }
        view = new InventoryView(inventory);
        System.out.println(getName() + " opens '" + inventory.getTitle() + "'");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                System.out.println("  slot " + slot + ": " + item);
            }
        }
        return view;
    }

    public void closeInventory() {
        if (view == null) {
            return;
        }
        Inventory top = view.getTopInventory();
        view = null;
        System.out.println(getName() + " closes '" + top.getTitle() + "'");
        Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this, top));
    }
}
