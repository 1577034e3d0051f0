// Stand-in of the Paper API: the potion effect types that the plugin gives.
package org.bukkit.potion;

public enum PotionEffectType {
    DARKNESS, CONFUSION, WEAKNESS, SLOW, SLOW_DIGGING, BLINDNESS, POISON
}
