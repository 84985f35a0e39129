/*
 * Runs the freeze plugin's lifecycle and holds the state that commands read through a static
 * singleton. That state is a server-wide frozen flag, a list of individually frozen players, a map
 * of locations saved at server freeze, and a per-player digit map. Enabling registers the listener
 * and the command executor. The freeze and unfreeze methods flip the flag at once and schedule a
 * per-player task on the next tick to update saved locations and broadcast. The three GUI builders
 * read item types, amounts, data values, names and lore from config, assemble fixed slot layouts,
 * and open them on a player.
 */
package it.zalsavia.ultimatefreeze;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin {

    /**
     * Set in onEnable and cleared in onDisable. Calls to getInstance() return null before enable
     * or after disable, so callers depend on the plugin being enabled.
     */
    private static Main instance;
    /**
     * Server-wide freeze state, separate from frozenPlayers. It is read by the freezeall and
     * unfreezeall commands to refuse redundant toggles.
     */
    boolean serverFrozen = false;
    /**
     * Keyed by Player object. freezeServer fills it with the location each player had on the tick
     * after the freeze.
     */
    HashMap<Player, Location> saveLocs = new HashMap<Player, Location>();
    HashMap<Player, ArrayList<Integer>> anydeskDigits = new HashMap<Player, ArrayList<Integer>>();
    /**
     * Players frozen one at a time by /freeze, looked up with contains, so membership depends on
     * Player equality.
     */
    ArrayList<Player> frozenPlayers = new ArrayList<Player>();
    ArrayList<Player> cooldown = new ArrayList<Player>();

    /**
     * saveDefaultConfig runs before the executors are set, so the Lang, Anydesk and inventory keys
     * read by the commands exist on first start.
     */
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        Bukkit.getServer().getPluginManager().registerEvents(new PlayerListener(), this);
        getCommand("freeze").setExecutor(new CommandListener());
        getCommand("unfreeze").setExecutor(new CommandListener());
        getCommand("freezeall").setExecutor(new CommandListener());
        getCommand("unfreezeall").setExecutor(new CommandListener());
    }

    public void onDisable() {
        instance = null;
    }

    public static Main getInstance() {
        return instance;
    }

    /**
     * The player p is only used to fill %admin% in the broadcast. Only players online at the
     * moment of the call get a task. Anyone joining afterwards has no saved location and no
     * message. The method returns true.
     */
    public boolean freezeServer(Player p) {
        for(Player ps : Bukkit.getOnlinePlayers()) {
            // One task per online player runs on the main thread at the next tick. By then
            // serverFrozen is already true, so the flag flips before any location is saved or
            // message sent.
            new BukkitRunnable() {
                @Override
                public void run() {
                    saveLocs.put(ps, ps.getLocation());
                    ps.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.server-got-frozen").replace("%admin%", p.getName())));
                }
            }.runTask(this);
        }
        serverFrozen = true;
        return true;
    }

    /**
     * The same per-tick task pattern as freezeServer. Here the flag is cleared immediately, and
     * each online player's task runs on the next tick. The method returns false.
     */
    public boolean unfreezeServer(Player p) {
        for(Player ps : Bukkit.getOnlinePlayers()) {
            new BukkitRunnable() {
                @Override
                public void run() {
                    // The two-argument remove drops the entry only when the stored location equals
                    // the player's location at the moment the task runs.
                    if(saveLocs.containsKey(ps)) {
                        saveLocs.remove(ps, ps.getLocation());
                    }
                    ps.sendMessage(ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("Lang.server-got-unfrozen").replace("%admin%", p.getName())));
                }
            }.runTask(this);
        }
        serverFrozen = false;
        return false;
    }

    /**
     * Builds a 36-slot, four-row screen with a ten-digit keypad and a config-driven confirm
     * button, then opens it on p. Every call builds fresh items, so no inventory is shared between
     * players.
     */
    public void sendAnydesk(Player p) {
        Inventory inventory = Bukkit.createInventory(null, 36, ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().getString("Anydesk.title")));

        // All ten digit panes share the same material and data value 13. Only the display name,
        // "§a" followed by the digit, tells them apart.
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

        // The configured item name is upper-cased before Material.matchMaterial, so "stone" and
        // "STONE" resolve alike. The amount and subId come from the same Anydesk.confirm section.
        ItemStack send = new ItemStack(Material.matchMaterial(getInstance().getConfig().getString("Anydesk.confirm.item").toUpperCase()), getInstance().getConfig().getInt("Anydesk.confirm.amount"), (short) getInstance().getConfig().getInt("Anydesk.confirm.subId"));
        ItemMeta smeta = send.getItemMeta();
        smeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().getString("Anydesk.confirm.display-name")));
        List<String> s1lore = new ArrayList<String>();
        for(String line : getInstance().getConfig().getStringList("Anydesk.confirm.lore")) {
            s1lore.add(ChatColor.translateAlternateColorCodes('&', line));
        }
        smeta.setLore(s1lore);
        send.setItemMeta(smeta);

        // Slots map to row*9+column, so 1–3, 10–12 and 19–21 form a 3×3 block in columns 1–3 of
        // rows 0–2. Slot 29 is row 3, column 2, which puts 0 under 8 like a phone keypad.
        inventory.setItem(1, n1);
        inventory.setItem(2, n2);
        inventory.setItem(3, n3);
        inventory.setItem(10, n4);
        inventory.setItem(11, n5);
        inventory.setItem(12, n6);
        inventory.setItem(19, n7);
        inventory.setItem(20, n8);
        inventory.setItem(21, n9);
        inventory.setItem(29, n0);

        // Slot 15 is row 1, column 6, to the right of the keypad.
        inventory.setItem(15, send);
        p.openInventory(inventory);
    }

    /**
     * Builds the 27-slot, three-row screen shown to a player frozen by /freeze. It has a
     * two-colour glass border and four configured items in the middle row, and opens on p.
     */
    public void playerFrozenInventory(Player p) {
        Inventory inventory = Bukkit.createInventory(null, 27, ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().getString("Manual-Frozen-Inventory.title")));

        // Both border panes take their data value from a config colorId cast to short, so the
        // colours are set entirely in config.
        ItemStack glass0 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) getInstance().getConfig().getInt("Manual-Frozen-Inventory.glass0.colorId"));
        ItemMeta g0meta = glass0.getItemMeta();
        g0meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().getString("Manual-Frozen-Inventory.glass0.display-name")));
        glass0.setItemMeta(g0meta);

        ItemStack glass1 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) getInstance().getConfig().getInt("Manual-Frozen-Inventory.glass1.colorId"));
        ItemMeta g1meta = glass1.getItemMeta();
        g1meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().getString("Manual-Frozen-Inventory.glass1.display-name")));
        glass1.setItemMeta(g1meta);

        // Each item button reads item, amount, subId, display-name and lore from its own config
        // section, and translates '&' codes in every lore line.
        ItemStack ammissione = new ItemStack(Material.matchMaterial(getInstance().getConfig().getString("Manual-Frozen-Inventory.admitting.item").toUpperCase()), getInstance().getConfig().getInt("Manual-Frozen-Inventory.admitting.amount"), (short) getInstance().getConfig().getInt("Manual-Frozen-Inventory.admitting.subId"));
        ItemMeta a1meta = ammissione.getItemMeta();
        a1meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().getString("Manual-Frozen-Inventory.admitting.display-name")));
        List<String> a1lore = new ArrayList<String>();
        for(String lore : getInstance().getConfig().getStringList("Manual-Frozen-Inventory.admitting.lore")) {
            a1lore.add(ChatColor.translateAlternateColorCodes('&', lore));
        }
        a1meta.setLore(a1lore);
        ammissione.setItemMeta(a1meta);

        ItemStack anydesk = new ItemStack(Material.matchMaterial(getInstance().getConfig().getString("Manual-Frozen-Inventory.anydesk.item").toUpperCase()), getInstance().getConfig().getInt("Manual-Frozen-Inventory.anydesk.amount"), (short) getInstance().getConfig().getInt("Manual-Frozen-Inventory.anydesk.subId"));
        ItemMeta an1meta = anydesk.getItemMeta();
        an1meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().getString("Manual-Frozen-Inventory.anydesk.display-name")));
        List<String> an1lore = new ArrayList<String>();
        for(String lore : getInstance().getConfig().getStringList("Manual-Frozen-Inventory.anydesk.lore")) {
            an1lore.add(ChatColor.translateAlternateColorCodes('&', lore));
        }
        an1meta.setLore(an1lore);
        anydesk.setItemMeta(an1meta);

        ItemStack frozen = new ItemStack(Material.matchMaterial(getInstance().getConfig().getString("Manual-Frozen-Inventory.frozen.item").toUpperCase()), getInstance().getConfig().getInt("Manual-Frozen-Inventory.frozen.amount"), (short) getInstance().getConfig().getInt("Manual-Frozen-Inventory.frozen.subId"));
        ItemMeta f1meta = frozen.getItemMeta();
        List<String> f1lore = new ArrayList<String>();
        f1meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().getString("Manual-Frozen-Inventory.frozen.display-name")));
        for(String lore : getInstance().getConfig().getStringList("Manual-Frozen-Inventory.frozen.lore")) {
            f1lore.add(ChatColor.translateAlternateColorCodes('&', lore));
        }
        f1meta.setLore(f1lore);
        frozen.setItemMeta(f1meta);

        // In rows 0 and 2, even slots get glass0 and odd slots get glass1. For example, slot 18 is
        // even, so it gets glass0, and slot 19 gets glass1. Row 1 (slots 9–17) instead puts glass1
        // on every odd slot and the content items on the even slots in between.
        inventory.setItem(0, glass0);
        inventory.setItem(1, glass1);
        inventory.setItem(2, glass0);
        inventory.setItem(3, glass1);
        inventory.setItem(4, glass0);
        inventory.setItem(5, glass1);
        inventory.setItem(6, glass0);
        inventory.setItem(7, glass1);
        inventory.setItem(8, glass0);
        inventory.setItem(9, glass1);
        // The middle row reads frozen, ammissione, anydesk, frozen in slots 10, 12, 14 and 16,
        // with one frozen item on each side.
        inventory.setItem(10, frozen);
        inventory.setItem(11, glass1);
        inventory.setItem(12, ammissione);
        inventory.setItem(13, glass1);
        inventory.setItem(14, anydesk);
        inventory.setItem(15, glass1);
        inventory.setItem(16, frozen);
        inventory.setItem(17, glass1);
        inventory.setItem(18, glass0);
        inventory.setItem(19, glass1);
        inventory.setItem(20, glass0);
        inventory.setItem(21, glass1);
        inventory.setItem(22, glass0);
        inventory.setItem(23, glass1);
        inventory.setItem(24, glass0);
        inventory.setItem(25, glass1);
        inventory.setItem(26, glass0);

        p.openInventory(inventory);
    }

    /**
     * Builds a five-slot hopper screen with confirm and cancel buttons between glass panes, and
     * opens it on p. The colours, items and texts come from the Confirm-Admitting config section.
     */
    public void confirmAdmitting(Player p) {
        Inventory inventory = Bukkit.createInventory(null, InventoryType.HOPPER, ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().getString("Confirm-Admitting.title")));

        ItemStack glass0 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) getInstance().getConfig().getInt("Confirm-Admitting.glass0.colorId"));
        ItemMeta g0meta = glass0.getItemMeta();
        g0meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().getString("Confirm-Admitting.glass0.display-name")));
        glass0.setItemMeta(g0meta);
        ItemStack glass1 = new ItemStack(Material.STAINED_GLASS_PANE, 1, (short) getInstance().getConfig().getInt("Confirm-Admitting.glass1.colorId"));
        ItemMeta g1meta = glass1.getItemMeta();
        g1meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().getString("Confirm-Admitting.glass1.display-name")));
        glass1.setItemMeta(g1meta);

        ItemStack conferma = new ItemStack(Material.matchMaterial(getInstance().getConfig().getString("Confirm-Admitting.confirm.item").toUpperCase()), getInstance().getConfig().getInt("Confirm-Admitting.confirm.amount"), (short) getInstance().getConfig().getInt("Confirm-Admitting.confirm.subId"));
        ItemMeta c1meta = conferma.getItemMeta();
        c1meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().getString("Confirm-Admitting.confirm.display-name")));
        List<String> c1lore = new ArrayList<String>();
        for(String line : getInstance().getConfig().getStringList("Confirm-Admitting.confirm.lore")) {
            c1lore.add(ChatColor.translateAlternateColorCodes('&', line));
        }
        c1meta.setLore(c1lore);
        conferma.setItemMeta(c1meta);

        ItemStack annulla = new ItemStack(Material.matchMaterial(getInstance().getConfig().getString("Confirm-Admitting.cancel.item").toUpperCase()), getInstance().getConfig().getInt("Confirm-Admitting.cancel.amount"), (short) getInstance().getConfig().getInt("Confirm-Admitting.cancel.subId"));
        ItemMeta a1meta = annulla.getItemMeta();
        a1meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().getString("Confirm-Admitting.cancel.display-name")));
        List<String> a1lore = new ArrayList<String>();
        for(String line : getInstance().getConfig().getStringList("Confirm-Admitting.cancel.lore")) {
            a1lore.add(ChatColor.translateAlternateColorCodes('&', line));
        }
        a1meta.setLore(a1lore);
        annulla.setItemMeta(a1meta);
        ItemStack frozen = new ItemStack(Material.matchMaterial(getInstance().getConfig().getString("Manual-Frozen-Inventory.frozen.item").toUpperCase()), getInstance().getConfig().getInt("Manual-Frozen-Inventory.frozen.amount"), (short) getInstance().getConfig().getInt("Manual-Frozen-Inventory.frozen.subId"));
        ItemMeta f1meta = frozen.getItemMeta();
        f1meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', getInstance().getConfig().getString("Manual-Frozen-Inventory.frozen.display-name")));
        List<String> f1lore = new ArrayList<String>();
        for(String lore : getInstance().getConfig().getStringList("Manual-Frozen-Inventory.frozen.lore")) {
            f1lore.add(ChatColor.translateAlternateColorCodes('&', lore));
        }
        f1meta.setLore(f1lore);
        frozen.setItemMeta(f1meta);

        // A hopper has slots 0–4. Glass goes in 0, 2 and 4, which leaves conferma at 1 and annulla
        // at 3, each framed by panes.
        inventory.setItem(0, glass0);
        inventory.setItem(2, glass1);
        inventory.setItem(4, glass0);
        inventory.setItem(1, conferma);
        inventory.setItem(3, annulla);

        p.openInventory(inventory);
    }

}
