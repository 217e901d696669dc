// Stand-in for the Bukkit API (Minecraft server), which no registry serves here: only what the plugin calls.
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {
}
