/*
 * Chooses a base death message for a victim and cause from the messages file. It tries an epic
 * roll first, then the victim's group entry for the cause, then the group default, then the
 * top-level default, and finally a hardcoded line. Each lookup accepts either a single string or a
 * list, picking one list entry at random with the shared Random.
 */
package com.zalrovio.customdeathmessages.command.test;

import com.zalrovio.customdeathmessages.CustomDeathMessages;

import java.util.List;
import java.util.Random;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;

public class TestMessageSelector {

    private final CustomDeathMessages plugin;
    private final Random random = new Random();

    public TestMessageSelector(CustomDeathMessages plugin) {
        this.plugin = plugin;
    }

    public String selectBaseMessage(Player victim, EntityDamageEvent.DamageCause cause) {
        // Check epic death chance
        if (Math.random() < plugin.getConfigManager().getEpicDeathChance()) {
            return selectEpicMessage();
        }

        // Determine permission group
        String permissionGroup = determinePermissionGroup(victim);

        // Try to find cause-specific message
        String message = findGroupCauseMessage(permissionGroup, cause);
        // A null or empty result from one level moves on to the next; the last level never returns
        // null, so neither does this method.
        if (message == null || message.isEmpty()) {
            message = findGroupDefaultMessage(permissionGroup);
        }

        // Fallback to global default
        if (message == null || message.isEmpty()) {
            message = findGlobalDefaultMessage();
        }

        return message;
    }

    private String selectEpicMessage() {
        List<String> epicMessages = plugin.getMessagesManager().getMessages().getStringList("epic-messages");
        if (!epicMessages.isEmpty()) {
            return epicMessages.get(random.nextInt(epicMessages.size()));
        }
        return "&6&lEPIC DEATH! &e{victim} died in style!";
    }

    private String determinePermissionGroup(Player victim) {
        if (plugin.getConfigManager().isUsePermissionBasedMessages()) {
            // vip is tested before admin, so a player holding both permissions gets vip; with
            // permission-based messages off, every victim is default.
            if (victim.hasPermission("cdm.message.vip")) {
                return "vip";
            } else if (victim.hasPermission("cdm.message.admin")) {
                return "admin";
            }
        }
        return "default";
    }

    private String findGroupCauseMessage(String group, EntityDamageEvent.DamageCause cause) {
        FileConfiguration messages = plugin.getMessagesManager().getMessages();
        // For example, group vip and cause FALL read vip.messages.FALL.
        String key = group + ".messages." + cause.name();
        
        if (messages.isList(key)) {
            List<String> list = messages.getStringList(key);
            // An empty list falls through to null, which also keeps nextInt away from a zero
            // bound, where it would throw.
            if (!list.isEmpty()) {
                return list.get(random.nextInt(list.size()));
            }
        } else {
            String msg = messages.getString(key);
            if (msg != null && !msg.isEmpty()) {
                return msg;
            }
        }
        return null;
    }

    private String findGroupDefaultMessage(String group) {
        FileConfiguration messages = plugin.getMessagesManager().getMessages();
        String key = group + ".default";
        
        if (messages.isList(key)) {
            List<String> list = messages.getStringList(key);
            if (!list.isEmpty()) {
                return list.get(random.nextInt(list.size()));
            }
        } else {
            String msg = messages.getString(key);
            if (msg != null && !msg.isEmpty()) {
                return msg;
            }
        }
        return null;
    }

    private String findGlobalDefaultMessage() {
        FileConfiguration messages = plugin.getMessagesManager().getMessages();
        String key = "default";
        
        if (messages.isList(key)) {
            List<String> list = messages.getStringList(key);
            if (!list.isEmpty()) {
                return list.get(random.nextInt(list.size()));
            }
        } else {
            String msg = messages.getString(key);
            if (msg != null && !msg.isEmpty()) {
                return msg;
            }
        }
        // Final fallback when the top-level default is missing or empty.
        return "&c{victim} has died.";
    }
}
