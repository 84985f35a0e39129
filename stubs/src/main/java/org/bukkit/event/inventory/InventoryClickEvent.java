// Stand-in for the Bukkit API of the 1.12 era, not the real server: a click on a slot of the open menu.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {

    private final InventoryView view;
    private final ItemStack current;

    public InventoryClickEvent(Player who, InventoryView view, ItemStack current) {
        super(who);
        this.view = view;
        this.current = current;
    }

    public Player getWhoClicked() {
        return getPlayer();
    }

    public InventoryView getView() {
        return view;
    }

    public ItemStack getCurrentItem() {
        return current;
    }

    /** The stand-in moves no items, so only a cancel has an effect. */
    public void setResult(Result result) {
    }
}
