/*
 * Loads the plugin from the plugin.yml on the test class path into a fresh org.bukkit Server
 * before each test, and joins two players: alex, an operator with an English client, and ivan, who
 * has no permissions and a Russian client. Each test drives that server through console lines,
 * moves, attacks, menu clicks and ticks. It then checks what the players recorded (chat lines,
 * titles, potion effects, health) and the config.yml the plugin writes under the temporary plugins
 * folder. Tests that restart keep the same folder within the test, so the second server reads
 * whatever the first one saved when it shut down.
 */
package com.galnetor.bloodless;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.TextComponent;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The plugin loaded into the stand-in server through its plugin.yml, as a server loads it. */
class PhobiaEventPluginTest {
    /**
     * Ticks in one game day; full times are set as multiples of it, so 2 * DAY is the first tick
     * of day 2.
     */
    private static final long DAY = 24000;

    /**
     * JUnit gives each test a new empty folder, so every test starts with no config.yml, while a
     * restart inside one test sees the saved file.
     */
    @TempDir
    Path plugins;
    private Server server;
    private Player alex;
    private Player ivan;

    @BeforeEach
    void enable() throws Exception {
        // Day 0 makes the first timed change due at day 5, which the time, menu and timer tests
        // count from.
        server = startServer(0);
        alex = server.join("alex", "en_us");
        // The Player class grants every permission to operators and none to others, so alex can
        // start and stop phobias and ivan can't.
        alex.setOp(true);
        ivan = server.join("ivan", "ru_ru");
    }

    /**
     * The world time is set before the plugin is loaded so that the enable step already sees that
     * day.
     */
    private Server startServer(long fullTime) throws Exception {
        // Server output goes nowhere; the tests read what each Player recorded instead.
        Server started = new Server(plugins, new PrintStream(OutputStream.nullOutputStream()));
        started.getWorlds().get(0).setFullTime(fullTime);
        started.load(getClass().getClassLoader());
        return started;
    }

    /**
     * Reads the file the plugin keeps in its PhobiaEvent data folder; it throws if nothing has
     * been saved yet.
     */
    private String config() throws IOException {
        return Files.readString(plugins.resolve("PhobiaEvent/config.yml"));
    }

    /**
     * The newest chat line; it throws IndexOutOfBoundsException when the player has received
     * nothing.
     */
    private static String last(Player player) {
        return player.getMessages().get(player.getMessages().size() - 1);
    }

    /**
     * The subtitle of the newest title, read as plain text; a non-text subtitle would throw
     * ClassCastException.
     */
    private static String subtitle(Player player) {
        return ((TextComponent) player.getTitles().get(player.getTitles().size() - 1).subtitle()).content();
    }

    /**
     * Always run as alex, the operator, so the start itself is never refused.
     */
    private void start(String phobia) {
        server.run("alex: /phobia start " + phobia);
    }

    @Test
    void enableWritesTheDefaultConfigAndTakesAnUnsetDayAsToday() throws Exception {
        // The first enable writes both keys with no phobia and day 0.
        assertEquals("current-phobia: NONE\nlast-phobia-day: 0\n", config());
        server.shutdown();
        // Stored day 0 counts as unset. A server opened at day 2 takes day 2 as the last change,
        // so 2 + 5 - 2 leaves 5 days rather than 3.
        Server next = startServer(2 * DAY);
        Player back = next.join("alex", "en_us");
        next.run("alex: /phobia time");
        assertEquals(List.of("§eNext phobia change in 5 game day(s)"), back.getMessages());
        // The day taken as today is written back, replacing the stored 0.
        assertTrue(config().contains("last-phobia-day: 2"));
    }

    @Test
    void disableSavesThePhobiaAndDayThatTheNextEnableRestores() throws Exception {
        server.getWorlds().get(0).setFullTime(3 * DAY);
        // A start at day 3 makes day 3 the day of the last change, which shutdown saves.
        start("random");
        server.run("alex: /phobia list");
        // List replies with the current-phobia line and then the available line, so the
        // second-to-last message is the one naming what random picked.
        String current = alex.getMessages().get(alex.getMessages().size() - 2);
        server.shutdown();
        assertTrue(config().contains("last-phobia-day: 3"));

        // One day after the saved day 3, the next change is 3 + 5 - 4 = 4 days away.
        Server next = startServer(4 * DAY);
        Player back = next.join("alex", "en_us");
        next.run("alex: /phobia list");
        next.run("alex: /phobia time");
        // The restored current line matches the one from before the restart, so the random pick
        // survived it.
        assertEquals(List.of(current, "§eAvailable phobias: SCOTOPHOBIA, HYDROPHOBIA, NECROPHOBIA, ARACHNOPHOBIA, "
                + "ACROPHOBIA, CLAUSTRAPHOBIA", "§eNext phobia change in 4 game day(s)"), back.getMessages());
    }

    @Test
    void everyFiveDaysTheTimerStartsAPhobiaForEachPlayerInTheirLanguage() throws IOException {
        // 5 * DAY - 100 = 119900 ticks leaves the world 100 ticks short of day 5, and no title has
        // been shown yet.
        server.tick(5 * DAY - 100);
        assertTrue(alex.getTitles().isEmpty());
        // The last 100 ticks reach full time 120000, day 5, and the timer starts a phobia with a
        // title in each player's own language.
        server.tick(100);
        assertEquals("NEW PHOBIA!", ((TextComponent) alex.getTitles().get(0).title()).content());
        assertEquals("НОВАЯ ФОБИЯ!", ((TextComponent) ivan.getTitles().get(0).title()).content());
        // Ivan's chat line carries the red plugin prefix and repeats the text of his title's
        // subtitle.
        assertTrue(last(ivan).startsWith("§4[Bloodless] ") && last(ivan).endsWith(subtitle(ivan)));
        assertTrue(config().contains("last-phobia-day: 5"));
    }

    @Test
    void theMenuShowsTheSelectionRowOnlyWithThePermission() {
        server.run("alex: /phobia");
        server.run("ivan: /phobia");
        Inventory menu = alex.getOpenInventory().getTopInventory();
        assertEquals("§8Bloodless Phobias", alex.getOpenInventory().getTitle());
        // Slot 0 describes the current phobia. With none running, its lore shows the enum name and
        // a localised name.
        assertEquals(List.of("§7NONE", "§7None"), menu.getItem(0).getItemMeta().getLore());
        assertEquals(List.of("§75 game day(s)"), menu.getItem(1).getItemMeta().getLore());
        // For the operator, the row from slot 9 to 17 holds the selection buttons: a nether star
        // at 9 and a barrier at 17.
        assertEquals(Material.NETHER_STAR, menu.getItem(9).getType());
        assertEquals(Material.BARRIER, menu.getItem(17).getType());
        assertEquals("§cClose", menu.getItem(22).getItemMeta().getDisplayName());
        Inventory filler = ivan.getOpenInventory().getTopInventory();
        // Without permission, every slot of that row is a plain gray pane.
        for (int slot = 9; slot <= 17; slot++) {
            assertEquals(Material.GRAY_STAINED_GLASS_PANE, filler.getItem(slot).getType());
        }
        assertEquals("§cЗакрыть", filler.getItem(22).getItemMeta().getDisplayName());
    }

    @Test
    void menuClicksStartStopAndClose() throws IOException {
        server.run("alex: /phobia");
        // The click is cancelled so that the button stays in the menu; slot 11 starts hydrophobia,
        // and ivan's subtitle comes in Russian.
        assertTrue(server.click(alex, 11).isCancelled());
        assertEquals("Гидрофобия — Страх воды. Вода теперь ядовита!", subtitle(ivan));
        // The menu that is already open is refreshed, and slot 0 now names the new phobia.
        assertEquals("§7HYDROPHOBIA", alex.getOpenInventory().getTopInventory().getItem(0).getItemMeta().getLore().get(0));
        assertTrue(config().contains("current-phobia: HYDROPHOBIA"));

        // The barrier stops the event, and every player is told in chat.
        server.click(alex, 17);
        assertEquals("§a[Bloodless] The current phobia event has been stopped.", last(ivan));
        assertTrue(config().contains("current-phobia: NONE"));

        // The nether star starts a phobia too, giving ivan his second title.
        server.click(alex, 9);
        assertEquals(2, ivan.getTitles().size());
        // Slot 22 closes the menu, so no view is open afterwards.
        server.click(alex, 22);
        assertNull(alex.getOpenInventory());
    }

    @Test
    void menuLocksOutPlayersWithoutThePermissionAndTheirOwnInventory() {
        server.run("alex: /phobia");
        // Bottom slot 11 of alex's own inventory shares its index with the hydrophobia button in
        // the top menu.
        alex.getOpenInventory().getBottomInventory().setItem(11, new ItemStack(Material.WATER_BUCKET));
        // The top menu has 27 slots, so raw slot 38 is own-inventory slot 11. That click is
        // cancelled and starts nothing.
        assertTrue(server.click(alex, 27 + 11).isCancelled());
        assertTrue(alex.getTitles().isEmpty());
        server.run("ivan: /phobia");
        // Ivan's click on a selection slot is cancelled, his menu is closed and nothing starts.
        assertTrue(server.click(ivan, 10).isCancelled());
        assertNull(ivan.getOpenInventory());
        assertTrue(ivan.getTitles().isEmpty());
    }

    @Test
    void startANamedOrRandomPhobia() throws IOException {
        // Names are matched without regard to case.
        start("Arachnophobia");
        assertEquals("Арахнофобия — Пауки смертельно опасны!", subtitle(ivan));
        assertEquals("§aPhobia started!", last(alex));
        assertTrue(config().contains("current-phobia: ARACHNOPHOBIA"));
        start("random");
        assertEquals("§aRandom phobia event started!", last(alex));
        assertEquals(2, ivan.getTitles().size());

        // A start, named or random, forgets who was high up under the acrophobia before it.
        server.move(alex, 0, 75, 0);
        // Alex stands high for one 20-tick check, so the acrophobia tracks him before he goes back
        // to ground level.
        start("acrophobia");
        server.tick(20);
        server.move(alex, 0, 64, 0);
        start("hydrophobia");
        start("acrophobia");
        server.tick(20);
        // Alex is on the ground. If the earlier height state had survived the hydrophobia start, a
        // back-on-ground message would follow here, but the start reply is still the last line.
        assertEquals("§aPhobia started!", last(alex));
        server.move(alex, 0, 75, 0);
        server.tick(20);
        server.move(alex, 0, 64, 0);
        // Random starts are repeated until the current-phobia line, second to last after list,
        // names ACROPHOBIA.
        do {
            start("random");
            server.run("alex: /phobia list");
        } while (!alex.getMessages().get(alex.getMessages().size() - 2).endsWith("ACROPHOBIA"));
        // The check after that random start sends nothing new, because the random start also
        // dropped the height state from before it.
        server.tick(20);
        assertTrue(last(alex).startsWith("§eAvailable phobias"));
    }

    @Test
    void startAndStopRefuseBadRequests() {
        server.run("ivan: /phobia start hydrophobia");
        server.run("ivan: /phobia stop");
        // Ivan is refused twice, once for start and once for stop.
        assertEquals(List.of("§cYou don't have permission.", "§cYou don't have permission."), ivan.getMessages());
        // The line "alex: /phobia start " loses its trailing space when trimmed, so the command
        // gets only the start argument and replies with the usage and the names it accepts.
        start("");
        assertEquals(List.of("§cUsage: /phobia start <phobia>", "§eAvailable: scotophobia, hydrophobia, necrophobia, "
                + "arachnophobia, acrophobia, claustraphobia, random"), alex.getMessages());
        start("fear");
        assertTrue(last(alex).startsWith("§cUnknown phobia."));
        // Neither refused start reached any player as a title.
        assertTrue(ivan.getTitles().isEmpty());
    }

    @Test
    void stopTellsEveryPlayerAndSaves() throws IOException {
        start("necrophobia");
        server.run("alex: /phobia stop");
        // The stop broadcast reaches ivan in Russian with the green plugin prefix.
        assertEquals("§a[Bloodless] Текущая фобия остановлена.", last(ivan));
        // Alex's own reply comes after the broadcast, so it is his last line.
        assertEquals("§aPhobia event stopped.", last(alex));
        assertTrue(config().contains("current-phobia: NONE"));
        server.attack(ivan, EntityType.ZOMBIE, 3);
        // With necrophobia stopped, the zombie hit is not raised: 20 - 3 = 17.
        assertEquals(17, ivan.getHealth());
    }

    @Test
    void timeTellsTheDaysLeftOrSoon() {
        // Day 2 with the last change at day 0 leaves 0 + 5 - 2 = 3 days.
        server.getWorlds().get(0).setFullTime(2 * DAY);
        server.run("alex: /phobia time");
        assertEquals("§eNext phobia change in 3 game day(s)", last(alex));
        // At day 5 there are no days left, and the reply says the change is imminent rather than 0
        // days; time is set directly, so the timer has not run.
        server.getWorlds().get(0).setFullTime(5 * DAY);
        server.run("alex: /phobia time");
        assertEquals("§aPhobia change is coming any moment now!", last(alex));
    }

    @Test
    void listShowsTheCurrentPhobia() {
        start("acrophobia");
        // Listing needs no permission. Ivan's first message is the start announcement, so the two
        // list lines are at indexes 1 and 2.
        server.run("ivan: /phobia list");
        assertEquals(List.of("§eТекущая фобия: ACROPHOBIA", "§eДоступные фобии: SCOTOPHOBIA, HYDROPHOBIA, NECROPHOBIA, "
                + "ARACHNOPHOBIA, ACROPHOBIA, CLAUSTRAPHOBIA"), ivan.getMessages().subList(1, 3));
    }

    @Test
    void otherSubcommandsGetUsageAndTheConsoleIsRefused() {
        server.run("alex: /phobia dance");
        assertEquals("§cUsage: /phobia <start|stop|list|time>", last(alex));
        List<String> console = new ArrayList<>();
        // A console sender gets its reply in the list and is refused before any phobia starts.
        server.dispatch(console::add, "phobia start hydrophobia");
        assertEquals(List.of("Only players can use this command."), console);
        assertTrue(alex.getTitles().isEmpty());
    }

    @Test
    void scotophobiaDarkensPlayersInTheDark() {
        start("scotophobia");
        // Block 3 64 3 is set to air with light level 3, while blocks never set have light 15.
        server.run("block 3 64 3 AIR 3");
        // Moving into the dark block is enough for the message and the Darkness effect at
        // amplifier 1, without any ticks.
        server.move(ivan, 3, 64, 3);
        assertEquals("§cТьма поглощает тебя! Найди источник света!", last(ivan));
        assertEquals(1, ivan.getPotionEffect(PotionEffectType.DARKNESS).getAmplifier());
        server.move(ivan, 0, 64, 0);
        assertEquals("§aТы выбрался из тьмы!", last(ivan));
    }

    /**
     * Effects are read right after a move, and health after ticks.
     */
    @Test
    void hydrophobiaHurtsPlayersInWaterEachSecond() {
        start("hydrophobia");
        server.run("block 5 64 5 WATER");
        server.move(alex, 5, 64, 5);
        assertEquals("§cThe water burns your skin!", last(alex));
        // 40 ticks are two seconds. Alex drops from 20 to 16, 4 health over those two seconds,
        // while ivan on dry ground keeps 20.
        server.tick(40);
        assertEquals(16, alex.getHealth());
        assertEquals(20, ivan.getHealth());
        server.move(alex, 6, 64, 5);
        server.move(alex, 7, 64, 5);
        assertEquals("§aYou got out of the water!", last(alex));
    }

    @Test
    void necrophobiaDoublesUndeadHits() {
        start("necrophobia");
        // A skeleton's 3 is doubled: 20 - 6 = 14.
        server.attack(ivan, EntityType.SKELETON, 3);
        assertEquals(14, ivan.getHealth());
        // A spider is not undead, so its 3 stays 3: 14 - 3 = 11.
        server.attack(ivan, EntityType.SPIDER, 3);
        assertEquals(11, ivan.getHealth());
    }

    @Test
    void arachnophobiaTriplesSpiderHitsAndPoisons() {
        start("arachnophobia");
        // A cave spider's 2 is tripled: 20 - 6 = 14, and Poison is added at amplifier 1.
        server.attack(ivan, EntityType.CAVE_SPIDER, 2);
        assertEquals(14, ivan.getHealth());
        assertEquals(1, ivan.getPotionEffect(PotionEffectType.POISON).getAmplifier());
        // Effects run out once their end tick is reached, so the poison lasts 100 ticks at most.
        server.tick(100);
        assertTrue(!ivan.hasPotionEffect(PotionEffectType.POISON));
    }

    @Test
    void acrophobiaTiersRiseAndFallWithHeight() {
        // Each height is checked only after 20 ticks, so the tiers follow a timed check, not the
        // move.
        start("acrophobia");
        server.move(alex, 0, 75, 0);
        server.tick(20);
        assertEquals("§cYou feel dizzy from the height!", last(alex));
        // At y 75 the first tier gives Weakness at amplifier 0.
        assertEquals(0, alex.getPotionEffect(PotionEffectType.WEAKNESS).getAmplifier());
        server.move(alex, 0, 200, 0);
        server.tick(20);
        assertEquals("§cYou are terrified! Your head is spinning!", last(alex));
        // At y 200 the top tier gives Slowness at amplifier 2 together with Blindness.
        assertEquals(2, alex.getPotionEffect(PotionEffectType.SLOW).getAmplifier());
        assertTrue(alex.hasPotionEffect(PotionEffectType.BLINDNESS));
        server.move(alex, 0, 85, 0);
        server.tick(20);
        assertEquals("§7It's getting a little less scary...", last(alex));
        // Dropping to y 85 steps down one tier, with Nausea at amplifier 1.
        assertEquals(1, alex.getPotionEffect(PotionEffectType.CONFUSION).getAmplifier());
        server.move(alex, 0, 64, 0);
        server.tick(20);
        assertEquals("§aYou are back on solid ground!", last(alex));
        // Six messages in total shows that no check repeated a message beyond the start lines and
        // these four tier changes.
        assertEquals(6, alex.getMessages().size());
    }

    @Test
    void claustrophobiaWeighsOnPlayersUnderACeiling() {
        start("claustraphobia");
        // Stone four blocks above alex's block at y 64 counts as a ceiling for the next check.
        server.run("block 0 68 0 STONE");
        server.tick(20);
        assertEquals("§cThe tightness of the caves crushes you!", last(alex));
        assertEquals(2, alex.getPotionEffect(PotionEffectType.SLOW_DIGGING).getAmplifier());
        assertTrue(alex.hasPotionEffect(PotionEffectType.SLOW) && alex.hasPotionEffect(PotionEffectType.BLINDNESS));
        server.run("block 0 68 0 AIR");
        server.tick(20);
        assertEquals("§aYou got out into the open space!", last(alex));
    }

    @Test
    void messagesFollowTheClientLocaleAndFallBack() {
        Player olena = server.join("olena", "uk_ua");
        Player hans = server.join("hans", "de_de");
        // A Ukrainian client gets Ukrainian text; German has no texts here, so it falls back to
        // English, as does a null player.
        assertEquals("Закрити", Messages.get(olena, "gui.close"));
        assertEquals("Close", Messages.get(hans, "gui.close"));
        assertEquals("Close", Messages.get(null, "gui.close"));
        // A key with no text in any language comes back as the key itself.
        assertEquals("gui.missing", Messages.get(ivan, "gui.missing"));
    }
}
