package com.zalrovio.customdeathmessages.util.tracking;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;

/**
 * Tracks the last entity that damaged each player for death message context
 */
public class DamageTracker {
    
    private final Map<UUID, Entity> lastDamageSource;
    
    public DamageTracker() {
        this.lastDamageSource = new HashMap<>();
    }
    
    /**
     * Track damage from an entity to a player
     */
    public void trackDamage(Player victim, Entity damager) {
        Entity actualDamager = damager;
        
        // Handle projectiles - get the shooter
        if (damager instanceof Projectile) {
            Projectile projectile = (Projectile) damager;
            if (projectile.getShooter() instanceof Entity) {
                actualDamager = (Entity) projectile.getShooter();
            }
        }
        
        lastDamageSource.put(victim.getUniqueId(), actualDamager);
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
        lastDamageSource.remove(victim.getUniqueId());
    }
}
