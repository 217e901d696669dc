package com.zalrovio.customdeathmessages.util.formatter;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.util.context.DeathContext;
import com.zalrovio.customdeathmessages.util.context.DeathContextFactory;
import com.zalrovio.customdeathmessages.util.managers.MessageSelector;
import com.zalrovio.customdeathmessages.util.placeholder.PlaceholderRegistry;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Main message formatting orchestrator.
 * Delegates to specialized sub-components for each responsibility.
 */
public class MessageFormatter {

    private final CustomDeathMessages plugin;
    private final PlaceholderRegistry placeholderRegistry;
    private final MessageSelector messageSelector;
    private final PlaceholderAPIExpander papiExpander;
    private final DeathContextFactory contextFactory;

    public MessageFormatter(CustomDeathMessages plugin, PlaceholderRegistry placeholderRegistry) {
        this.plugin = plugin;
        this.placeholderRegistry = placeholderRegistry;
        this.messageSelector = new MessageSelector(plugin);
        this.papiExpander = new PlaceholderAPIExpander(plugin);
        this.contextFactory = new DeathContextFactory(plugin);
        
        // The registry is passed in from outside, so this sets the plugin on that shared instance,
        // not on a private copy.
        this.placeholderRegistry.setPlugin(plugin);
    }

    /**
     * Formats a death message for a player death event.
     * Delegates context creation to DeathContextFactory.
     *
     * @param event The PlayerDeathEvent.
     * @return The formatted death message.
     */
    public String formatDeathMessage(PlayerDeathEvent event) {
        DeathContext context = contextFactory.createFromDeathEvent(event);
        return formatMessage(context);
    }

    /**
     * Formats a test death message.
     * Delegates context creation to DeathContextFactory.
     *
     * @param victim The player who died.
     * @param killerName The name of the killer.
     * @param killerSource The source of the killer.
     * @param causeName The name of the damage cause.
     * @return The formatted death message.
     */
    public String formatTestMessage(Player victim, String killerName, String killerSource, String causeName) {
        try {
            // Upper-casing lets "fall" match FALL. An unknown name makes valueOf throw
            // IllegalArgumentException, and only that exception is caught below.
            EntityDamageEvent.DamageCause cause = EntityDamageEvent.DamageCause.valueOf(causeName.toUpperCase());
            DeathContext context = contextFactory.createForTest(victim, killerName, killerSource, cause);
            return formatMessage(context);
        } catch (IllegalArgumentException e) {
            // The error text still has its raw & code, because it skips ColorFormatter.
            return "&cInvalid cause: " + causeName;
        }
    }

    /**
     * Formats a preview message for the message editor.
     * Delegates context creation to DeathContextFactory.
     *
     * @param player The player for context.
     * @param rawMessage The raw message template to preview.
     * @return The formatted preview message.
     */
    public String formatPreviewMessage(Player player, String rawMessage) {
        // A preview uses the editor's default context and the given template, bypassing
        // MessageSelector's epic, world and group choice.
        DeathContext context = contextFactory.createDefaultForEditor(player);
        return formatMessageWithRawText(context, rawMessage);
    }

    /**
     * Core message formatting pipeline.
     * Delegates to specialized components for each step.
     *
     * @param context The death context.
     * @return The fully formatted death message.
     */
    private String formatMessage(DeathContext context) {
        // Selection can be random (epic chance, list picks), so two calls with the same context
        // may return different templates.
        String rawMessage = messageSelector.selectRawMessage(context);
        return formatMessageWithRawText(context, rawMessage);
    }

    /**
     * Formats a message with given raw text.
     * Delegates to PlaceholderRegistry, ColorFormatter, and PlaceholderAPIExpander.
     *
     * @param context The death context.
     * @param rawMessage The raw message text to format.
     * @return The fully formatted message.
     */
    private String formatMessageWithRawText(DeathContext context, String rawMessage) {
        // This repeats MessageSelector's hardcoded default. It mainly matters for previews, where
        // an empty template never passed through the selector.
        if (rawMessage == null || rawMessage.isEmpty()) {
            rawMessage = "&c{victim} has died.";
        }

        // Order matters. Plugin placeholders are filled first, so & codes inside inserted values
        // such as names are colored by the next step. Text returned by PlaceholderAPI comes after
        // coloring and is not color-translated here.
        String withPlaceholders = placeholderRegistry.replacePlaceholders(rawMessage, context);

        String withColors = ColorFormatter.formatColors(withPlaceholders, plugin.getConfigManager().isLegacyColorSupport());

        // PlaceholderAPI placeholders are expanded for the victim, not the killer.
        return papiExpander.expandPlaceholders(context.getVictim(), withColors);
    }

    // ========== Public Accessors ==========

    /**
     * Gets the placeholder registry.
     *
     * @return The placeholder registry instance.
     */
    public PlaceholderRegistry getPlaceholderRegistry() {
        return placeholderRegistry;
    }

    /**
     * Gets the context factory.
     *
     * @return The context factory instance.
     */
    public DeathContextFactory getContextFactory() {
        return contextFactory;
    }


}
