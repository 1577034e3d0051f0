// Stand-in of the Paper API: a task that the stand-in server's scheduler runs as ticks pass.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        // Scheduling the same task twice is not refused here, unlike Paper, which throws
        // IllegalStateException.
        plugin.getServer().schedule(this, delay, period);
    }
}
