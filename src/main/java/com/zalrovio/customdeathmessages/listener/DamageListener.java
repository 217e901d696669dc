/*
 * Passes every uncancelled entity-on-entity hit on a player to the plugin's damage tracker, along
 * with the entity that dealt the hit.
 */
package com.zalrovio.customdeathmessages.listener;

import com.zalrovio.customdeathmessages.CustomDeathMessages;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class DamageListener implements Listener {
    private final CustomDeathMessages plugin;

    public DamageListener(CustomDeathMessages plugin) {
        this.plugin = plugin;
    }

    @EventHandler(ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        if (event.getEntity() instanceof Player victim) {
            plugin.getDamageTracker().trackDamage(victim, event.getDamager());
        }
    }
}
