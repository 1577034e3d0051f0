// Stand-in of the Paper API: a player on the stand-in server, and an Adventure Audience. It keeps
// what it receives and has the server print each of it on a line that starts with its name.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player implements HumanEntity, CommandSender, Audience {
    private record ActiveEffect(PotionEffect effect, long endTick) {
    }

    private final Server server;
    private final String name;
    private final String locale;
    private final UUID uniqueId = UUID.randomUUID();
    private final Inventory inventory = new Inventory(36, "Inventory");
    private final Map<PotionEffectType, ActiveEffect> effects = new EnumMap<>(PotionEffectType.class);
    private final List<String> messages = new ArrayList<>();
    private final List<Title> titles = new ArrayList<>();
    private boolean op;
    private Location location;
    private double health = 20;
    private InventoryView openInventory;

    public Player(Server server, String name, String locale, Location location) {
        this.server = server;
        this.name = name;
        this.locale = locale;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getLocale() {
        return locale;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    public void setOp(boolean value) {
        op = value;
    }

    /** Operators have every permission, and other players none. */
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        print(message);
    }

    /** Every chat message received, in order. */
    public List<String> getMessages() {
        return messages;
    }

    @Override
    public void showTitle(Title title) {
        titles.add(title);
        print("title: " + text(title.title()) + " / " + text(title.subtitle()));
    }

    /** Every title shown, in order. */
    public List<Title> getTitles() {
        return titles;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), new ActiveEffect(effect, server.getCurrentTick() + effect.getDuration()));
        print("effect: " + effect.getType() + " for " + effect.getDuration() + " ticks, amplifier "
                + effect.getAmplifier());
        return true;
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        ActiveEffect active = effects.get(type);
        return active == null ? null : active.effect();
    }

    /** Called by the server each tick: effects whose duration has passed run out. */
    public void tickEffects(long tick) {
        effects.values().removeIf(active -> active.endTick() <= tick);
    }

    public Location getLocation() {
        return location.clone();
    }

    public void teleport(Location to) {
        location = to.clone();
    }

    public boolean isInWater() {
        return location.getBlock().getType() == Material.WATER;
    }

    public void damage(double amount) {
        // Health only drops by the amount: no armour, no damage event and no death at zero, all of
        // which Paper's damage brings.
        health = Math.max(0, health - amount);
        print("damage: " + amount + ", health " + health);
    }

    public double getHealth() {
        return health;
    }

    public void openInventory(Inventory top) {
        openInventory = new InventoryView(top, inventory);
        print("opens \"" + openInventory.getTitle() + "\"");
        for (int slot = 0; slot < top.getSize(); slot++) {
            ItemStack item = top.getItem(slot);
            if (item != null) {
                print("slot " + slot + ": " + item.getType() + " \"" + item.getItemMeta().getDisplayName() + "\" "
                        + item.getItemMeta().getLore());
            }
        }
    }

    public void closeInventory() {
        if (openInventory != null) {
            openInventory = null;
            print("closes the inventory");
        }
    }

    /** The open view, or null when none is open. */
    public InventoryView getOpenInventory() {
        // Paper never returns null here; with nothing else open it gives the view of the player's
        // own inventory.
        return openInventory;
    }

    private static String text(Component component) {
        return component instanceof TextComponent text ? text.content() : component.toString();
    }

    private void print(String line) {
        server.print(name + " <- " + line);
    }
}
