// Stand-in for the Bukkit API (Minecraft server), which no registry serves here: only what the plugin calls.
package org.bukkit;

import java.util.Arrays;

public interface Registry<T> {
    Registry<Sound> SOUNDS = key -> Arrays.stream(Sound.values()).filter(s -> s.getKey().equals(key)).findFirst().orElse(null);

    T get(NamespacedKey key);
}
