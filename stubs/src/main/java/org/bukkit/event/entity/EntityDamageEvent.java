// Stand-in for the Bukkit API of the 1.12 era, not the real server: damage to a player.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class EntityDamageEvent extends Event {

    public EntityDamageEvent(Player victim) {
        super(victim);
    }

    public Player getEntity() {
        return getPlayer();
    }
}
