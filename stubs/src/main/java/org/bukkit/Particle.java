// Stand-in for the Bukkit API (Minecraft server), which no registry serves here: only what the plugin calls.
package org.bukkit;

public enum Particle {
    EXPLOSION, EXPLOSION_EMITTER, CLOUD, FLAME, SMOKE, LARGE_SMOKE, HEART, SOUL, SOUL_FIRE_FLAME, CRIT, ENCHANT,
    PORTAL, TOTEM_OF_UNDYING, END_ROD, DRAGON_BREATH, LAVA, DUST
}
