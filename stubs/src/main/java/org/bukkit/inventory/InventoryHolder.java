// Stand-in for the Bukkit API of the 1.12 era, not the real server.
package org.bukkit.inventory;

public interface InventoryHolder {
}
