// Stand-in for the Bukkit API of the 1.12 era, not the real server: one player hitting another.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public class EntityDamageByEntityEvent extends EntityDamageEvent {

    private final Player damager;

    public EntityDamageByEntityEvent(Player victim, Player damager) {
        super(victim);
        this.damager = damager;
    }

    public Player getDamager() {
        return damager;
    }
}
