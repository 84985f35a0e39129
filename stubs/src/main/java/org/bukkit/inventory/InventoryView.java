// Stand-in for the Bukkit API of the 1.12 era, not the real server: a menu as a player sees it.
package org.bukkit.inventory;

public class InventoryView {

    private final Inventory top;

    public InventoryView(Inventory top) {
        this.top = top;
    }

    public Inventory getTopInventory() {
        return top;
    }
}
