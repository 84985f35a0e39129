/*
 * Handles the four freeze commands for the plugin through one executor that branches on the
 * command name, with each branch independent and falling through to a shared final return. Only
 * players may run them. The global pair needs freezeall.use and toggles the shared serverFrozen
 * flag on the Main singleton. The per-player pair needs freeze.use and adds or removes the target
 * in Main's frozenPlayers list. Freezing also opens Main's frozen inventory on the target.
 * Messages other than usage lines and frozen-state notices come from Lang.* config keys, with '&'
 * colour codes translated.
 */
package it.zalsavia.ultimatefreeze;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandListener implements CommandExecutor {

    /**
     * Main registers a separate instance of this class for each command, which works because the
     * class keeps no fields and reads all state through Main.getInstance(). Every path returns
     * true, so Bukkit never prints the command's own usage text, and each branch sends its own
     * feedback instead.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Command names are compared case-insensitively against the registered name, so aliases
        // resolve to the same branch.
        if(cmd.getName().equalsIgnoreCase("freezeall")) {
            if(!(sender instanceof Player)) {
                sender.sendMessage("Solo i giocatori possono utilizzare questo comando.");
                return true;
            }
            Player player = (Player) sender;
            if(player.hasPermission("freezeall.use")) {

                // The flag is checked here rather than inside freezeServer, so a second freezeall
                // leaves the existing saved locations and messages untouched.
                if(!Main.getInstance().serverFrozen) {
                    Main.getInstance().freezeServer(player);
                } else {
                    player.sendMessage("§7Server is already frozen.");
                }

            } else {
                // The config string goes through translateAlternateColorCodes, so "&c" in the Lang
                // section becomes a colour code before sending.
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.no-permission")));
            }
        }
        if(cmd.getName().equalsIgnoreCase("unfreezeall")) {
            if(!(sender instanceof Player)) {
                sender.sendMessage("Solo i giocatori possono utilizzare questo comando.");
                return true;
            }
            Player player = (Player) sender;
            if(player.hasPermission("freezeall.use")) {

                if(Main.getInstance().serverFrozen) {
                    Main.getInstance().unfreezeServer(player);
                } else {
                    player.sendMessage("§7Server is not frozen.");
                }

            } else {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.no-permission")));
            }
        }
        if(cmd.getName().equalsIgnoreCase("freeze")) {
            if(!(sender instanceof Player)) {
                sender.sendMessage("Solo i giocatori possono utilizzare questo comando.");
                return true;
            }
            Player player = (Player) sender;
            // Single-player freezing uses a separate permission, freeze.use, from the server-wide
            // freezeall.use.
            if(player.hasPermission("freeze.use")) {

                // Zero or more than one argument both produce the usage line. For example,
                // "/freeze Steve extra" is rejected.
                if(args.length !=1) {
                    player.sendMessage("§8(§9Freeze§8) §b/freeze §8<§7player§8>");
                    return true;
                }

                // Bukkit.getPlayer resolves an online player by name and returns null when none
                // matches, so offline names stop here with the not-online message.
                if(Bukkit.getPlayer(args[0]) == null) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.not-online")));
                    return true;
                }

                Player target = Bukkit.getPlayer(args[0]);

                // Bypass is tested before self-freeze. A sender who holds freeze.bypass and names
                // themself gets the bypass message, not the cant-freeze-yourself one.
                if(target.hasPermission("freeze.bypass")) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.player-has-bypass")));
                } else if(target == player) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.cant-freeze-yourself")));
                } else {
                    // This check keeps frozenPlayers free of duplicates. A second /freeze on the
                    // same player returns before the GUI reopens.
                    if(Main.getInstance().frozenPlayers.contains(target)) {
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.already-frozen")));
                        return true;
                    }

                    // The target is recorded as frozen before the message and the GUI, so the list
                    // already reflects the new state when the inventory opens.
                    Main.getInstance().frozenPlayers.add(target);
                    target.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.you-got-frozen")));
                    Main.getInstance().playerFrozenInventory(target);
                }

            } else {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.no-permission")));
            }
        }
        if(cmd.getName().equalsIgnoreCase("unfreeze")) {
            if(!(sender instanceof Player)) {
                sender.sendMessage("Solo i giocatori possono utilizzare questo comando.");
                return true;
            }
            Player player = (Player) sender;
            if(player.hasPermission("freeze.use")) {

                if(args.length !=1) {
                    player.sendMessage("§8(§9Freeze§8) §b/unfreeze §8<§7player§8>");
                    return true;
                }

                if(Bukkit.getPlayer(args[0]) == null) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.not-online")));
                    return true;
                }

                Player target = Bukkit.getPlayer(args[0]);

                // Only players in frozenPlayers can be released. Server-wide freezing never adds
                // to this list, so /unfreeze does not end a /freezeall.
                if(!Main.getInstance().frozenPlayers.contains(target)) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.not-frozen")));
                    return true;
                }

                // Removal comes before closeInventory, which shuts whatever inventory the target
                // has open, including the frozen GUI opened by /freeze.
                Main.getInstance().frozenPlayers.remove(target);
                target.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.you-are-free")));
                target.closeInventory();



            } else {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.no-permission")));
            }
        }
        return true;
    }
}
