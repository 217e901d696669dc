// Stand-in for the Bukkit API (Minecraft server), which no registry serves here: only what the plugin calls.
package org.bukkit.block;

import org.bukkit.NamespacedKey;

public enum Biome {
    PLAINS, FOREST, DESERT, DARK_FOREST, SNOWY_PLAINS, NETHER_WASTES, THE_END;

    public NamespacedKey getKey() {
        return NamespacedKey.minecraft(name().toLowerCase());
    }
}
