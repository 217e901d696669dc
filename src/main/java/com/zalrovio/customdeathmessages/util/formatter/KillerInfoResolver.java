package com.zalrovio.customdeathmessages.util.formatter;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.util.hooks.EssentialsHook;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Resolves killer information from death events.
 * Centralizes all logic for determining killer names and sources.
 * 
 * Responsibilities:
 * - Extract killer from player death events
 * - Resolve from damage tracking system
 * - Handle projectile shooters
 * - Apply Essentials nicknames
 */
public class KillerInfoResolver {
    
    private final CustomDeathMessages plugin;
    private final EntityNameFormatter entityNameFormatter;
    
    /**
     * Creates a new KillerInfoResolver instance.
     * 
     * @param plugin The main plugin instance
     */
    public KillerInfoResolver(CustomDeathMessages plugin) {
        this.plugin = plugin;
        this.entityNameFormatter = new EntityNameFormatter();
    }
    
    /**
     * Resolves killer information from a player death event.
     * Priority order:
     * 1. Bukkit's victim.getKiller() (if player)
     * 2. Tracked damage source from the plugin's damage tracker
     * 3. Last damage cause entity
     * 4. "Unknown" fallback
     * 
     * @param event The player death event
     * @return KillerInfo with responsible entity and direct source
     */
    public KillerInfo resolveKillerInfo(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        
        // Bukkit's player credit is checked first, so it outranks whatever the damage tracker last
        // recorded for this victim.
        Player killerPlayer = victim.getKiller();
        if (killerPlayer != null) {
            return KillerInfo.fromPlayer(EssentialsHook.getNickname(killerPlayer));
        }
        
        // The tracker is consulted before getLastDamageCause, so a tracked entity wins when both
        // are present.
        Entity damageSourceEntity = plugin.getDamageTracker().getLastDamageSource(victim);
        if (damageSourceEntity != null) {
            return resolveFromDamageSource(damageSourceEntity);
        }
        
        // Only entity-caused damage carries a damager. Environmental causes with no tracked entity
        // end as Unknown.
        if (victim.getLastDamageCause() instanceof EntityDamageByEntityEvent damageByEntityEvent) {
            damageSourceEntity = damageByEntityEvent.getDamager();
            return resolveFromDamageSource(damageSourceEntity);
        }
        
        return KillerInfo.unknown();
    }
    
    /**
     * Resolves killer information from a damage source entity.
     * Handles projectiles, players, and regular entities.
     * 
     * @param damageSource The entity that caused damage
     * @return KillerInfo with responsible entity and direct source
     */
    private KillerInfo resolveFromDamageSource(Entity damageSource) {
        String directSourceName = entityNameFormatter.formatEntityName(damageSource);
        
        // Only a shooter that is an Entity is credited. A projectile from a block source falls to
        // the last branch and is named in both fields.
        if (damageSource instanceof Projectile projectile && projectile.getShooter() instanceof Entity shooter) {
            String responsibleName;
            if (shooter instanceof Player shooterPlayer) {
                responsibleName = EssentialsHook.getNickname(shooterPlayer);
            } else {
                responsibleName = entityNameFormatter.formatEntityName(shooter);
            }
            return new KillerInfo(responsibleName, directSourceName);
        }
        
        // A player damager gets their nickname as the responsible name, but the source keeps the
        // formatted entity name rather than the "Player" label that fromPlayer uses.
        if (damageSource instanceof Player player) {
            String nickname = EssentialsHook.getNickname(player);
            return new KillerInfo(nickname, directSourceName);
        }
        
        return new KillerInfo(directSourceName, directSourceName);
    }
    
    /**
     * Resolves killer information for a test death message.
     * 
     * Priority order:
     * 1. Explicit killer source argument
     * 2. Explicit killer name (resolve for player or entity)
     * 3. Unknown fallback
     * 
     * @param killerName The name of the killer
     * @param killerSource The source of the killer
     * @return KillerInfo with responsible entity and direct source
     */
    public KillerInfo resolveForTest(String killerName, String killerSource) {
        // Both null and "unknown" in any case give the Unknown/Unknown pair before any other
        // argument is looked at.
        if (killerName == null || killerName.equalsIgnoreCase("unknown")) {
            return KillerInfo.unknown();
        }
        
        // An explicit source skips the online-player lookup, and the name goes through the
        // offline-name nickname lookup instead.
        if (killerSource != null && !killerSource.equalsIgnoreCase("unknown")) {
            String resolvedKillerName = EssentialsHook.getNickname(killerName);
            return new KillerInfo(resolvedKillerName, killerSource);
        }
        
        // Online players use the Player overload, and other names use the name-based lookup.
        // Either way the source becomes "Player".
        Player player = plugin.getServer().getPlayer(killerName);
        if (player != null) {
            return KillerInfo.fromPlayer(EssentialsHook.getNickname(player));
        } else {
            return KillerInfo.fromPlayer(EssentialsHook.getNickname(killerName));
        }
    }
}
