// Stand-in of the Paper API: an item of a material, with its name and lore in its meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /**
     * Gives the stored meta itself, unlike Paper, which returns a copy that only setItemMeta
     * applies.
     */
    public ItemMeta getItemMeta() {
        return meta;
    }

    public void setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta;
    }
}
