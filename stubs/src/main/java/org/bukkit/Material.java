// Stand-in for the Bukkit API of the 1.12 era, not the real server: the materials that the plug-in and its config.yml name.
package org.bukkit;

public enum Material {
    STAINED_GLASS_PANE, PACKED_ICE, BOOK, PAPER, WOOL;

    /** The material of that name in any case, or null. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
