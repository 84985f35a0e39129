// Stand-in for the Bukkit API of the 1.12 era, not the real server: a task that the stand-in Server runs when its ticks fall due.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    public void runTaskLater(JavaPlugin plugin, long delay) {
        Bukkit.getServer().schedule(this, delay);
    }

    /** Runs at the next tick. */
    public void runTask(JavaPlugin plugin) {
        Bukkit.getServer().schedule(this, 1);
    }
}
