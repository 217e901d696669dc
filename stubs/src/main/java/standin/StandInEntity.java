// Stand-in server (host side, not Bukkit API): an entity of some type, placed in a world.
package standin;

import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.projectiles.ProjectileSource;

public class StandInEntity implements Entity, ProjectileSource {
    private final UUID uuid = UUID.randomUUID();
    private final EntityType type;
    Location location;
    String customName;
    EntityDamageEvent lastDamageCause;

    StandInEntity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public Location getLocation() {
        // Returns the stored Location itself, not a fresh copy as Bukkit does on each call.
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    @Override
    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    @Override
    public String getCustomName() {
        return customName;
    }

    @Override
    public EntityType getType() {
        return type;
    }
}
