/*
 * Runs a rotating phobia event on a Bukkit server, with one phobia name held in currentPhobia at a
 * time. The name is chosen at random once five in-game days have passed in the first loaded world,
 * or set by a permitted player through /phobia or a chest-style menu. A repeating once-per-second
 * task, the move listener and the damage listener each read currentPhobia and apply only the
 * effects for the phobia that is active. The per-player sets and map only record who has already
 * been told they entered a zone, and every change of phobia clears them. The current phobia and
 * the day of the last change are kept in the plugin config so they survive a restart.
 */
package com.galnetor.bloodless;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class PhobiaEventPlugin extends JavaPlugin implements Listener {

    private String currentPhobia = "NONE";
    /**
     * In-game day number, meaning full world time divided by 24000 ticks, at which the last random
     * phobia was started; the countdown for the next automatic pick is measured from it.
     */
    private long lastPhobiaDay = 0;
    private static final long PHOBIA_INTERVAL_DAYS = 5;

    /**
     * The same string is used to create the menu and to recognise its clicks in onInventoryClick,
     * so changing it here changes both together.
     */
    private static final String GUI_TITLE = "§8Bloodless Phobias";
    private final Random random = new Random();

    /**
     * Pool for the random pick in startNewPhobiaEvent; each entry must match a case in the string
     * switches below, or that phobia would get the default colour and no effects.
     */
    private final String[] PHOBIAS = {
            "SCOTOPHOBIA",
            "HYDROPHOBIA",
            "NECROPHOBIA",
            "ARACHNOPHOBIA",
            "ACROPHOBIA",
            "CLAUSTRAPHOBIA"
    };

    /**
     * Players already told they are in darkness; filled and emptied only by onPlayerMove.
     */
    private final Set<UUID> scotophobiaPlayers = new HashSet<>();
    /**
     * Players already told they are in water; onPlayerMove uses it for enter and exit messages,
     * while the damage itself comes from the timer task regardless of membership.
     */
    private final Set<UUID> hydrophobiaPlayers = new HashSet<>();
    /**
     * Last acrophobia severity (0 to 4) announced to each player, so a message is sent only when
     * the severity rises, falls or ends.
     */
    private final Map<UUID, Integer> acrophobiaPlayers = new HashMap<>();
    /**
     * Players already told they are under a ceiling; kept by the timer task.
     */
    private final Set<UUID> claustraphobiaPlayers = new HashSet<>();

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only if none exists, so the getLong and getString reads
        // below have a file to read.
        saveDefaultConfig();
        getServer().getPluginManager().registerEvents(this, this);

        // A stored value of 0, or no value at all, is taken to mean the day was never recorded,
        // and the current day is seeded instead of counting from day 0.
        lastPhobiaDay = getConfig().getLong("last-phobia-day", 0);
        if (lastPhobiaDay == 0) {
            // A day is 24000 ticks of full time, so a full time of 130000 gives day 5, with the
            // remainder dropped by the long division.
            lastPhobiaDay = Bukkit.getWorlds().get(0).getFullTime() / 24000L;
            getConfig().set("last-phobia-day", lastPhobiaDay);
            saveConfig();
        }

        // Restore saved phobia (persists across reloads/restarts)
        currentPhobia = getConfig().getString("current-phobia", "NONE");

        // The command must be declared as "phobia" in the plugin descriptor for getCommand to find
        // it here.
        getCommand("phobia").setExecutor(this);

        new BukkitRunnable() {
            @Override
            public void run() {
                long currentDay = Bukkit.getWorlds().get(0).getFullTime() / 24000L;
                // With lastPhobiaDay 3, a pick happens once the current day reaches 8, because 8 -
                // 3 = 5 meets the interval; the check runs every 100 ticks after a 100-tick start
                // delay.
                if (currentDay - lastPhobiaDay >= PHOBIA_INTERVAL_DAYS) {
                    startNewPhobiaEvent();
                    // startNewPhobiaEvent already sets and saves the same day; setting it again
                    // here gives the same value unless the world time moves between the two reads.
                    lastPhobiaDay = currentDay;
                    getConfig().set("last-phobia-day", lastPhobiaDay);
                    saveConfig();
                }
            }
        }.runTaskTimer(this, 100L, 100L);

        new BukkitRunnable() {
            @Override
            public void run() {
                // Runs every 20 ticks, about once a second, and does nothing while no phobia is
                // active.
                if (currentPhobia.equals("NONE")) return;

                for (Player player : Bukkit.getOnlinePlayers()) {
                    UUID uuid = player.getUniqueId();

                    // Hydrophobia damage
                    if (currentPhobia.equals("HYDROPHOBIA")) {
                        // Either test counts, so standing in a liquid block triggers the damage
                        // even when isInWater reports false; each pass deals 2.0 damage, about one
                        // heart per second.
                        if (player.isInWater() || player.getLocation().getBlock().isLiquid()) {
                            player.damage(2.0);
                        }
                    }

                    // Acrophobia effects
                    if (currentPhobia.equals("ACROPHOBIA")) {
                        double y = player.getLocation().getY();

                        if (y >= 70) {
                            // Severity rises one step per 10 blocks above y 70; at y 95 it is (95
                            // - 70) / 10 = 2.5, truncated to 2, and at y 130 it would be 6, capped
                            // to 4.
                            int severity = (int) ((y - 70) / 10);
                            severity = Math.min(severity, 4);

                            Integer lastSeverity = acrophobiaPlayers.get(uuid);
                            // A null entry means the player has just climbed above 70, so a
                            // level-0 entry also gets the enter message.
                            if (lastSeverity == null || severity > lastSeverity) {
                                acrophobiaPlayers.put(uuid, severity);
                                player.sendMessage(ChatColor.RED + Messages.get(player, "acrophobia.enter." + severity));
                            } else if (severity < lastSeverity) {
                                acrophobiaPlayers.put(uuid, severity);
                                player.sendMessage(ChatColor.GRAY + Messages.get(player, "acrophobia.down"));
                            }

                            // Apply amplified effects
                            player.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 40, severity, false, false, true));
                            // Effects last 40 ticks but are renewed every 20, so they stay on
                            // without a gap while the player remains high and run out about two
                            // seconds after descending.
                            player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 40, severity, false, false, true));
                            if (severity >= 2) {
                                // Slowness starts at severity 2 with amplifier 0, so severity 4
                                // gives amplifier 2.
                                player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 40, severity - 2, false, false, true));
                            }
                            if (severity >= 4) {
                                player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 40, 0, false, false, true));
                            }
                        } else {
                            // Dropping below 70 removes the entry, so climbing back up later
                            // counts as a fresh entry at whatever level applies.
                            if (acrophobiaPlayers.containsKey(uuid)) {
                                acrophobiaPlayers.remove(uuid);
                                player.sendMessage(ChatColor.GREEN + Messages.get(player, "acrophobia.exit"));
                            }
                        }
                    }

                    // Claustrophobia effects
                    if (currentPhobia.equals("CLAUSTRAPHOBIA")) {
                        boolean hasCeiling = false;
                        // Checks the four blocks directly above the player's feet position; the
                        // first solid one counts as a ceiling, so open sky or only non-solid
                        // blocks above mean no effects.
                        for (int dy = 1; dy <= 4; dy++) {
                            if (player.getLocation().clone().add(0, dy, 0).getBlock().getType().isSolid()) {
                                hasCeiling = true;
                                break;
                            }
                        }
                        if (hasCeiling) {
                            if (!claustraphobiaPlayers.contains(uuid)) {
                                claustraphobiaPlayers.add(uuid);
                                player.sendMessage(ChatColor.RED + Messages.get(player, "claustro.enter"));
                            }
                            // The 100-tick effects are renewed each second while covered, so they
                            // continue for up to five seconds after the player leaves cover.
                            player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 100, 1, false, false, true));
                            player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_DIGGING, 100, 2, false, false, true));
                            player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 100, 0, false, false, true));
                        } else {
                            if (claustraphobiaPlayers.contains(uuid)) {
                                claustraphobiaPlayers.remove(uuid);
                                player.sendMessage(ChatColor.GREEN + Messages.get(player, "claustro.exit"));
                            }
                        }
                    }
                }
            }
        }.runTaskTimer(this, 20L, 20L);

        getLogger().info("Bloodless Phobias Plugin Enabled!");
    }

    @Override
    public void onDisable() {
        // Only the in-memory membership records are dropped; the phobia and the day are written
        // below so the next onEnable picks them back up.
        scotophobiaPlayers.clear();
        hydrophobiaPlayers.clear();
        acrophobiaPlayers.clear();
        claustraphobiaPlayers.clear();
        // Phobia state persists in config — do NOT reset to NONE here
        getConfig().set("current-phobia", currentPhobia);
        getConfig().set("last-phobia-day", lastPhobiaDay);
        saveConfig();
        getLogger().info("Bloodless Phobias Plugin Disabled - phobia state saved.");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The console and other non-player senders are turned away before any subcommand is read,
        // including those that only report status.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Messages.get(null, "cmd.only_players"));
            return true;
        }

        // With no arguments every player gets the menu; what it offers depends on the
        // bloodless.phobia permission inside openPhobiaGUI.
        if (args.length == 0) {
            openPhobiaGUI(player);
            return true;
        }

        // Subcommand and phobia name are matched case-insensitively by lowering the first argument
        // and upper-casing the second.
        switch (args[0].toLowerCase()) {
            case "start":
                if (!player.hasPermission("bloodless.phobia")) {
                    player.sendMessage(ChatColor.RED + Messages.get(player, "cmd.no_perm"));
                    return true;
                }
                if (args.length < 2) {
                    player.sendMessage(ChatColor.RED + Messages.get(player, "cmd.usage.start"));
                    player.sendMessage(ChatColor.YELLOW + Messages.get(player, "cmd.available"));
                    return true;
                }
                String phobia = args[1].toUpperCase();
                if (phobia.equals("RANDOM")) {
                    // RANDOM goes through startNewPhobiaEvent, which also resets lastPhobiaDay so
                    // the five-day countdown restarts from today.
                    startNewPhobiaEvent();
                    player.sendMessage(ChatColor.GREEN + Messages.get(player, "cmd.random_started"));
                } else if (phobia.equals("SCOTOPHOBIA") || phobia.equals("HYDROPHOBIA") || phobia.equals("NECROPHOBIA") ||
                        phobia.equals("ARACHNOPHOBIA") || phobia.equals("ACROPHOBIA") || phobia.equals("CLAUSTRAPHOBIA")) {
                    // A named phobia leaves lastPhobiaDay as it was, so the automatic countdown
                    // keeps running from the last random pick.
                    currentPhobia = phobia;
                    scotophobiaPlayers.clear();
                    hydrophobiaPlayers.clear();
                    acrophobiaPlayers.clear();
                    claustraphobiaPlayers.clear();
                    broadcastPhobiaStart();
                    getConfig().set("current-phobia", currentPhobia);
                    saveConfig();
                    player.sendMessage(ChatColor.GREEN + Messages.get(player, "cmd.phobia_started"));
                } else {
                    player.sendMessage(ChatColor.RED + Messages.get(player, "cmd.unknown"));
                }
                return true;

            case "stop":
                if (!player.hasPermission("bloodless.phobia")) {
                    player.sendMessage(ChatColor.RED + Messages.get(player, "cmd.no_perm"));
                    return true;
                }
                // Stopping leaves lastPhobiaDay unchanged, so the timer task can still start a new
                // random phobia when the interval runs out.
                currentPhobia = "NONE";
                scotophobiaPlayers.clear();
                hydrophobiaPlayers.clear();
                acrophobiaPlayers.clear();
                claustraphobiaPlayers.clear();
                getConfig().set("current-phobia", "NONE");
                saveConfig();
                for (Player p : Bukkit.getOnlinePlayers()) {
                    p.sendMessage(ChatColor.GREEN + Messages.get(p, "cmd.stopped"));
                }
                player.sendMessage(ChatColor.GREEN + Messages.get(player, "cmd.stop_success"));
                return true;

            case "time":
                // The same day arithmetic as the timer: with lastPhobiaDay 3 and current day 6,
                // remaining is 5 - 3 = 2; zero or negative means the timer is due to fire within
                // 100 ticks.
                long currentDay = Bukkit.getWorlds().get(0).getFullTime() / 24000L;
                long elapsedDays = currentDay - lastPhobiaDay;
                long remainingDays = PHOBIA_INTERVAL_DAYS - elapsedDays;
                if (remainingDays <= 0) {
                    player.sendMessage(ChatColor.GREEN + Messages.get(player, "cmd.time_soon"));
                } else {
                    player.sendMessage(ChatColor.YELLOW + Messages.get(player, "cmd.time_remaining").replace("%days%", String.valueOf(remainingDays)));
                }
                return true;

            case "list":
                // Shows the raw internal name such as ACROPHOBIA, not the per-player translated
                // label.
                player.sendMessage(ChatColor.YELLOW + Messages.get(player, "cmd.list_current").replace("%phobia%", currentPhobia));
                player.sendMessage(ChatColor.YELLOW + Messages.get(player, "cmd.list_available"));
                return true;

            default:
                player.sendMessage(ChatColor.RED + Messages.get(player, "cmd.usage.default"));
                return true;
        }
    }

    private void startNewPhobiaEvent() {
        // Can pick the phobia that is already active, in which case the same event is announced
        // again.
        currentPhobia = PHOBIAS[random.nextInt(PHOBIAS.length)];
        // Clearing before the broadcast means nobody keeps an enter state from the previous
        // phobia, and the next timer or move pass announces zones afresh.
        scotophobiaPlayers.clear();
        hydrophobiaPlayers.clear();
        acrophobiaPlayers.clear();
        claustraphobiaPlayers.clear();
        lastPhobiaDay = Bukkit.getWorlds().get(0).getFullTime() / 24000L;
        getConfig().set("last-phobia-day", lastPhobiaDay);
        saveConfig();
        broadcastPhobiaStart();
    }

    private void broadcastPhobiaStart() {
        // Resolved once before the loop since currentPhobia is the same for every player; the
        // title and subtitle text are looked up per player so each one can get its own language.
        NamedTextColor color = getPhobiaColor();

        for (Player player : Bukkit.getOnlinePlayers()) {
            String titleText = Messages.get(player, "title.title");
            // The message key is built from the lower-cased phobia name, e.g.
            // "broadcast.hydrophobia", so each entry in PHOBIAS needs a matching key.
            String subtitleText = Messages.get(player, "broadcast." + currentPhobia.toLowerCase());

            Title title = Title.title(
                    Component.text(titleText, NamedTextColor.RED),
                    Component.text(subtitleText, color)
            );
            player.showTitle(title);
            // The chat line uses the ChatColor from getChatColorByPhobia, and the title subtitle
            // above uses the NamedTextColor from getPhobiaColor. The two switches must be kept in
            // step.
            player.sendMessage(ChatColor.DARK_RED + "[Bloodless] " + getChatColorByPhobia() + subtitleText);
        }
    }

    private ChatColor getChatColorByPhobia() {
        switch (currentPhobia) {
            case "SCOTOPHOBIA" -> { return ChatColor.DARK_PURPLE; }
            case "HYDROPHOBIA" -> { return ChatColor.BLUE; }
            case "NECROPHOBIA" -> { return ChatColor.DARK_RED; }
            case "ARACHNOPHOBIA" -> { return ChatColor.DARK_GREEN; }
            case "ACROPHOBIA" -> { return ChatColor.GRAY; }
            case "CLAUSTRAPHOBIA" -> { return ChatColor.GOLD; }
            default -> { return ChatColor.WHITE; }
        }
    }

    /**
     * Builds a menu item with a display name and optional lore lines; filler panes pass " " as the
     * name and no lore.
     */
    private ItemStack createItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        // With no lore arguments the varargs array is empty, not null, so lore is simply left
        // unset.
        if (lore.length > 0) {
            meta.setLore(Arrays.asList(lore));
        }
        item.setItemMeta(meta);
        return item;
    }

    private NamedTextColor getPhobiaColor() {
        switch (currentPhobia) {
            case "SCOTOPHOBIA" -> { return NamedTextColor.DARK_PURPLE; }
            case "HYDROPHOBIA" -> { return NamedTextColor.BLUE; }
            case "NECROPHOBIA" -> { return NamedTextColor.DARK_RED; }
            case "ARACHNOPHOBIA" -> { return NamedTextColor.DARK_GREEN; }
            case "ACROPHOBIA" -> { return NamedTextColor.GRAY; }
            case "CLAUSTRAPHOBIA" -> { return NamedTextColor.GOLD; }
            default -> { return NamedTextColor.WHITE; }
        }
    }

    /**
     * Gives the translated label for the active phobia with a colour code in front, falling back
     * to the "phobia.none" label for NONE or any unknown name.
     */
    private String getPhobiaDisplayName(Player player) {
        switch (currentPhobia) {
            case "SCOTOPHOBIA" -> { return "§5" + Messages.get(player, "gui.scotophobia"); }
            case "HYDROPHOBIA" -> { return "§b" + Messages.get(player, "gui.hydrophobia"); }
            case "NECROPHOBIA" -> { return "§4" + Messages.get(player, "gui.necrophobia"); }
            case "ARACHNOPHOBIA" -> { return "§2" + Messages.get(player, "gui.arachnophobia"); }
            case "ACROPHOBIA" -> { return "§8" + Messages.get(player, "gui.acrophobia"); }
            case "CLAUSTRAPHOBIA" -> { return "§6" + Messages.get(player, "gui.claustrophobia"); }
            default -> { return "§7" + Messages.get(player, "phobia.none"); }
        }
    }

    private void openPhobiaGUI(Player player) {
        // 27 slots are three rows of nine: row one (0 to 8) shows status, row two (9 to 17) holds
        // the admin buttons, row three (18 to 26) is the border with the close button.
        Inventory inv = Bukkit.createInventory(null, 27, GUI_TITLE);

        boolean isOp = player.hasPermission("bloodless.phobia");
        long currentDay = Bukkit.getWorlds().get(0).getFullTime() / 24000L;
        long elapsedDays = currentDay - lastPhobiaDay;
        // Clamped at zero, unlike the time subcommand, so an overdue countdown shows 0 days rather
        // than a negative number.
        long remainingDays = Math.max(0, PHOBIA_INTERVAL_DAYS - elapsedDays);

        // Row 1 — status info (visible to all)
        inv.setItem(0, createItem(Material.BOOK, "§6" + Messages.get(player, "gui.current"),
                "§7" + currentPhobia, getPhobiaDisplayName(player)));
        inv.setItem(1, createItem(Material.CLOCK, "§6" + Messages.get(player, "gui.time"),
                "§7" + remainingDays + " " + Messages.get(player, "gui.days")));
        for (int i = 2; i <= 8; i++) {
            inv.setItem(i, createItem(Material.BLACK_STAINED_GLASS_PANE, " "));
        }

        // The slot numbers set here must match the switch in onInventoryClick, which maps slots 9
        // to 15 and 17 to actions by position and ignores slot 16.
        if (isOp) {
            // Row 2 (9-17) — phobia selection
            inv.setItem(9, createItem(Material.NETHER_STAR, "§d" + Messages.get(player, "gui.random"),
                    "§7" + Messages.get(player, "gui.random_lore")));
            inv.setItem(10, createItem(Material.BLACK_DYE, "§5" + Messages.get(player, "gui.scotophobia"),
                    "§7" + Messages.get(player, "gui.scotophobia_lore")));
            inv.setItem(11, createItem(Material.WATER_BUCKET, "§b" + Messages.get(player, "gui.hydrophobia"),
                    "§7" + Messages.get(player, "gui.hydrophobia_lore")));
            inv.setItem(12, createItem(Material.BONE, "§4" + Messages.get(player, "gui.necrophobia"),
                    "§7" + Messages.get(player, "gui.necrophobia_lore")));
            inv.setItem(13, createItem(Material.SPIDER_EYE, "§2" + Messages.get(player, "gui.arachnophobia"),
                    "§7" + Messages.get(player, "gui.arachnophobia_lore")));
            inv.setItem(14, createItem(Material.FEATHER, "§8" + Messages.get(player, "gui.acrophobia"),
                    "§7" + Messages.get(player, "gui.acrophobia_lore")));
            inv.setItem(15, createItem(Material.COBBLESTONE, "§6" + Messages.get(player, "gui.claustrophobia"),
                    "§7" + Messages.get(player, "gui.claustrophobia_lore")));
            inv.setItem(16, createItem(Material.BLACK_STAINED_GLASS_PANE, " "));
            inv.setItem(17, createItem(Material.BARRIER, "§c" + Messages.get(player, "gui.stop"),
                    "§7" + Messages.get(player, "gui.stop_lore")));
        } else {
            // Non-OP: gray filler panes instead of the selection row
            for (int i = 9; i <= 17; i++) {
                inv.setItem(i, createItem(Material.GRAY_STAINED_GLASS_PANE, " "));
            }
        }

        // Row 3 — bottom border + close button
        for (int i = 18; i <= 26; i++) {
            // Only empty slots are filled, and slot 22 is then overwritten with the close button,
            // so the bottom row always ends with that one button in its middle.
            if (inv.getItem(i) == null) {
                inv.setItem(i, createItem(Material.BLACK_STAINED_GLASS_PANE, " "));
            }
        }
        inv.setItem(22, createItem(Material.RED_STAINED_GLASS_PANE, "§c" + Messages.get(player, "gui.close")));

        player.openInventory(inv);
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Matches on the rendered title text alone, so any other inventory opened with exactly
        // this title is also locked by the cancel below.
        if (!event.getView().getTitle().equals(GUI_TITLE)) return;
        // Every click in either half of the view is cancelled first, so items can't be taken out
        // of the menu or moved into it even when the code returns early below.
        event.setCancelled(true);

        // Don't allow interacting with player's own inventory within the GUI
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;

        if (!(event.getWhoClicked() instanceof Player player)) return;

        ItemStack item = event.getCurrentItem();
        if (item == null || item.getType() == Material.AIR) return;

        int slot = event.getSlot();

        // Close button is open to all players
        if (slot == 22) {
            player.closeInventory();
            return;
        }

        // All other slots are OP-only (non-OP slots contain glass pane fillers)
        if (!player.hasPermission("bloodless.phobia")) {
            player.closeInventory();
            return;
        }

        // Starts true and falls back to false only for slots with no action, such as the filler
        // panes 0 to 8 and 16, which then leave the menu open and the config untouched.
        boolean changed = true;
        switch (slot) {
            // Slot 9 goes through startNewPhobiaEvent, which also resets and saves lastPhobiaDay,
            // while slots 10 to 15 leave the day as it was.
            case 9  -> { startNewPhobiaEvent(); }
            case 10 -> { currentPhobia = "SCOTOPHOBIA"; broadcastPhobiaStart(); }
            case 11 -> { currentPhobia = "HYDROPHOBIA"; broadcastPhobiaStart(); }
            case 12 -> { currentPhobia = "NECROPHOBIA"; broadcastPhobiaStart(); }
            case 13 -> { currentPhobia = "ARACHNOPHOBIA"; broadcastPhobiaStart(); }
            case 14 -> { currentPhobia = "ACROPHOBIA"; broadcastPhobiaStart(); }
            case 15 -> { currentPhobia = "CLAUSTRAPHOBIA"; broadcastPhobiaStart(); }
            case 17 -> {
                currentPhobia = "NONE";
                scotophobiaPlayers.clear();
                hydrophobiaPlayers.clear();
                acrophobiaPlayers.clear();
                claustraphobiaPlayers.clear();
                // This broadcast is fixed English text, unlike the stop subcommand, which sends
                // each player the translated "cmd.stopped" message.
                Bukkit.broadcastMessage(ChatColor.GREEN + "[Bloodless] The current phobia event has been stopped.");
            }
            default -> changed = false;
        }

        if (!changed) return;

        // Runs for every handled slot, so the membership records are cleared after the broadcast
        // whether or not the chosen branch cleared them already.
        scotophobiaPlayers.clear();
        hydrophobiaPlayers.clear();
        acrophobiaPlayers.clear();
        claustraphobiaPlayers.clear();

        getConfig().set("current-phobia", currentPhobia);
        saveConfig();

        player.closeInventory();
        // Reopening rebuilds the menu so the status row shows the phobia just chosen.
        openPhobiaGUI(player);
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        if (currentPhobia.equals("NONE")) return;
        // Movements inside the same block, including pure head turns, return here, so the light
        // and water checks run only when the player crosses into a new block.
        if (event.getFrom().getBlockX() == event.getTo().getBlockX() &&
                event.getFrom().getBlockY() == event.getTo().getBlockY() &&
                event.getFrom().getBlockZ() == event.getTo().getBlockZ()) return;

        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        if (currentPhobia.equals("SCOTOPHOBIA")) {
            // Uses the light at the destination block; levels 0 to 3 count as darkness.
            boolean inDarkness = event.getTo().getBlock().getLightLevel() < 4;
            if (inDarkness) {
                if (!scotophobiaPlayers.contains(uuid)) {
                    scotophobiaPlayers.add(uuid);
                    player.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 300, 1, false, false, true));
                    player.sendMessage(ChatColor.RED + Messages.get(player, "scoto.enter"));
                } else if (!player.hasPotionEffect(PotionEffectType.DARKNESS)) {
                    player.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 300, 1, false, false, true));
                }
            } else {
                if (scotophobiaPlayers.contains(uuid)) {
                    scotophobiaPlayers.remove(uuid);
                    player.sendMessage(ChatColor.GREEN + Messages.get(player, "scoto.exit"));
                }
            }
        }

        if (currentPhobia.equals("HYDROPHOBIA")) {
            // Entering water only records the player and sends the message; the damage comes from
            // the once-per-second timer task.
            boolean inWater = player.isInWater() || event.getTo().getBlock().isLiquid();
            if (inWater) {
                if (!hydrophobiaPlayers.contains(uuid)) {
                    hydrophobiaPlayers.add(uuid);
                    player.sendMessage(ChatColor.RED + Messages.get(player, "hydro.enter"));
                }
            } else {
                if (hydrophobiaPlayers.contains(uuid)) {
                    hydrophobiaPlayers.remove(uuid);
                    player.sendMessage(ChatColor.GREEN + Messages.get(player, "hydro.exit"));
                }
            }
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Only hits on players are handled; the getType checks below compare the direct damaging
        // entity's own type.
        if (!(event.getEntity() instanceof Player player) || event.getDamager() == null) return;
        EntityType attacker = event.getDamager().getType();

        if (currentPhobia.equals("NECROPHOBIA") &&
                (attacker == EntityType.ZOMBIE || attacker == EntityType.SKELETON || attacker == EntityType.PHANTOM)) {
            // Damage from these types is doubled before armour and other reductions are applied
            // later by the server, e.g. a base hit of 3 becomes 6.
            event.setDamage(event.getDamage() * 2.0);
        }

        if (currentPhobia.equals("ARACHNOPHOBIA") &&
                (attacker == EntityType.SPIDER || attacker == EntityType.CAVE_SPIDER)) {
            // Tripled, so a base hit of 2 becomes 6, and each such hit also applies Poison II for
            // 100 ticks, about five seconds.
            event.setDamage(event.getDamage() * 3.0);
            player.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 1, false, false, true));
        }
    }
}
