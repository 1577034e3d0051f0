// Stand-in of the Paper API: anything in the world that has an entity type.
package org.bukkit.entity;

public interface Entity {
    EntityType getType();
}
