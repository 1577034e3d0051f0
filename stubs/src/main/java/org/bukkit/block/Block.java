// Stand-in of the Paper API: a block of the stand-in world, with its material and light level.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
    private Material type = Material.AIR;
    private int lightLevel = 15;

    public Material getType() {
        return type;
    }

    public int getLightLevel() {
        return lightLevel;
    }

    public boolean isLiquid() {
        // Paper counts lava as liquid too.
        return type == Material.WATER;
    }

    /** Set by the stand-in console's block line. */
    public void set(Material material, int light) {
        type = material;
        lightLevel = light;
    }
}
