// Stand-in for the Bukkit API of the 1.12 era, not the real server.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class InventoryOpenEvent extends Event {

    public InventoryOpenEvent(Player player) {
        super(player);
    }
}
