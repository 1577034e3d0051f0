// Stand-in of the Paper API: a command declared in a plugin.yml, run by its executor.
package org.bukkit.command;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(CommandExecutor owner) {
        executor = owner;
    }

    public void setExecutor(CommandExecutor commandExecutor) {
        executor = commandExecutor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        // Paper also sends the usage on false.
        return executor.onCommand(sender, this, label, args);
    }
}
