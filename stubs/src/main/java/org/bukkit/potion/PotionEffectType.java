// Stand-in for the Bukkit API (Minecraft server), which no registry serves here: only what the plugin calls.
package org.bukkit.potion;

import org.bukkit.NamespacedKey;

public abstract class PotionEffectType {
    public abstract NamespacedKey getKey();
}
