// Stand-in of the Paper API: the static entry to the running stand-in Server. Not the real Paper.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    static void setServer(Server running) {
        server = running;
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    /** The owner is not kept: the callers pass null. */
    public static Inventory createInventory(Object owner, int size, String title) {
        // Any size passes here; Paper requires a multiple of 9.
        return new Inventory(size, title);
    }

    public static void broadcastMessage(String message) {
        server.broadcastMessage(message);
    }
}
