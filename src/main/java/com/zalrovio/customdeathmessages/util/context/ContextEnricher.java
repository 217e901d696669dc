/*
 * Turns the victim held in a DeathContext into display strings: distance to the killer, biome,
 * held item, potion effects, current time and block coordinates. Each method reads the victim
 * Player's live state when it is called, so results reflect the moment of the call rather than a
 * snapshot. Results are title-cased through capitalizeFirst and capitalizeWords, and only the time
 * format comes from plugin configuration.
 */
package com.zalrovio.customdeathmessages.util.context;

import com.zalrovio.customdeathmessages.CustomDeathMessages;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

/**
 * Enriches DeathContext with calculated placeholder values.
 */
public class ContextEnricher {
    /**
     * Used only to reach the config manager for the time pattern.
     */
    private final CustomDeathMessages plugin;

    public ContextEnricher(CustomDeathMessages plugin) {
        this.plugin = plugin;
    }

    /**
     * Calculate distance between victim and killer.
     */
    public double calculateKillerDistance(DeathContext context) {
        // getKiller only yields a player credited with the kill, so mob and environmental deaths
        // fall through to 0.0.
        Player killer = context.getVictim().getKiller();
        if (killer != null) {
            return context.getVictim().getLocation().distance(killer.getLocation());
        }
        return 0.0;
    }

    /**
     * Get the biome name where the victim died.
     */
    public String getDeathBiome(DeathContext context) {
        Location location = context.getVictim().getLocation();
        // A key such as "dark_forest" is split on underscores and each part capitalized, giving
        // "Dark Forest".
        String biomeKey = location.getBlock().getBiome().getKey().getKey();
        return Arrays.stream(biomeKey.split("_"))
                .map(this::capitalizeFirst)
                .collect(Collectors.joining(" "));
    }

    /**
     * Get the item in victim's hand (weapon at time of death).
     */
    public String getVictimWeapon(DeathContext context) {
        ItemStack item = context.getVictim().getInventory().getItemInMainHand();
        // An empty main hand reports "Empty" instead of a material name.
        if (item == null || item.getType().isAir()) {
            return "Empty";
        }

        // A custom display name wins over the material name and is returned unchanged, including
        // any colour codes.
        if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
            return item.getItemMeta().getDisplayName();
        }

        // For example DIAMOND_SWORD becomes "diamond sword" and then "Diamond Sword".
        String materialName = item.getType().name().toLowerCase().replace("_", " ");
        return capitalizeWords(materialName);
    }

    /**
     * Get active potion effects on the victim.
     */
    public String getVictimEffects(DeathContext context) {
        Collection<PotionEffect> effects = context.getVictim().getActivePotionEffects();
        if (effects.isEmpty()) {
            return "None";
        }

        return effects.stream()
                .map(effect -> {
                    // An effect key such as "instant_health" becomes "Instant Health"; several
                    // effects are joined with ", ".
                    String effectName = effect.getType().getKey().getKey().toLowerCase().replace("_", " ");
                    return capitalizeWords(effectName);
                })
                .collect(Collectors.joining(", "));
    }

    /**
     * Get the current time formatted according to config.
     */
    public String getFormattedTime(DeathContext context) {
        String timeFormat = plugin.getConfigManager().getTimeFormat();
        // The configured pattern is compiled on every call; an invalid pattern makes ofPattern
        // throw IllegalArgumentException. LocalTime.now uses the system default time zone.
        return LocalTime.now().format(DateTimeFormatter.ofPattern(timeFormat));
    }

    /**
     * Get formatted coordinates of victim's death location.
     */
    public String getFormattedCoordinates(DeathContext context) {
        Location loc = context.getVictim().getLocation();
        // Block coordinates are floored, so an X of -0.5 prints as -1.
        return String.format("X: %d, Y: %d, Z: %d",
                loc.getBlockX(),
                loc.getBlockY(),
                loc.getBlockZ());
    }

    /**
     * Capitalize first letter of a string.
     */
    public String capitalizeFirst(String str) {
        if (str.isEmpty()) return str;
        // The guard above keeps charAt(0) off empty parts; the rest is lowercased, so "MIXED"
        // becomes "Mixed".
        return Character.toUpperCase(str.charAt(0)) + str.substring(1).toLowerCase();
    }

    /**
     * Capitalize first letter of each word.
     */
    public String capitalizeWords(String str) {
        // Consecutive spaces yield empty parts that pass through unchanged, so inner spacing is
        // preserved when joined.
        return Arrays.stream(str.split(" "))
                .map(this::capitalizeFirst)
                .collect(Collectors.joining(" "));
    }
}
