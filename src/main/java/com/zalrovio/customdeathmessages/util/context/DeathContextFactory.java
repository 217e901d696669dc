package com.zalrovio.customdeathmessages.util.context;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.util.formatter.KillerInfo;
import com.zalrovio.customdeathmessages.util.formatter.KillerInfoResolver;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Factory for creating DeathContext objects from various sources.
 * Handles all context building logic including killer resolution.
 */
public class DeathContextFactory {
    private final CustomDeathMessages plugin;
    private final KillerInfoResolver killerInfoResolver;

    public DeathContextFactory(CustomDeathMessages plugin) {
        this.plugin = plugin;
        this.killerInfoResolver = new KillerInfoResolver(plugin);
    }

    /**
     * Build context from a real death event.
     * Resolves killer information (tamed entities, projectiles, etc.).
     */
    public DeathContext createFromDeathEvent(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        // The cause comes from the victim's last damage event, separately from the killer
        // resolution below.
        EntityDamageEvent.DamageCause cause = determineDamageCause(event);

        // The responsible name fills killerName and the direct source fills killerSource. Swapping
        // the two getters would swap the owner and the pet in messages.
        KillerInfo killerInfo = killerInfoResolver.resolveKillerInfo(event);

        return new DeathContext(
                victim,
                killerInfo.getResponsibleName(),
                killerInfo.getDirectSourceName(),
                cause,
                plugin
        );
    }

    /**
     * Build context for testing with provided values.
     */
    public DeathContext createForTest(Player victim, String killerName, String killerSource,
                                      EntityDamageEvent.DamageCause cause) {
        // Test values pass through the same resolver as real deaths, so test messages resolve
        // names the same way.
        KillerInfo killerInfo = killerInfoResolver.resolveForTest(killerName, killerSource);

        return new DeathContext(
                victim,
                killerInfo.getResponsibleName(),
                killerInfo.getDirectSourceName(),
                cause,
                plugin
        );
    }

    /**
     * Build default context for editor GUI (uses placeholder values).
     */
    public DeathContext createDefaultForEditor(Player player) {
        // These are fixed preview values and skip the resolver entirely. Killer and source are
        // both "Zombie" with a FALL cause.
        return new DeathContext(
                player,
                "Zombie",
                "Zombie",
                EntityDamageEvent.DamageCause.FALL,
                plugin
        );
    }

    /**
     * Determine the damage cause from the death event.
     */
    private EntityDamageEvent.DamageCause determineDamageCause(PlayerDeathEvent event) {
        // Falls back to CUSTOM when the victim has no recorded damage event.
        if (event.getEntity().getLastDamageCause() != null) {
            return event.getEntity().getLastDamageCause().getCause();
        }
        return EntityDamageEvent.DamageCause.CUSTOM;
    }
}
