// Stand-in of the Paper API: a command, handed to its executor.
package org.bukkit.command;

public abstract class Command {
}
