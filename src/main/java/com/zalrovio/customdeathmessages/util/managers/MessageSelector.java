package com.zalrovio.customdeathmessages.util.managers;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.util.config.PermissionGroup;
import com.zalrovio.customdeathmessages.util.context.DeathContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;

/**
 * Handles message selection priority logic.
 * Determines which death message template to use based on:
 * - Epic death chance
 * - World-specific messages
 * - Permission-based messages
 * - Default fallback messages
 */
public class MessageSelector {
    
    private final CustomDeathMessages plugin;
    private final Random random = new Random();
    /**
     * Holds one last-picked message per player UUID, shared across every group and cause. Entries
     * are never removed here, so the map grows by one per distinct player who dies with a
     * list-based message.
     */
    private final Map<UUID, String> lastUsedMessage = new HashMap<>();
    
    public MessageSelector(CustomDeathMessages plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Selects the appropriate raw message template for a death context.
     * 
     * Priority order:
     * 1. Epic death chance
     * 2. World-specific messages
     * 3. Permission-based messages
     * 4. Default messages
     * 
     * @param context The death context.
     * @return The raw message template to use.
     */
    public String selectRawMessage(DeathContext context) {
        Player victim = context.getVictim();
        EntityDamageEvent.DamageCause cause = context.getCause();
        // This local shadows the field, so this method reads config through the context's plugin.
        CustomDeathMessages plugin = context.getPlugin();
        
        // Math.random() is in [0,1). A chance of 0 never fires, 1 or more always fires, and 0.05
        // fires about 5% of the time. An epic pick preempts world and group messages.
        if (Math.random() < plugin.getConfigManager().getEpicDeathChance()) {
            return selectEpicMessage(plugin);
        }

        String worldName = victim.getWorld().getName();
        // Any non-null per-world message replaces group and conditional messages entirely. An
        // empty string still skips the group lookup and ends at the hardcoded default below.
        String rawMessage = plugin.getConfigManager().getPerWorldMessage(worldName);

        if (rawMessage == null) {
            String permissionGroup = getPermissionGroup(victim);
            rawMessage = getGroupMessage(permissionGroup, cause, victim.getUniqueId(), context);
        }

        // A warning is logged on every death that reaches this point.
        if (rawMessage == null || rawMessage.isEmpty()) {
            String warningMsg = plugin.getMessagesManager().getMessages().getString("system-messages.message-not-found", "No message found for world: {world_name} or group/cause. Using hardcoded default.");
            warningMsg = warningMsg.replace("{world_name}", worldName);
            plugin.getLogger().warning(warningMsg);
            rawMessage = "&c{victim} has died.";
        }
        
        return rawMessage;
    }
    
    /**
     * Selects a random epic death message from the configured epic messages list.
     * 
     * @param plugin The plugin instance.
     * @return A random epic death message, or a default if none configured.
     */
    private String selectEpicMessage(CustomDeathMessages plugin) {
        FileConfiguration messages = plugin.getMessagesManager().getMessages();
        // A scalar value under epic-messages is ignored, and the built-in epic line is used
        // instead.
        if (messages.contains("epic-messages") && messages.isList("epic-messages")) {
            List<String> epicList = messages.getStringList("epic-messages");
            if (!epicList.isEmpty()) {
                // The pick is uniform with no anti-repeat, unlike extractMessage.
                return epicList.get(new Random().nextInt(epicList.size()));
            }
        }
        return "&6&lEPIC DEATH! &e{victim} died in style!";
    }
    
    /**
     * Gets the permission group for a player.
     * 
     * @param victim The player whose permission group to check.
     * @return The configuration key for the player's permission group.
     */
    private String getPermissionGroup(Player victim) {
        // When permission-based messages are off, every player uses the DEFAULT group's key.
        if (plugin.getConfigManager().isUsePermissionBasedMessages()) {
            return PermissionGroup.fromPlayer(victim).getConfigKey();
        }
        return PermissionGroup.DEFAULT.getConfigKey();
    }
    
    /**
     * Gets the appropriate message from a permission group.
     * Supports conditional messages with fallback to default.
     * 
     * @param group The permission group.
     * @param cause The damage cause.
     * @param playerId The player's UUID for anti-repeat.
     * @param context The death context for placeholder evaluation.
     * @return A message template, or null if none found.
     */
    private String getGroupMessage(String group, EntityDamageEvent.DamageCause cause, UUID playerId, DeathContext context) {
        // Conditional entries are maps, so they are read from the live config rather than from the
        // string cache.
        FileConfiguration messages = context.getPlugin().getMessagesManager().getMessages();
        
        // First, try to get the conditional message structure
        String causeKey = group + ".messages." + cause.name();
        if (messages.contains(causeKey) && messages.isList(causeKey)) {
            List<?> rawList = messages.getList(causeKey);
            if (rawList != null) {
                // Try each conditional message in order
                for (Object obj : rawList) {
                    // Plain string entries in this list are skipped by both loops here.
                    if (obj instanceof Map) {
                        Map<?, ?> conditionEntry = (Map<?, ?>) obj;
                        String condition = (String) conditionEntry.get("condition");
                        String message = (String) conditionEntry.get("message");
                        
                        // Evaluate condition
                        if (condition != null && message != null && !"default".equals(condition)) {
                            if (evaluateCondition(condition, context)) {
                                return message;
                            }
                        }
                    }
                }
                
                // If no condition matched, try to find default
                for (Object obj : rawList) {
                    if (obj instanceof Map) {
                        Map<?, ?> conditionEntry = (Map<?, ?>) obj;
                        String condition = (String) conditionEntry.get("condition");
                        // The first default entry is returned directly, even if it has no message.
                        // In that case null goes back to the caller, and the cache fallback below
                        // is not tried.
                        if ("default".equals(condition)) {
                            return (String) conditionEntry.get("message");
                        }
                    }
                }
            }
        }
        
        // Fall back to the cached plain messages
        Object messageObj = plugin.getMessagesManager().getCachedMessage(group, "messages." + cause.name());
        String message = extractMessage(messageObj, playerId);
        
        if (message == null || message.isEmpty()) {
            messageObj = plugin.getMessagesManager().getCachedMessage(group, "default");
            message = extractMessage(messageObj, playerId);
        }
        
        return message;
    }
    
    /**
     * Evaluates a condition string for a conditional message.
     * Supports both single conditions and conditions joined with AND/OR operators.
     * AND binds tighter than OR; parentheses are not supported.
     * 
     * Single condition format: {placeholder} operator 'value'
     * Complex format examples:
     * - cond1 AND cond2
     * - cond1 OR cond2
     * - cond1 AND cond2 OR cond3
     * 
     * @param condition The condition string to evaluate.
     * @param context The death context with all placeholders.
     * @return true if condition is met, false otherwise.
     */
    private boolean evaluateCondition(String condition, DeathContext context) {
        // Split into OR clauses, each made of AND clauses
        String[] orClauses = condition.split("\\s+OR\\s+", -1);
        // AND binds tighter than OR because each OR clause is split into AND parts, so "A AND B OR
        // C" means (A and B) or C. The operators are case-sensitive and need whitespace around
        // them. With limit -1, a trailing "OR " leaves an empty clause, which evaluates false with
        // a warning.
        for (String orClause : orClauses) {
            String[] andClauses = orClause.split("\\s+AND\\s+", -1);
            boolean allAndTrue = true;
            
            for (String andClause : andClauses) {
                if (!evaluateSingleCondition(andClause.trim(), context)) {
                    allAndTrue = false;
                    break;
                }
            }
            
            if (allAndTrue) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Evaluates a single condition (not a complex AND/OR logic).
     * Supports operators: contains, equals, startsWith, endsWith, >, <, >=, <=
     * 
     * @param singleCondition The single condition string to evaluate.
     * @param context The death context with all placeholders.
     * @return true if condition is met, false otherwise.
     */
    private boolean evaluateSingleCondition(String singleCondition, DeathContext context) {
        // The format is: {placeholder} operator value
        String[] operators = {" contains ", " equals ", " startsWith ", " endsWith ", " >= ", " <= ", " > ", " < "};
        
        // Operators are tried in array order, not by position in the text. In "{x} equals 'a
        // contains b'", " contains " matches first, the left side "{x} equals 'a" lacks a closing
        // brace, and the condition is false.
        for (String op : operators) {
            if (singleCondition.contains(op)) {
                int opIndex = singleCondition.indexOf(op);
                String placeholderPart = singleCondition.substring(0, opIndex).trim();
                String valuePart = singleCondition.substring(opIndex + op.length()).trim();
                
                // The left side must be a braced placeholder. Otherwise the condition is false and
                // no other operator is tried.
                if (placeholderPart.startsWith("{") && placeholderPart.endsWith("}")) {
                    String placeholderKey = placeholderPart.substring(1, placeholderPart.length() - 1);
                    
                    String expectedValue;
                    // Surrounding single quotes are optional, and only one outer pair is stripped.
                    if (valuePart.startsWith("'") && valuePart.endsWith("'")) {
                        expectedValue = valuePart.substring(1, valuePart.length() - 1);
                    } else {
                        expectedValue = valuePart;
                    }
                    
                    // The value comes from the plugin's own placeholder registry only, so
                    // PlaceholderAPI placeholders are not expanded for conditions.
                    String actualValue = context.getPlugin().getMessageFormatter().getPlaceholderRegistry()
                            .replacePlaceholders("{" + placeholderKey + "}", context);
                    
                    if (actualValue == null) {
                        return false;
                    }
                    
                    // The string operators are case-sensitive.
                    switch (op.trim()) {
                        case "contains":
                            return actualValue.contains(expectedValue);
                        case "equals":
                            return actualValue.equals(expectedValue);
                        case "startsWith":
                            return actualValue.startsWith(expectedValue);
                        case "endsWith":
                            return actualValue.endsWith(expectedValue);
                        case ">":
                            try {
                                // The numeric operators parse both sides as doubles, so "5" >
                                // "4.5" is true. A side that is not a number logs a warning and
                                // yields false.
                                double actualNum = Double.parseDouble(actualValue);
                                double expectedNum = Double.parseDouble(expectedValue);
                                return actualNum > expectedNum;
                            } catch (NumberFormatException e) {
                                plugin.getLogger().warning("Cannot compare non-numbers with '>': " + singleCondition);
                                return false;
                            }
                        case "<":
                            try {
                                double actualNum = Double.parseDouble(actualValue);
                                double expectedNum = Double.parseDouble(expectedValue);
                                return actualNum < expectedNum;
                            } catch (NumberFormatException e) {
                                plugin.getLogger().warning("Cannot compare non-numbers with '<': " + singleCondition);
                                return false;
                            }
                        case ">=":
                            try {
                                double actualNum = Double.parseDouble(actualValue);
                                double expectedNum = Double.parseDouble(expectedValue);
                                return actualNum >= expectedNum;
                            } catch (NumberFormatException e) {
                                plugin.getLogger().warning("Cannot compare non-numbers with '>=': " + singleCondition);
                                return false;
                            }
                        case "<=":
                            try {
                                double actualNum = Double.parseDouble(actualValue);
                                double expectedNum = Double.parseDouble(expectedValue);
                                return actualNum <= expectedNum;
                            } catch (NumberFormatException e) {
                                plugin.getLogger().warning("Cannot compare non-numbers with '<=': " + singleCondition);
                                return false;
                            }
                        default:
                            return false;
                    }
                } else {
                    plugin.getLogger().warning("Invalid condition format: " + singleCondition);
                    return false;
                }
            }
        }
        
        plugin.getLogger().warning("Unknown operator in condition: " + singleCondition);
        return false;
    }
    
    /**
     * Extracts a message from either a String or List object.
     * Implements anti-repeat for list-based messages.
     * 
     * @param messageObj The message object (String or List).
     * @param playerId The player's UUID for anti-repeat tracking.
     * @return The selected message, or null if invalid.
     */
    @SuppressWarnings("unchecked")
    private String extractMessage(Object messageObj, UUID playerId) {
        // Anti-repeat removes the player's last pick. For [A, B] with A used last, B is always
        // chosen, so a two-item list alternates. If every entry equals the last pick, as with one
        // entry, the full list is used.
        if (messageObj instanceof List) {
            List<String> list = (List<String>) messageObj;
            if (!list.isEmpty()) {
                String lastMsg = lastUsedMessage.get(playerId);
                List<String> available = list.stream()
                        .filter(msg -> !msg.equals(lastMsg))
                        .collect(Collectors.toList());
                if (available.isEmpty()) {
                    available = list;
                }
                String selected = available.get(random.nextInt(available.size()));
                lastUsedMessage.put(playerId, selected);
                return selected;
            }
        } else if (messageObj instanceof String message) {
            // A plain string is returned as is and does not update the anti-repeat record.
            return message;
        }
        // Empty lists and any other type give null, which makes the caller try the group's
        // "default".
        return null;
    }
}
