// Stand-in for the Bukkit API (Minecraft server), which no registry serves here: only what the plugin calls.
package org.bukkit.entity;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;

public interface Entity {
    UUID getUniqueId();

    Location getLocation();

    World getWorld();

    EntityDamageEvent getLastDamageCause();

    String getCustomName();

    EntityType getType();
}
