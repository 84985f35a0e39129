package it.zalsavia.ultimatefreeze;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.InventoryView;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plug-in from target/classes into the stand-in server and plays its jobs as players would. */
class UltimateFreezeTest {

    @TempDir
    File dir;
    Server server;

    @BeforeEach
    void start() throws Exception {
        server = new Server(dir);
        server.load(new File("target/classes"));
    }

    private void restartWith(String text, String replacement) throws Exception {
        Path config = dir.toPath().resolve("plugins/UltimateFreeze/config.yml");
        Files.write(config, new String(Files.readAllBytes(config), StandardCharsets.UTF_8).replace(text, replacement).getBytes(StandardCharsets.UTF_8));
        server.stop();
        start();
    }

    private void run(String... lines) {
        for (String line : lines) {
            server.run(line);
        }
    }

    private static String last(String name) {
        List<String> messages = Bukkit.getPlayer(name).getMessages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    private static String config(String path) {
        return ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString(path));
    }

    private static String menu(String name) {
        InventoryView view = Bukkit.getPlayer(name).getOpenInventory();
        return view == null ? null : view.getTopInventory().getTitle();
    }

    private static boolean frozen(String name) {
        return Main.getInstance().frozenPlayers.contains(Bukkit.getPlayer(name));
    }

    @Test
    void startWritesTheConfigOnceAndWiresCommandsAndListener() throws Exception {
        Path config = dir.toPath().resolve("plugins/UltimateFreeze/config.yml");
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/resources/config.yml")), Files.readAllBytes(config));

        restartWith("You have been frozen.", "Edited.");
        assertTrue(new String(Files.readAllBytes(config), StandardCharsets.UTF_8).contains("Edited."));
        run("join Steve freeze.use", "join Alex", "Steve /freeze Alex");
        assertEquals("§bEdited. Do not log out.", last("Alex"));
        assertTrue(server.run("drop Alex"));

        run("console freeze Alex", "console unfreeze Alex", "console freezeall", "console unfreezeall");
        assertEquals(4, Bukkit.getConsoleSender().getMessages().stream().filter("Solo i giocatori possono utilizzare questo comando."::equals).count());
        server.stop();
        assertNull(Main.getInstance());
    }
}
