/*
 * Prints the test report to the executor: victim, killer, source and cause from the DeathContext,
 * the broadcast flag and the formatted message, then sound, particle and cost lines read from
 * configuration. The sound and particle lines make their own epic rolls, independent of the roll
 * TestCommand uses for playback.
 */
package com.zalrovio.customdeathmessages.command.test;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.util.config.ConfigManager;
import com.zalrovio.customdeathmessages.util.config.PermissionGroup;
import com.zalrovio.customdeathmessages.util.context.DeathContext;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

public class TestSummaryRenderer {

    private final CustomDeathMessages plugin;

    public TestSummaryRenderer(CustomDeathMessages plugin) {
        this.plugin = plugin;
    }

    /**
     * Shows a comprehensive test summary with all details.
     */
    public void showTestSummary(Player executor, Player victim, String message, DeathContext context, boolean isBroadcast) {
        executor.sendMessage(ChatColor.GOLD + "=== CustomDeathMessages Test Summary ===");
        executor.sendMessage(ChatColor.AQUA + "Victim: " + ChatColor.WHITE + victim.getName());
        executor.sendMessage(ChatColor.AQUA + "Killer: " + ChatColor.WHITE + context.getKillerName());
        executor.sendMessage(ChatColor.AQUA + "Source: " + ChatColor.WHITE + context.getKillerSource());
        executor.sendMessage(ChatColor.AQUA + "Cause: " + ChatColor.WHITE + context.getCause().name());
        executor.sendMessage(ChatColor.AQUA + "Broadcast: " + ChatColor.WHITE + (isBroadcast ? "Yes" : "No"));
        executor.sendMessage(ChatColor.AQUA + "Final Message:");
        // The message is sent as received, with no colour translation here.
        executor.sendMessage(message);
        
        // Show sound and particle info
        renderSoundInfo(executor, victim);
        renderParticleInfo(executor, victim);
        
        // Show cost info
        renderCostInfo(executor);
        
        executor.sendMessage(ChatColor.GOLD + "=======================================");
    }

    private void renderSoundInfo(Player executor, Player victim) {
        // The group key selects the per-group sound configuration below.
        String permissionGroup = PermissionGroup.fromPlayer(victim).getConfigKey();
        
        // Pick the sound to display, with its own epic roll
        boolean isEpic = Math.random() < plugin.getConfigManager().getEpicDeathChance();
        String soundName = "entity.player.death"; // default
        
        if (isEpic) {
            // The epic sound name is read from the messages file, while the non-epic fallback
            // reads death-sound from the main config.
            soundName = plugin.getMessagesManager().getMessages().getString("system-messages.epic-sound", "entity.lightning_bolt.thunder");
        } else {
            // Get sound from SoundConfig if available
            ConfigManager.SoundConfig groupSound = plugin.getConfigManager().getGroupSoundConfig(permissionGroup);
            if (groupSound != null) {
                // NamespacedKey.getKey drops the namespace, so a key like
                // minecraft:entity.player.death is shown as entity.player.death.
                soundName = groupSound.sound.getKey().getKey(); // Convert Sound enum to readable name
            } else {
                // Used only when no per-group sound configuration exists for the group.
                soundName = plugin.getConfigManager().getConfig().getString("death-sound", "entity.player.death");
            }
        }
        
        executor.sendMessage(ChatColor.AQUA + "Sound: " + ChatColor.WHITE + soundName);
    }

    private void renderParticleInfo(Player executor, Player victim) {
        // Pick the particle to display, with its own epic roll
        boolean isEpic = Math.random() < plugin.getConfigManager().getEpicDeathChance();
        String particleName = "EXPLOSION"; // default
        
        // Unlike the sound line, the particle line ignores the victim's group and uses only the
        // config key or the epic name.
        if (isEpic) {
            particleName = plugin.getMessagesManager().getMessages().getString("system-messages.epic-particle", "EXPLOSION_EMITTER");
        } else {
            particleName = plugin.getConfigManager().getConfig().getString("death-particle", "EXPLOSION");
        }
        
        executor.sendMessage(ChatColor.AQUA + "Particle: " + ChatColor.WHITE + particleName);
    }

    private void renderCostInfo(Player executor) {
        double cost = plugin.getConfigManager().getConfig().getDouble("cost-per-death-message", 0.0);
        // A positive cost prints with a dollar sign as Java formats the double, so 2.5 shows $2.5
        // and 5 shows $5.0; zero, negative or a missing key (read as 0.0) shows Free.
        executor.sendMessage(ChatColor.AQUA + "Cost: " + ChatColor.WHITE + (cost > 0 ? "$" + cost : "Free"));
    }

    /**
     * Shows an error message for test failures.
     */
    public void renderErrorMessage(Player executor, String error) {
        executor.sendMessage(ChatColor.RED + "Test Error: " + error);
    }

    /**
     * Shows a success message for test completion.
     */
    public void renderSuccessMessage(Player executor, String message) {
        executor.sendMessage(ChatColor.GREEN + "✓ " + message);
    }
}
