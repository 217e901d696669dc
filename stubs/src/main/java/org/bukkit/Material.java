// Stand-in for the Bukkit API (Minecraft server), which no registry serves here: only what the plugin calls.
package org.bukkit;

public enum Material {
    AIR, CAVE_AIR, VOID_AIR, STICK, BOW, CROSSBOW, TRIDENT, WOODEN_SWORD, STONE_SWORD, IRON_SWORD, DIAMOND_SWORD,
    NETHERITE_SWORD, DIAMOND_AXE, TOTEM_OF_UNDYING, SHIELD, COOKED_BEEF;

    public boolean isAir() {
        return this == AIR || this == CAVE_AIR || this == VOID_AIR;
    }
}
