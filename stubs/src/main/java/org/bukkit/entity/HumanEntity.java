// Stand-in of the Paper API: the entity that clicks in an inventory.
package org.bukkit.entity;

public interface HumanEntity extends Entity {
}
