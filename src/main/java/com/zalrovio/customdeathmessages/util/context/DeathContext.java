package com.zalrovio.customdeathmessages.util.context;

import com.zalrovio.customdeathmessages.CustomDeathMessages;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Immutable value object representing all context needed to process a death message.
 */
public class DeathContext {
    /**
     * All fields are final. The with methods return new objects that share the same Player and
     * plugin references.
     */
    private final Player victim;
    /**
     * This is the name credited with the kill, which can differ from killerSource.
     */
    private final String killerName;
    private final String killerSource;  // Direct source (e.g., "Wolf" even if owned by player)
    private final EntityDamageEvent.DamageCause cause;
    private final CustomDeathMessages plugin;

    public DeathContext(Player victim, String killerName, String killerSource, EntityDamageEvent.DamageCause cause,
                        CustomDeathMessages plugin) {
        this.victim = victim;
        this.killerName = killerName;
        this.killerSource = killerSource;
        this.cause = cause;
        this.plugin = plugin;
    }

    public Player getVictim() {
        return victim;
    }

    public String getKillerName() {
        return killerName;
    }

    public String getKillerSource() {
        return killerSource;
    }

    public EntityDamageEvent.DamageCause getCause() {
        return cause;
    }

    public CustomDeathMessages getPlugin() {
        return plugin;
    }

    /**
     * Create a new DeathContext with the victim replaced.
     */
    public DeathContext withVictim(Player newVictim) {
        // Only the victim changes; the other four values are carried over.
        return new DeathContext(newVictim, killerName, killerSource, cause, plugin);
    }

    /**
     * Create a new DeathContext with killer info replaced.
     */
    public DeathContext withKiller(String newKillerName, String newKillerSource) {
        return new DeathContext(victim, newKillerName, newKillerSource, cause, plugin);
    }

    /**
     * Create a new DeathContext with damage cause replaced.
     */
    public DeathContext withCause(EntityDamageEvent.DamageCause newCause) {
        return new DeathContext(victim, killerName, killerSource, newCause, plugin);
    }
}
