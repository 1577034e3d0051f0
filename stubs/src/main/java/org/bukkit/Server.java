// Stand-in of the Paper server: not the real server. It holds one world, the online players, the
// scheduler, the plugins and their commands, and plays the host's part from console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public class Server {
    private final Path pluginsFolder;
    private final PrintStream out;
    private final World world = new World();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    /** Each timer with its next tick and its period. */
    private final Map<Runnable, long[]> timers = new LinkedHashMap<>();
    private final CommandSender console = message -> print("console <- " + message);
    private long currentTick;

    /** Plugins keep their data in pluginsFolder/NAME/; everything that happens is printed to out. */
    public Server(Path pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        // Every new Server replaces the one Bukkit hands out, which lets a test start a second
        // server after a shutdown; Bukkit's own setServer throws when a server is already set.
        Bukkit.setServer(this);
    }

    /**
     * Loads each plugin jar named on the command line, then runs the console lines of standard
     * input until "stop" or their end, and disables the plugins.
     */
    public static void main(String[] args) throws IOException, ReflectiveOperationException {
        Server server = new Server(Path.of("plugins"),
                new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        for (String jar : args) {
            server.load(new URLClassLoader(new URL[] {Path.of(jar).toUri().toURL()}, Server.class.getClassLoader()));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.print("> " + line);
            server.run(line);
        }
        server.shutdown();
    }

    /** Loads the plugin whose plugin.yml the class loader holds, and enables it. */
    public JavaPlugin load(ClassLoader classLoader) throws IOException, ReflectiveOperationException {
        JavaPlugin plugin = JavaPluginLoader.load(this, classLoader, pluginsFolder.toFile());
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Disables every plugin. */
    public void shutdown() {
        plugins.forEach(JavaPlugin::onDisable);
        plugins.clear();
    }

    /** Runs one console line; a line that can't be run gets a one-line complaint. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> join(words[1], words.length > 2 ? words[2] : "en_us");
                case "op" -> getPlayer(words[1]).setOp(true);
                case "block" -> world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                        Integer.parseInt(words[3])).set(Material.valueOf(words[4].toUpperCase()),
                        words.length > 5 ? Integer.parseInt(words[5]) : 15);
                case "move" -> move(getPlayer(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]));
                case "attack" -> attack(getPlayer(words[1]), EntityType.valueOf(words[2].toUpperCase()),
                        Double.parseDouble(words[3]));
                case "click" -> click(getPlayer(words[1]), Integer.parseInt(words[2]));
                case "tick" -> tick(Long.parseLong(words[1]));
                default -> {
                    if (words[0].endsWith(":") && words.length > 1 && words[1].startsWith("/")) {
                        Player player = getPlayer(words[0].substring(0, words[0].length() - 1));
                        dispatch(player, line.substring(line.indexOf('/') + 1));
                    } else {
                        dispatch(console, line);
                    }
                }
            }
        } catch (RuntimeException e) {
            print("? could not run \"" + line.trim() + "\": " + e);
        }
    }

    public Player join(String name, String locale) {
        Player player = new Player(this, name, locale, new Location(world, 0.5, 64, 0.5));
        players.put(name, player);
        print(name + " joined (" + locale + ")");
        return player;
    }

    public Player getPlayer(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name);
        }
        return player;
    }

    /** The command line without its slash; an unknown command is told to the sender. */
    public void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(words[0]);
            if (command != null) {
                command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
                return;
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
    }

    public void move(Player player, double x, double y, double z) {
        Location to = new Location(world, x, y, z);
        pluginManager.callEvent(new PlayerMoveEvent(player, player.getLocation(), to));
        // The player is moved to the given place whatever listeners did with the event, while
        // Paper keeps a cancelled move from happening.
        player.teleport(to);
    }

    public void attack(Player player, EntityType attacker, double damage) {
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(() -> attacker, player, damage);
        pluginManager.callEvent(event);
        player.damage(event.getDamage());
    }

    /** A raw slot: those of the open inventory first, then those of the player's own. */
    public InventoryClickEvent click(Player player, int rawSlot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            throw new IllegalStateException(player.getName() + " has no inventory open");
        }
        Inventory top = view.getTopInventory();
        boolean inTop = rawSlot < top.getSize();
        InventoryClickEvent event = new InventoryClickEvent(view, player, inTop ? top : view.getBottomInventory(),
                inTop ? rawSlot : rawSlot - top.getSize());
        // A click here never moves an item, cancelled or not; on Paper an uncancelled click moves
        // items between slots.
        pluginManager.callEvent(event);
        return event;
    }

    /** Time goes on: each tick the world's time, the timers that are due, and the players' effects. */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            world.setFullTime(world.getFullTime() + 1);
            for (Map.Entry<Runnable, long[]> timer : new ArrayList<>(timers.entrySet())) {
                if (timer.getValue()[0] <= currentTick) {
                    timer.getValue()[0] += timer.getValue()[1];
                    timer.getKey().run();
                }
            }
            for (Player player : players.values()) {
                player.tickEffects(currentTick);
            }
        }
    }

    public void schedule(Runnable task, long delay, long period) {
        // Timers are keyed by the Runnable, so scheduling the same one again replaces its timer,
        // whereas Bukkit's scheduler runs each scheduled call as a separate task.
        timers.put(task, new long[] {currentTick + Math.max(1, delay), Math.max(1, period)});
    }

    public long getCurrentTick() {
        return currentTick;
    }

    public List<World> getWorlds() {
        return List.of(world);
    }

    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public void broadcastMessage(String message) {
        players.values().forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
    }

    public void print(String line) {
        out.println(line);
    }
}
