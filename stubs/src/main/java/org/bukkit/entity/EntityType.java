// Stand-in for the Bukkit API (Minecraft server), which no registry serves here: only what the plugin calls.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, ZOMBIE, HUSK, DROWNED, SKELETON, STRAY, WITHER_SKELETON, CREEPER, SPIDER, CAVE_SPIDER, ENDERMAN, WOLF,
    BLAZE, GHAST, WITCH, PILLAGER, IRON_GOLEM, WARDEN, ENDER_DRAGON, WITHER, ARROW, SPECTRAL_ARROW, TRIDENT,
    FIREBALL, SMALL_FIREBALL, SNOWBALL, TNT
}
