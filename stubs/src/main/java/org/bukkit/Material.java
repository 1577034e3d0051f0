// Stand-in of the Paper API: the materials that the plugin and the stand-in console use.
package org.bukkit;

public enum Material {
    AIR, STONE(true), WATER, BOOK, CLOCK, BLACK_STAINED_GLASS_PANE(true), GRAY_STAINED_GLASS_PANE(true),
    RED_STAINED_GLASS_PANE(true), NETHER_STAR, BLACK_DYE, WATER_BUCKET, BONE, SPIDER_EYE, FEATHER,
    COBBLESTONE(true), BARRIER(true);

    private final boolean solid;

    Material() {
        this(false);
    }

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }
}
