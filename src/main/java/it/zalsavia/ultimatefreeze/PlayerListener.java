/*
 * Enforces two kinds of freeze on a Bukkit server and drives the menus that frozen players use.
 * The server-wide freeze is the serverFrozen flag, and holders of freeze.bypass are exempt from
 * it; the per-player freeze is membership in frozenPlayers. Each handler reads and writes shared
 * state on Main.getInstance(): serverFrozen, frozenPlayers, saveLocs, cooldown and anydeskDigits.
 * Menus are recognised by comparing the top inventory title with titles from the config. Clicked
 * items are compared with items rebuilt from the config on every click. A keypad menu collects up
 * to nine digits per player, and a confirm button sends them as one ID to every online holder of
 * freeze.use.
 */
package it.zalsavia.ultimatefreeze;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Holds no fields of its own, so every handler works on the shared state reached through
 * Main.getInstance().
 */
public class PlayerListener implements Listener {

 
	/**
	 * Runs only while serverFrozen is set; players with freeze.bypass are left alone.
	 */
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		if(Main.getInstance().serverFrozen) {
			if(e.getPlayer().hasPermission("freeze.bypass")) {
				return;
			}
			else {
				// The saved location is where onPlayerMove later teleports this player back to.
				Main.getInstance().saveLocs.put(e.getPlayer(), e.getPlayer().getLocation());
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.server-got-frozen")));
			}
		}
	}
	
	/**
	 * Cancels any kick of a player in frozenPlayers, so a per-player freeze keeps the player on
	 * the server.
	 */
	@EventHandler
	public void onPlayerKick(PlayerKickEvent e) {
		if(Main.getInstance().frozenPlayers.contains(e.getPlayer())) {
			e.setCancelled(true);
		}
		else {
			return;
		}
	}
	
	/**
	 * Dropping items is blocked only for the per-player freeze, not for the server-wide one.
	 */
	@EventHandler 
	public void onPlayerDrop(PlayerDropItemEvent e) {
		if(Main.getInstance().frozenPlayers.contains(e.getPlayer())) {
			e.setCancelled(true);
			e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.cant-drop-items")));
		}
		else {
			return;
		}
		
	}
	
	/**
	 * Does two independent things: it discards a half-typed keypad ID, and it reopens the frozen
	 * menu for a frozen player.
	 */
	@EventHandler
	public void onInventoryClose(InventoryCloseEvent e) {
		Player p = (Player) e.getPlayer();
		
		
		// Closing the keypad menu removes the player's digit list, so a partly typed ID never
		// carries over to the next time the menu opens.
		if(e.getInventory().getTitle().equals(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Anydesk.title")))) {
			if(Main.getInstance().anydeskDigits.containsKey(p)) {
		    Main.getInstance().anydeskDigits.remove(p);
			}
		}
		if(e.getPlayer() instanceof Player) {
			if(Main.getInstance().frozenPlayers.contains(p)) {
				// Reopening is deferred by two ticks so the current close finishes before
				// playerFrozenInventory runs. The click handlers rely on this by removing a player
				// from frozenPlayers before calling closeInventory, which keeps the menu from
				// being reopened here.
				new BukkitRunnable() {
					
					@Override 
					public void run() {
						Main.getInstance().playerFrozenInventory(p);
						}
					}.runTaskLater(Main.getInstance(), 2);
			}
			else{
				return;
			}
		}
		else {
			return;
		}
	}
	
	/**
	 * While the server is frozen, every inventory open by a player without freeze.bypass is
	 * cancelled, whatever the inventory is.
	 */
	@EventHandler 
	public void onInventoryOpen(InventoryOpenEvent e) {
		if(Main.getInstance().serverFrozen) {
			if(e.getPlayer().hasPermission("freeze.bypass")) {
				return;
			}
			e.setCancelled(true);
		}
	}
	
	/**
	 * Under a server-wide freeze, a player who moves is pulled back to the location stored in
	 * saveLocs about fifteen ticks later.
	 */
	@EventHandler
	public void onPlayerMove (PlayerMoveEvent e) {
		if(Main.getInstance().serverFrozen) {
			if(e.getPlayer().hasPermission("freeze.bypass")) {
				return;
			}
		    else{
		    // The cooldown set allows at most one pending teleport per player. Without it, every
		    // move event in those fifteen ticks would schedule another teleport.
		    if(!Main.getInstance().cooldown.contains(e.getPlayer())) {
		    	Main.getInstance().cooldown.add(e.getPlayer());
		    	new BukkitRunnable() {
				
					@Override
					public void run() {
						
						Main.getInstance().cooldown.remove(e.getPlayer());	
						// The player is taken out of cooldown before the teleport, so movement
						// after this tick can schedule the next pull-back.
						e.getPlayer().teleport(Main.getInstance().saveLocs.get(e.getPlayer()));
					}
				}.runTaskLater(Main.getInstance(), 15);
	    }
		}
		}
	}
	
	/**
	 * Cancels every teleport of a player in frozenPlayers, whatever its cause.
	 */
	@EventHandler
	public void onPlayerTeleport(PlayerTeleportEvent e) {
		if(Main.getInstance().frozenPlayers.contains(e.getPlayer())) {
			e.setCancelled(true);
		}
	}
	
	/**
	 * Handles only player-versus-player hits; other damage sources fall through to onEntityDamage.
	 */
	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent e) {
		if(e.getEntity() instanceof Player && e.getDamager() instanceof Player) {
			
			Player victim = (Player) e.getEntity();
			Player damager = (Player) e.getDamager();
			
			if(Main.getInstance().frozenPlayers.contains(victim)) {
				damager.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.cant-hit-frozen")));
				e.setCancelled(true);
			}
			// This check is independent of the one above. If both players are frozen, the damager
			// receives both messages and the event is cancelled twice, which has no further
			// effect.
			if(Main.getInstance().frozenPlayers.contains(damager)) {
				damager.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.cant-hit-whilst-frozen")));
				e.setCancelled(true);
			}
		}
		else {
			return;
		}
	}
	
	/**
	 * Cancels damage from any cause for a player who is not exempt from the server-wide freeze.
	 */
	@EventHandler
	public void onEntityDamage(EntityDamageEvent e) {
		if(e.getEntity() instanceof Player) {
			Player p = (Player) e.getEntity();
			if(Main.getInstance().serverFrozen) {
				if(!p.hasPermission("freeze.bypass")) {
			   e.setCancelled(true);
		    }
			}
		}
		// A player in frozenPlayers is protected even when freeze.bypass would exempt them from
		// the server-wide freeze.
		if(e.getEntity() instanceof Player) {
			Player p = (Player) e.getEntity();
			if(Main.getInstance().frozenPlayers.contains(p)) {
				e.setCancelled(true);
				
			}
		}
	}
	
	/**
	 * Under the server-wide freeze, placing is cancelled without a message. Only a player in
	 * frozenPlayers is told why.
	 */
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent e) {
		Player p = e.getPlayer();
		
		if(Main.getInstance().serverFrozen) {
			if(!p.hasPermission("freeze.bypass")) {
				e.setCancelled(true);
			}
		}
		if(Main.getInstance().frozenPlayers.contains(p)) {
			e.setCancelled(true);
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.cant-place-whilst-frozen")));
		}
	}
	
	/**
	 * Runs the configured logout command only when logout-autoban is true and the leaving player
	 * is in frozenPlayers.
	 */
	@EventHandler
	public void onPlayerLogout(PlayerQuitEvent e) {
		if(Main.getInstance().getConfig().getBoolean("logout-autoban")) {
			if(Main.getInstance().frozenPlayers.contains(e.getPlayer())) {
				
				// The command runs as the console after %playerName% is substituted. For example,
				// "ban %playerName%" for a player named Steve becomes "ban Steve".
				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), Main.getInstance().getConfig().getString("dispatch-onlogout").replace("%playerName%", e.getPlayer().getName()));
			}
		}
	}
	
	/**
	 * Mirrors onBlockPlace: the server-wide freeze cancels silently, and the per-player freeze
	 * also sends a message.
	 */
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		Player p = e.getPlayer();
		
		if(Main.getInstance().serverFrozen) {
			if(!p.hasPermission("freeze.bypass")) {
				e.setCancelled(true);
			}
		}
		if(Main.getInstance().frozenPlayers.contains(p)) {
			e.setCancelled(true);
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.cant-break-whilst-frozen")));
		}
	}
	
	/**
	 * Handles every click for three menus at once: the frozen menu, the keypad menu and the
	 * admission confirmation menu. Each button is found by comparing the clicked stack with a
	 * freshly built copy.
	 */
	@EventHandler 
	public void onInventoryClick(InventoryClickEvent e) {
		
		Player p = (Player) e.getWhoClicked();
		
		
		// Clicks on a slot with no item stop here, so the equals calls further down never run on
		// null.
		if(e.getCurrentItem() == null) { 
			
			return;
		}
		
		
 // Under the server-wide freeze every click on an item is cancelled, including clicks by players
 // with freeze.bypass.
 if (Main.getInstance().serverFrozen) {
	 e.setCancelled(true);
 }
 
 // Both menus are display-only, so both the result and the cancellation are set to stop items from
 // being taken out.
 if(e.getView().getTopInventory().getTitle().equals(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Confirm-Admitting.title"))) || e.getView().getTopInventory().getTitle().equals(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Manual-Frozen-Inventory.title")))) {
	 e.setResult(Event.Result.DENY);
	 e.setCancelled(true);
 }
 
 // ItemStack.equals compares type, amount, damage value and meta, including name and lore. The
 // clicked item must therefore match these config values exactly to count as this button.
 ItemStack ammissione = new ItemStack(Material.matchMaterial(Main.getInstance().getConfig().getString("Manual-Frozen-Inventory.admitting.item").toUpperCase()),Main.getInstance().getConfig().getInt("Manual-Frozen-Inventory.admitting.amount"),(short)Main.getInstance().getConfig().getInt("Manual-Frozen-Inventory.admitting.subId"));
	
 		ItemMeta a1meta = ammissione.getItemMeta();
	
 		a1meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Manual-Frozen-Inventory.admitting.display-name")));
	
 				List<String> a1lore = new ArrayList<String>();
 		for(String line : Main.getInstance().getConfig().getStringList("Manual-Frozen-Inventory.admitting.lore")) {
 			a1lore.add(ChatColor.translateAlternateColorCodes('&', line));
	
 		}
 		a1meta.setLore(a1lore);
 		ammissione.setItemMeta(a1meta);

			ItemStack anydesk = new ItemStack(Material.matchMaterial(Main.getInstance().getConfig().getString("Manual-Frozen-Inventory.anydesk.item").toUpperCase()),Main.getInstance().getConfig().getInt("Manual-Frozen-Inventory.anydesk.amount"),(short)Main.getInstance().getConfig().getInt("Manual-Frozen-Inventory.anydesk.subId"));
 		
ItemMeta an1meta = anydesk.getItemMeta();
 		
 		an1meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Manual-Frozen-Inventory.anydesk.display-name")));
	
 				List<String> an1lore = new ArrayList<String>();
 		for(String line : Main.getInstance().getConfig().getStringList("Manual-Frozen-Inventory.anydesk.lore")) {
 			an1lore.add(ChatColor.translateAlternateColorCodes('&', line));
	
 		}
 		an1meta.setLore(an1lore);
 		anydesk.setItemMeta(an1meta);

ItemStack send = new ItemStack(Material.matchMaterial(Main.getInstance().getConfig().getString("Anydesk.confirm.item").toUpperCase()),Main.getInstance().getConfig().getInt("Anydesk.confirm.amount"),(short)Main.getInstance().getConfig().getInt("Anydesk.confirm.subId"));
 		
 		ItemMeta smeta = send.getItemMeta();
 		
 		smeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Anydesk.confirm.display-name")));
 	
 				List<String> s1lore = new ArrayList<String>();
 		for(String s : Main.getInstance().getConfig().getStringList("Anydesk.confirm.lore")) {
 			s1lore.add(ChatColor.translateAlternateColorCodes('&', s));
	
 		}
 		smeta.setLore(s1lore);
 		send.setItemMeta(smeta);
 	// The ten keypad buttons share one type and damage value. They are told apart only by their
 	// display names, which are a colour prefix followed by the digit.
 	ItemStack n1 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 13); 		
 	ItemMeta n1meta = n1.getItemMeta();
 	n1meta.setDisplayName("§a1");
 	n1.setItemMeta(n1meta);
 	
 	ItemStack n2 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 13);
 	ItemMeta n2meta = n2.getItemMeta();
 	n2meta.setDisplayName("§a2");
 	n2.setItemMeta(n2meta);
 	
 	ItemStack n3 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 13);
 	ItemMeta n3meta = n3.getItemMeta();
 	n3meta.setDisplayName("§a3");
 	n3.setItemMeta(n3meta);
 	
 	ItemStack n4 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 13); 		
 	ItemMeta n4meta = n4.getItemMeta();
 	n4meta.setDisplayName("§a4");
 	n4.setItemMeta(n4meta);
 
 	ItemStack n5 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 13); 		
 	ItemMeta n5meta = n5.getItemMeta();
 	n5meta.setDisplayName("§a5");
 	n5.setItemMeta(n5meta);
	
 	ItemStack n6 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 13); 		
 	ItemMeta n6meta = n6.getItemMeta();
 	n6meta.setDisplayName("§a6");
 	n6.setItemMeta(n6meta);
 	
 	ItemStack n7 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 13); 		
 	ItemMeta n7meta = n7.getItemMeta();
 	n7meta.setDisplayName("§a7");
 	n7.setItemMeta(n7meta);
 	
 	ItemStack n8 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 13); 		
 	ItemMeta n8meta = n8.getItemMeta();
 	n8meta.setDisplayName("§a8");
 	n8.setItemMeta(n8meta);
 	
 	ItemStack n9 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 13); 		
 	ItemMeta n9meta = n9.getItemMeta();
 	n9meta.setDisplayName("§a9");
 	n9.setItemMeta(n9meta);
 	
 	ItemStack n0 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) 13); 		
 	ItemMeta n0meta = n0.getItemMeta();
 	n0meta.setDisplayName("§a0");
 	n0.setItemMeta(n0meta);
 	
 	// The keypad block runs only when the top inventory carries the title from Anydesk.title. The
 	// digit and send checks inside it are ignored in any other menu.
 	if( e.getView().getTopInventory().getTitle().equals(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Anydesk.title")) )) {
 	    	if(e.getCurrentItem() == null) {
 	    		return;
 	    	}
 	    	e.setCancelled(true);
     // The send button does nothing if the player has typed no digits yet, because there is no
     // entry in anydeskDigits.
     if (e.getCurrentItem().equals(send)) {
		
		    if (Main.getInstance().anydeskDigits.containsKey(p)) {
			
			    // Exactly nine digits are needed to send. With fewer, the player receives the
			    // need-to-reach-limit message, and the list stays in place afterwards until the
			    // menu is closed.
			    if (Main.getInstance().anydeskDigits.get(p).size() == 9) {
				        for(Player staffers : Bukkit.getOnlinePlayers()) {
					    // Turns the list into a digit string. For example, [1, 2, 3] prints as
					    // "[1, 2, 3]", and removing the commas, brackets and spaces leaves "123".
					    String id = Main.getInstance().anydeskDigits.get(p).toString().replace(",", "").replace("[", "").replace("]", "").replace(" ", "");
					
					    // Only players holding freeze.use receive the ID; everyone else is
					    // skipped.
					    if(!staffers.hasPermission("freeze.use")) {
					    }
					    else {
						     staffers.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.receive-anydesk").replace("%playerName%", p.getName()).replace("%id%", id)));
					     }
				     }
			    
		    }else{
			       p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.need-to-reach-limit")));
		   }
		
		}
}
		
		    // Each digit button follows the same pattern. The first press creates the player's
		    // list holding that digit; later presses append while the list is shorter than nine.
		    // For example, [4, 0, 7] followed by a press on 0 becomes [4, 0, 7, 0].
		    if(e.getCurrentItem().equals(n0)) {
			
	    	    if(!Main.getInstance().anydeskDigits.containsKey(p)) {
		          Main.getInstance().anydeskDigits.put(p, new ArrayList<Integer>());
		          Main.getInstance().anydeskDigits.get(p).add(0);
		
		        }else{
				// Once nine digits are stored, further presses add nothing and send
				// id-limit-reached instead.
				if(Main.getInstance().anydeskDigits.get(p).size() != 9) {
					    Main.getInstance().anydeskDigits.get(p).add(0);
				}
				else{
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.id-limit-reached")));
				}
		  }
	}
		    
		if(e.getCurrentItem().equals(n1)) {
			
	    	if(!Main.getInstance().anydeskDigits.containsKey(p)) {
		        Main.getInstance().anydeskDigits.put(p, new ArrayList<Integer>());
		        Main.getInstance().anydeskDigits.get(p).add(1);
		
		    }else{
			    if(Main.getInstance().anydeskDigits.get(p).size() != 9) {
				    Main.getInstance().anydeskDigits.get(p).add(1);
			}
			else{
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.id-limit-reached")));
			}
		 }
	}
	
		        if(e.getCurrentItem().equals(n2)) {
		    	if(!Main.getInstance().anydeskDigits.containsKey(p)) {
		          Main.getInstance().anydeskDigits.put(p, new ArrayList<Integer>());
		          Main.getInstance().anydeskDigits.get(p).add(2);
		
		        }else{
				if(Main.getInstance().anydeskDigits.get(p).size() != 9) {
					    Main.getInstance().anydeskDigits.get(p).add(2);
				}
				else{
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',Main.getInstance().getConfig().getString("Lang.id-limit-reached")));
				}
		  }
	}
	
		    if(e.getCurrentItem().equals(n3)) {
			
	    	if(!Main.getInstance().anydeskDigits.containsKey(p)) {
		          Main.getInstance().anydeskDigits.put(p, new ArrayList<Integer>());
		          Main.getInstance().anydeskDigits.get(p).add(3);
		
		        }else{
				if(Main.getInstance().anydeskDigits.get(p).size() != 9) {
					    Main.getInstance().anydeskDigits.get(p).add(3);
				}
				else{
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.id-limit-reached")));
				}
		  }
	}
	 
		    if(e.getCurrentItem().equals(n4)) {
			
	    	if(!Main.getInstance().anydeskDigits.containsKey(p)) {
		          Main.getInstance().anydeskDigits.put(p, new ArrayList<Integer>());
		          Main.getInstance().anydeskDigits.get(p).add(4);
		
		        }else{
				if(Main.getInstance().anydeskDigits.get(p).size() != 9) {
					    Main.getInstance().anydeskDigits.get(p).add(4);
				}
				else{
					p.sendMessage(ChatColor.translateAlternateColorCodes('&',Main.getInstance().getConfig().getString("Lang.id-limit-reached")));
				}
		  }
	}
	
		       if(e.getCurrentItem().equals(n5)) {
			
	    	if(!Main.getInstance().anydeskDigits.containsKey(p)) {
		          Main.getInstance().anydeskDigits.put(p, new ArrayList<Integer>());
		          Main.getInstance().anydeskDigits.get(p).add(5);
		
		        }else{
				if(Main.getInstance().anydeskDigits.get(p).size() != 9) {
					    Main.getInstance().anydeskDigits.get(p).add(5);
				}
				else{
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.id-limit-reached")));
				}
		  }
	}
	
		if(e.getCurrentItem().equals(n6)) {
		
	    	if(!Main.getInstance().anydeskDigits.containsKey(p)) {
		          Main.getInstance().anydeskDigits.put(p, new ArrayList<Integer>());
		          Main.getInstance().anydeskDigits.get(p).add(6);
		
		        }else{
				if(Main.getInstance().anydeskDigits.get(p).size() != 9) {
					    Main.getInstance().anydeskDigits.get(p).add(6);
				}
				else{
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.id-limit-reached")));
				}
		  }
	}
	
		      if(e.getCurrentItem().equals(n7)) {
			
	    	if(!Main.getInstance().anydeskDigits.containsKey(p)) {
		          Main.getInstance().anydeskDigits.put(p, new ArrayList<Integer>());
		          Main.getInstance().anydeskDigits.get(p).add(7);
		
		        }else{
				if(Main.getInstance().anydeskDigits.get(p).size() != 9) {
					    Main.getInstance().anydeskDigits.get(p).add(7);
				}
				else{
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.id-limit-reached")));
				}
		  }
	}
		
		 if(e.getCurrentItem().equals(n8)) {
			 
	    	if(!Main.getInstance().anydeskDigits.containsKey(p)) {
		          Main.getInstance().anydeskDigits.put(p, new ArrayList<Integer>());
		          Main.getInstance().anydeskDigits.get(p).add(8);
		         
		
		        }else{
				if(Main.getInstance().anydeskDigits.get(p).size() != 9) {
					    Main.getInstance().anydeskDigits.get(p).add(8);
				}
				else{
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.id-limit-reached")));
				}
		  }
	}
		
		    if(e.getCurrentItem().equals(n9)) {
			
	    	if(!Main.getInstance().anydeskDigits.containsKey(p)) {
		          Main.getInstance().anydeskDigits.put(p, new ArrayList<Integer>());
		          Main.getInstance().anydeskDigits.get(p).add(9);
		         
		
		        }else{
				if(Main.getInstance().anydeskDigits.get(p).size() != 9) {
					    Main.getInstance().anydeskDigits.get(p).add(9);
				  
				}
				else{
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.id-limit-reached")));
				}
		  }
	}
}
	
 		// This button is matched in whatever view is open, not only the frozen menu.
 		if(e.getCurrentItem().equals(anydesk)) {
			// The player leaves frozenPlayers before closeInventory, so onInventoryClose does not
			// schedule the frozen menu to reopen.
			Main.getInstance().frozenPlayers.remove(p);
			p.closeInventory();
			new BukkitRunnable() {
				@Override 
				public void run() {
					// sendAnydesk runs two ticks after the close, and only then is the player put
					// back into frozenPlayers.
					Main.getInstance().sendAnydesk(p);
					Main.getInstance().frozenPlayers.add(p);
				}
			}.runTaskLater(Main.getInstance(), 2);
		}
 		// Same close-and-defer sequence as the button above, leading to confirmAdmitting.
 		if(e.getCurrentItem().equals(ammissione)) {
 			Main.getInstance().frozenPlayers.remove(p);
 			p.closeInventory();
 			new BukkitRunnable() {
 				@Override
 				public void run() {
 					Main.getInstance().confirmAdmitting(p);
 				}
 			}.runTaskLater(Main.getInstance(), 2);
 			// The player is put back into frozenPlayers right away, before confirmAdmitting runs.
 			// The close handler has already run during closeInventory, so no reopen is scheduled.
 			Main.getInstance().frozenPlayers.add(p);
 		}
 		
 		// Inside the admission confirmation menu, every click on an item closes the menu. Only the
 		// configured confirm item also unfreezes the player and runs the command.
 		if(e.getView().getTopInventory().getTitle().equals(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Confirm-Admitting.title")))) {
 			ItemStack conferma = new ItemStack(Material.matchMaterial(Main.getInstance().getConfig().getString("Confirm-Admitting.confirm.item").toUpperCase()),Main.getInstance().getConfig().getInt("Confirm-Admitting.confirm.amount"),(short)Main.getInstance().getConfig().getInt("Confirm-Admitting.confirm.subId"));
 			ItemMeta c1meta = conferma.getItemMeta();
			   c1meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Confirm-Admitting.confirm.display-name")));
        List<String> c1lore = new ArrayList<String>();
			   for(String s : Main.getInstance().getConfig().getStringList("Confirm-Admitting.confirm.lore")) {
			  	c1lore.add(ChatColor.translateAlternateColorCodes('&', s));
			   }
			   c1meta.setLore(c1lore);
			   conferma.setItemMeta(c1meta);
			   
 			 // On confirm the player is removed from frozenPlayers before the menu closes. They
 			 // therefore stay unfrozen and the frozen menu does not come back.
 			 if(e.getCurrentItem().equals(conferma)) {
 				Main.getInstance().frozenPlayers.remove(p);
 				p.closeInventory();
 				// Runs dispatch-command as the console, with %playerName% replaced by the clicking
 				// player's name.
 				Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), Main.getInstance().getConfig().getString("dispatch-command").replace("%playerName%", p.getName()));
 				return;
 			   }
 			 else {
 				// Any other item closes the menu while the player is still in frozenPlayers.
 				// onInventoryClose then reopens the frozen menu two ticks later.
 				p.closeInventory();
 			   return;	
 			   }
 		}
 		return;
 }
	}
