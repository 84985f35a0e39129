// Stand-in for a Bukkit server of the 1.12 era, not the real one: it loads a plug-in, plays typed actions
// (see the README) and lets time pass only when told.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    /**
     * Keyed by lower-cased name, so Bukkit.getPlayer finds only a whole name in any case, while
     * the real Bukkit.getPlayer(String) also accepts the unique start of a name.
     */
    final Map<String, Player> players = new LinkedHashMap<>();
    final CommandSender console = new CommandSender("CONSOLE");
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Map.Entry<Long, Runnable>> tasks = new ArrayList<>();
    private final List<String> commandsRun = new ArrayList<>();
    private long tick;

    public Server(File folder) {
        this.folder = folder;
        Bukkit.server = this;
    }

    /** Runs the plug-in jar named by the first argument, one action a line from standard input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                server.run(line);
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        server.stop();
    }

    /** Loads a plug-in from a jar or a classes folder as plugin.yml describes it, and enables it. */
    public void load(File path) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {path.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put(name.toString().toLowerCase(), new PluginCommand(name.toString()));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(loader, new File(folder, "plugins/" + description.get("name")));
        plugins.add(plugin);
        plugin.onEnable();
        System.out.println(description.get("name") + " enabled");
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    /** A line whose first word is a plug-in command goes to its executor; the server runs any other itself. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            System.out.println("server runs: " + commandLine);
            // A line that no plug-in declared is only printed and recorded here, so a ban never
            // takes effect, whereas a real server would carry out its own command.
            commandsRun.add(commandLine);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The command lines that the server ran itself, oldest first. */
    public List<String> getCommandsRun() {
        return commandsRun;
    }

    public void schedule(Runnable task, long delay) {
        tasks.add(new AbstractMap.SimpleEntry<>(tick + Math.max(1, delay), task));
    }

    /** Lets that many ticks pass, running each task when it falls due. */
    public void tick(long ticks) {
        for (long end = tick + ticks; tick < end; ) {
            tick++;
            for (int i = 0; i < tasks.size(); ) {
                if (tasks.get(i).getKey() <= tick) {
                    tasks.remove(i).getValue().run();
                } else {
                    i++;
                }
            }
        }
    }

    /** Plays one action line, printing what happens, and tells whether its event was cancelled. */
    public boolean run(String line) {
        String[] w = line.trim().split("\\s+");
        if (w[0].equals("console")) {
            dispatchCommand(console, line.trim().substring(7));
            return false;
        }
        if (w[0].equals("wait")) {
            tick(Long.parseLong(w[1]));
            return false;
        }
        if (w[0].equals("join")) {
            // Each joiner starts at 0 64 0 with exactly the permissions named after the name on
            // the line, while a real server restores where the player last was and grants
            // permissions its own way.
            Player joined = new Player(w[1], new Location(0, 64, 0), Arrays.asList(w).subList(2, w.length));
            players.put(w[1].toLowerCase(), joined);
            System.out.println(w[1] + " joined");
            return pluginManager.callEvent(new PlayerJoinEvent(joined));
        }
        if (w.length > 1 && w[1].startsWith("/")) {
            Player p = online(w[0]);
            if (p != null) {
                dispatchCommand(p, line.trim().substring(w[0].length()).trim().substring(1));
            }
            return false;
        }
        if (w.length < 2 || !" click close open move tp drop place break hit hurt kick quit ".contains(" " + w[0] + " ")) {
            System.out.println("unknown line: " + line);
            return false;
        }
        Player p = online(w[1]);
        if (p == null) {
            return false;
        }
        boolean cancelled;
        switch (w[0]) {
            case "click":
                InventoryView view = p.getOpenInventory();
                if (view == null) {
                    System.out.println(p.getName() + " has no menu open");
                    return false;
                }
                cancelled = pluginManager.callEvent(new InventoryClickEvent(p, view, view.getTopInventory().getItem(Integer.parseInt(w[2]))));
                break;
            case "close":
                p.closeInventory();
                return false;
            case "open":
                cancelled = p.openInventory(Bukkit.createInventory(null, 27, "Chest")) == null;
                break;
            case "move":
            case "tp":
                Location to = new Location(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
                cancelled = !(w[0].equals("move") ? p.move(to) : p.teleport(to));
                break;
            case "drop":
                cancelled = pluginManager.callEvent(new PlayerDropItemEvent(p));
                break;
            case "place":
                cancelled = pluginManager.callEvent(new BlockPlaceEvent(p));
                break;
            case "break":
                cancelled = pluginManager.callEvent(new BlockBreakEvent(p));
                break;
            case "hit":
                Player victim = online(w[2]);
                if (victim == null) {
                    return false;
                }
                cancelled = pluginManager.callEvent(new EntityDamageByEntityEvent(victim, p));
                break;
            case "hurt":
                cancelled = pluginManager.callEvent(new EntityDamageEvent(p));
                break;
            case "kick":
                cancelled = pluginManager.callEvent(new PlayerKickEvent(p));
                if (!cancelled) {
                    quit(p);
                }
                break;
            default: // quit
                quit(p);
                return false;
        }
        System.out.println(w[0] + (cancelled ? " was cancelled" : " went through"));
        return cancelled;
    }

    private Player online(String name) {
        Player p = Bukkit.getPlayer(name);
        if (p == null) {
            System.out.println(name + " is not online");
        }
        return p;
    }

    private void quit(Player p) {
        pluginManager.callEvent(new PlayerQuitEvent(p));
        players.remove(p.getName().toLowerCase());
        System.out.println(p.getName() + " left");
    }
}
