/*
 * Drives the freeze plug-in end to end through the stub server: each test types action lines, then
 * checks the messages each player got, the title of the menu they have open, fields of the plug-in
 * reached through Main.getInstance() and the command lines the server ran for itself. Expected
 * wording is mostly read back from the plug-in's loaded config through config(), so the tests
 * follow whatever config.yml says, while a few messages are checked against literal text. Time
 * passes only on "wait N" lines, which lets a test pin the exact tick on which a menu reopens or a
 * player is pulled back. Bukkit and Main are reached statically, so every helper reads the server
 * and plug-in that start() built last.
 */
package it.zalsavia.ultimatefreeze;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plug-in from target/classes into the stand-in server and plays its jobs as players would. */
class UltimateFreezeTest {

    /**
     * JUnit gives each test a new empty folder, so the plug-in writes a fresh config.yml every
     * time and nothing from another test survives on disk.
     */
    @TempDir
    File dir;
    Server server;

    @BeforeEach
    void start() throws Exception {
        // Building the Server first also sets the static Bukkit.server, which the plug-in's
        // onEnable and every helper below go through.
        server = new Server(dir);
        // Loads the compiled classes from the build output, resolved against the working
        // directory, so the main classes must be built before these tests run.
        server.load(new File("target/classes"));
    }

    /**
     * Edits the config.yml the plug-in wrote by plain text replacement, then restarts on the same
     * folder so the new plug-in reads the edited file; the new Server starts with no players
     * online, and text that is absent leaves the file as it was.
     */
    private void restartWith(String text, String replacement) throws Exception {
        Path config = dir.toPath().resolve("plugins/UltimateFreeze/config.yml");
        // Decoding and re-encoding as UTF-8 keeps any non-ASCII characters in the file unchanged.
        Files.write(config, new String(Files.readAllBytes(config), StandardCharsets.UTF_8).replace(text, replacement).getBytes(StandardCharsets.UTF_8));
        server.stop();
        start();
    }

    /**
     * Plays the lines in order and drops each cancelled flag; tests call server.run directly where
     * that flag is asserted.
     */
    private void run(String... lines) {
        for (String line : lines) {
            server.run(line);
        }
    }

    /**
     * The latest message sent to that online player, or null when none was sent, which is how
     * tests check that someone was told nothing; a name that is not online makes this throw.
     */
    private static String last(String name) {
        List<String> messages = Bukkit.getPlayer(name).getMessages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * Turns & colour codes into § codes, so "&b" becomes "§b", making the text comparable with
     * what a player received.
     */
    private static String config(String path) {
        return ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString(path));
    }

    /**
     * Title of the player's open top inventory, or null when no menu is open.
     */
    private static String menu(String name) {
        InventoryView view = Bukkit.getPlayer(name).getOpenInventory();
        return view == null ? null : view.getTopInventory().getTitle();
    }

    private static boolean frozen(String name) {
        return Main.getInstance().frozenPlayers.contains(Bukkit.getPlayer(name));
    }

    @Test
    void startWritesTheConfigOnceAndWiresCommandsAndListener() throws Exception {
        // The first start must copy the bundled config.yml byte for byte.
        Path config = dir.toPath().resolve("plugins/UltimateFreeze/config.yml");
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/resources/config.yml")), Files.readAllBytes(config));

        // The edited text is still there after the restart, so a later start keeps an existing
        // config instead of writing it again, and the freeze message below carries the edit.
        restartWith("You have been frozen.", "Edited.");
        assertTrue(new String(Files.readAllBytes(config), StandardCharsets.UTF_8).contains("Edited."));
        run("join Steve freeze.use", "join Alex", "Steve /freeze Alex");
        assertEquals("§bEdited. Do not log out.", last("Alex"));
        // The drop is still cancelled, so the listener is registered on the restarted plug-in.
        assertTrue(server.run("drop Alex"));

        // Each of the four commands refuses the console with the same players-only reply, hence
        // the count of 4.
        run("console freeze Alex", "console unfreeze Alex", "console freezeall", "console unfreezeall");
        assertEquals(4, Bukkit.getConsoleSender().getMessages().stream().filter("Solo i giocatori possono utilizzare questo comando."::equals).count());
        // Stopping calls onDisable, after which no plug-in instance is left.
        server.stop();
        assertNull(Main.getInstance());
    }

    @Test
    void freezeHoldsTheTargetInTheFrozenMenu() {
        run("join Steve freeze.use", "join Alex", "Steve /freeze Alex");
        assertTrue(frozen("Alex"));
        // The staff member who froze Alex gets no reply of his own.
        assertNull(last("Steve"));
        assertEquals(config("Lang.you-got-frozen"), last("Alex"));
        assertEquals(config("Manual-Frozen-Inventory.title"), menu("Alex"));
        assertEquals(27, Bukkit.getPlayer("Alex").getOpenInventory().getTopInventory().getSize());
    }

    @Test
    void unfreezeFreesTheTargetAndClosesTheMenuForGood() {
        // The five waited ticks give any scheduled reopening time to come due, so the null menu
        // shows it stays closed.
        run("join Steve freeze.use", "join Alex", "Steve /freeze Alex", "Steve /unfreeze Alex", "wait 5");
        assertFalse(frozen("Alex"));
        assertNull(last("Steve"));
        assertEquals(config("Lang.you-are-free"), last("Alex"));
        assertNull(menu("Alex"));
    }

    @Test
    void freezeAllTellsEveryoneAndSavesWhereTheyStand() {
        // One tick lets anything freezeall scheduled run before the checks.
        run("join Steve freezeall.use", "join Alex", "Steve /freezeall", "wait 1");
        String told = config("Lang.server-got-frozen").replace("%admin%", "Steve");
        assertEquals(told, last("Alex"));
        assertEquals(told, last("Steve"));
        assertTrue(Main.getInstance().serverFrozen);
        // The saved location is the very Location object Alex had, not an equal copy.
        assertSame(Bukkit.getPlayer("Alex").getLocation(), Main.getInstance().saveLocs.get(Bukkit.getPlayer("Alex")));
        run("Steve /freezeall");
        assertEquals("§7Server is already frozen.", last("Steve"));
    }

    @Test
    void unfreezeAllEndsTheServerFreeze() {
        run("join Steve freezeall.use", "join Alex", "Steve /freezeall", "wait 1", "Steve /unfreezeall", "wait 1");
        assertEquals(config("Lang.server-got-unfrozen").replace("%admin%", "Steve"), last("Alex"));
        assertFalse(Main.getInstance().serverFrozen);
        run("Steve /unfreezeall");
        assertEquals("§7Server is not frozen.", last("Steve"));
    }

    @Test
    void serverFreezePullsBackAnchorsJoinersAndCancelsUntilUnfrozen() {
        run("join Steve freezeall.use", "join Alex", "Steve /freezeall", "wait 1");
        Location anchor = Bukkit.getPlayer("Alex").getLocation();
        // Moves advance no ticks: after fourteen ticks Alex is still where he walked, and the next
        // tick puts him back on the exact Location saved at freeze time, pinning the pull-back to
        // the fifteenth tick.
        run("move Alex 5 64 5", "move Alex 9 64 9", "wait 14");
        assertNotSame(anchor, Bukkit.getPlayer("Alex").getLocation());
        run("wait 1");
        assertSame(anchor, Bukkit.getPlayer("Alex").getLocation());

        // A player joining a frozen server is told of it; the text is compared without the %admin%
        // replacement used for the broadcast.
        run("join Bob");
        assertEquals(config("Lang.server-got-frozen"), last("Bob"));
        Location joined = Bukkit.getPlayer("Bob").getLocation();
        // Bob is held on the Location he joined at.
        run("move Bob 3 64 3", "wait 15");
        assertSame(joined, Bukkit.getPlayer("Bob").getLocation());

        for (String action : new String[] {"open Alex", "hurt Alex", "place Alex", "break Alex"}) {
            assertTrue(server.run(action), action);
        }
        // After the unfreeze a move survives fifteen ticks; coordinates print as doubles, hence
        // "7.0".
        run("Steve /unfreezeall", "wait 1", "move Alex 7 64 7", "wait 15");
        assertEquals("7.0 64.0 7.0", Bukkit.getPlayer("Alex").getLocation().toString());
        for (String action : new String[] {"open Alex", "hurt Alex", "place Alex", "break Alex"}) {
            assertFalse(server.run(action), action);
        }
    }

    @Test
    void frozenPlayerIsHeldAndTheMenuComesBack() {
        run("join Steve freeze.use", "join Alex", "Steve /freeze Alex");
        // Every action below on or by a frozen player is cancelled, and the message checks show
        // which side of a hit, the hitter or the frozen one, gets which reply.
        assertTrue(server.run("drop Alex"));
        assertEquals(config("Lang.cant-drop-items"), last("Alex"));
        assertTrue(server.run("kick Alex"));
        assertTrue(server.run("tp Alex 1 2 3"));
        assertTrue(server.run("hurt Alex"));
        assertTrue(server.run("hit Steve Alex"));
        assertEquals(config("Lang.cant-hit-frozen"), last("Steve"));
        assertTrue(server.run("hit Alex Steve"));
        assertEquals(config("Lang.cant-hit-whilst-frozen"), last("Alex"));
        assertTrue(server.run("place Alex"));
        assertEquals(config("Lang.cant-place-whilst-frozen"), last("Alex"));
        assertTrue(server.run("break Alex"));
        assertEquals(config("Lang.cant-break-whilst-frozen"), last("Alex"));

        // The closed menu stays closed for one tick and is back after the second.
        run("close Alex", "wait 1");
        assertNull(menu("Alex"));
        run("wait 1");
        assertEquals(config("Manual-Frozen-Inventory.title"), menu("Alex"));
    }

    @Test
    void logoutWhileFrozenRunsTheConsoleCommand() {
        // Bob quits unfrozen and adds nothing; only Alex's quit while frozen adds a line, so the
        // list holds exactly one.
        run("join Steve freeze.use", "join Alex", "join Bob", "Steve /freeze Alex", "quit Bob", "quit Alex");
        assertEquals(Collections.singletonList("ban Alex Logged out while frozen"), server.getCommandsRun());
    }

    @Test
    void admittingConfirmFreesThePlayerAndRunsTheCommand() {
        // Slot 12 of the frozen menu leads to the admitting confirmation, which opens on the
        // second tick, not the first.
        run("join Steve freeze.use", "join Alex", "Steve /freeze Alex", "click Alex 12", "wait 1");
        assertNull(menu("Alex"));
        run("wait 1");
        assertEquals(config("Confirm-Admitting.title"), menu("Alex"));
        // Slot 1 confirms; five ticks pass so that any reopening would show.
        run("click Alex 1", "wait 5");
        assertFalse(frozen("Alex"));
        assertNull(menu("Alex"));
        assertEquals(Collections.singletonList("ban Alex Admitted cheating"), server.getCommandsRun());
    }

    @Test
    void anydeskSendsTheNineDigitsToStaff() {
        // Slot 14 opens the digit menu two ticks after the click.
        run("join Steve freeze.use", "join Bob", "join Alex", "Steve /freeze Alex", "click Alex 14", "wait 2");
        assertEquals(config("Anydesk.title"), menu("Alex"));
        assertEquals(36, Bukkit.getPlayer("Alex").getOpenInventory().getTopInventory().getSize());
        // Clicked in this order these slots enter the digits 0 to 8, giving the id "012345678";
        // slot 15 then sends it.
        for (int slot : new int[] {29, 1, 2, 3, 10, 11, 12, 19, 20}) {
            run("click Alex " + slot);
        }
        run("click Alex 15");
        assertEquals(config("Lang.receive-anydesk").replace("%playerName%", "Alex").replace("%id%", "012345678"), last("Steve"));
        // Bob, who lacks freeze.use, is not sent the id.
        assertNull(last("Bob"));

        // Closing the digit menu drops the entered digits and brings the frozen menu back after
        // two ticks.
        run("close Alex", "wait 2");
        assertEquals(config("Manual-Frozen-Inventory.title"), menu("Alex"));
        assertFalse(Main.getInstance().anydeskDigits.containsKey(Bukkit.getPlayer("Alex")));
    }

    @Test
    void commandChecksEachSayTheirMessage() {
        run("join Steve freeze.use", "join Alex", "join Mod freeze.bypass", "join Bob");
        // Each row holds the typed line, who should get the reply and the expected reply; "Steve
        // /freeze steve" reaches Steve himself because lookup ignores case, and the not-frozen row
        // must run before Alex is frozen below.
        String[][] cases = {
            {"Bob /freeze Alex", "Bob", config("Lang.no-permission")},
            {"Bob /unfreeze Alex", "Bob", config("Lang.no-permission")},
            {"Bob /freezeall", "Bob", config("Lang.no-permission")},
            {"Bob /unfreezeall", "Bob", config("Lang.no-permission")},
            {"Steve /freeze", "Steve", "§8(§9Freeze§8) §b/freeze §8<§7player§8>"},
            {"Steve /unfreeze Alex Bob", "Steve", "§8(§9Freeze§8) §b/unfreeze §8<§7player§8>"},
            {"Steve /freeze Nobody", "Steve", config("Lang.not-online")},
            {"Steve /unfreeze Nobody", "Steve", config("Lang.not-online")},
            {"Steve /freeze Mod", "Steve", config("Lang.player-has-bypass")},
            {"Steve /freeze steve", "Steve", config("Lang.cant-freeze-yourself")},
            {"Steve /unfreeze Alex", "Steve", config("Lang.not-frozen")},
        };
        for (String[] c : cases) {
            run(c[0]);
            // The typed line doubles as the failure message.
            assertEquals(c[2], last(c[1]), c[0]);
        }
        // None of the refused commands froze anyone.
        assertTrue(Main.getInstance().frozenPlayers.isEmpty());
        // A second freeze of the same player is refused and does not add him twice.
        run("Steve /freeze Alex", "Steve /freeze Alex");
        assertEquals(config("Lang.already-frozen"), last("Steve"));
        assertEquals(1, Main.getInstance().frozenPlayers.size());
    }

    @Test
    void serverFreezeSparesBypassHoldersButNotClicks() {
        // Mod holds freeze.bypass, so his move survives fifteen ticks of the server freeze and the
        // actions below go through.
        run("join Steve freezeall.use", "join Mod freeze.bypass", "Steve /freezeall", "wait 1", "move Mod 4 64 4", "wait 15");
        assertEquals("4.0 64.0 4.0", Bukkit.getPlayer("Mod").getLocation().toString());
        assertFalse(server.run("open Mod"));
        assertFalse(server.run("hurt Mod"));
        assertFalse(server.run("place Mod"));
        assertFalse(server.run("break Mod"));
        // Puts a book in slot 0 of the chest Mod opened, so the click has an item to hit; that
        // click is still cancelled despite the bypass.
        Bukkit.getPlayer("Mod").getOpenInventory().getTopInventory().setItem(0, new ItemStack(Material.BOOK, 1, (short) 0));
        assertTrue(server.run("click Mod 0"));
        // A bypass holder joining a frozen server is told nothing.
        run("join Ann freeze.bypass");
        assertNull(last("Ann"));
    }

    @Test
    void anydeskTakesExactlyNineDigitsAndForgetsThemOnClose() {
        // One digit is too few, so sending with slot 15 is refused.
        run("join Steve freeze.use", "join Alex", "Steve /freeze Alex", "click Alex 14", "wait 2", "click Alex 1", "click Alex 15");
        assertEquals(config("Lang.need-to-reach-limit"), last("Alex"));
        // Eight more clicks make nine digits; the click on slot 3 would be a tenth and is refused.
        for (int i = 0; i < 8; i++) {
            run("click Alex 2");
        }
        run("click Alex 3");
        assertEquals(config("Lang.id-limit-reached"), last("Alex"));
        // After the close and the two-tick reopen, one digit is again too few, so the earlier nine
        // were forgotten; Steve was never sent an id.
        run("close Alex", "wait 2", "click Alex 14", "wait 2", "click Alex 1", "click Alex 15");
        assertEquals(config("Lang.need-to-reach-limit"), last("Alex"));
        assertNull(last("Steve"));
    }

    @Test
    void admittingCancelBringsTheFrozenMenuBack() {
        // Slot 3 of the confirmation cancels it: Alex stays frozen, the frozen menu returns and no
        // command runs.
        run("join Steve freeze.use", "join Alex", "Steve /freeze Alex", "click Alex 12", "wait 2", "click Alex 3", "wait 2");
        assertTrue(frozen("Alex"));
        assertEquals(config("Manual-Frozen-Inventory.title"), menu("Alex"));
        assertTrue(server.getCommandsRun().isEmpty());
    }

    @Test
    void playerWhoIsNotFrozenActsFreely() {
        run("join Steve freeze.use", "join Alex", "Steve /freeze Alex", "Steve /unfreeze Alex");
        // Every action goes through once Alex is unfrozen; the kick is not cancelled, so he leaves
        // the server.
        for (String action : new String[] {"drop Alex", "tp Alex 1 2 3", "hurt Alex", "hit Steve Alex", "hit Alex Steve", "place Alex", "break Alex", "open Alex", "kick Alex"}) {
            assertFalse(server.run(action), action);
        }
        assertNull(Bukkit.getPlayer("Alex"));
    }

    @Test
    void logoutAutobanFalseRunsNothing() throws Exception {
        // With autoban turned off, quitting while frozen runs no command.
        restartWith("logout-autoban: true", "logout-autoban: false");
        run("join Steve freeze.use", "join Alex", "Steve /freeze Alex", "quit Alex");
        assertTrue(server.getCommandsRun().isEmpty());
    }
}
