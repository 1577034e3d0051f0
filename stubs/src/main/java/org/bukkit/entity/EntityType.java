// Stand-in of the Paper API: the entity types that the plugin tells apart.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, SKELETON, PHANTOM, SPIDER, CAVE_SPIDER
}
