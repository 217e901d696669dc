package com.zalrovio.customdeathmessages.util.formatter;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Gives a readable name for an entity: custom name, player name or its type in words.
 */
public class EntityNameFormatter {

    public String formatEntityName(Entity entity) {
        String customName = entity.getCustomName();
        // An empty custom name counts as none and falls through to the player name or the type
        // name.
        if (customName != null && !customName.isEmpty()) {
            return customName;
        }
        if (entity instanceof Player player) {
            return player.getName();
        }

        // CAVE_SPIDER -> "Cave Spider"
        StringBuilder name = new StringBuilder();
        for (String word : entity.getType().name().split("_")) {
            // Leading or doubled underscores split into empty pieces. They are skipped so the
            // result has no stray spaces.
            if (word.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(word.charAt(0)).append(word.substring(1).toLowerCase());
        }
        return name.toString();
    }
}
