// Stand-in of the Paper API: what the plugin manager hands to the listeners.
package org.bukkit.event;

public abstract class Event {
}
