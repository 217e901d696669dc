package com.zalrovio.customdeathmessages.util.tracking;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Tracks the last entity that damaged each player for death message context
 */
public class DamageTracker {
    
    /**
     * One entry per player: each hit replaces the previous source, and entries stay until clear is
     * called.
     */
    private final Map<UUID, Entity> lastDamageSource;
    
    public DamageTracker() {
        this.lastDamageSource = new HashMap<>();
    }
    
    /**
     * Track damage from an entity to a player
     */
    public void trackDamage(Player victim, Entity damager) {
        // Projectiles are kept as they are: KillerInfoResolver credits their shooter
        lastDamageSource.put(victim.getUniqueId(), damager);
    }
    
    /**
     * Get the last damage source for a player
     */
    public Entity getLastDamageSource(Player victim) {
        return lastDamageSource.get(victim.getUniqueId());
    }
    
    /**
     * Clear tracked damage for a player
     */
    public void clear(Player victim) {
        // Removing a player with no entry does nothing.
        lastDamageSource.remove(victim.getUniqueId());
    }
}
