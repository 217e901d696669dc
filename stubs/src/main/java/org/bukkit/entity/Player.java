// Stand-in for the Bukkit API (Minecraft server), which no registry serves here: only what the plugin calls.
package org.bukkit.entity;

import java.util.Collection;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public interface Player extends Entity, CommandSender, OfflinePlayer {
    boolean isOnline();

    Player getKiller();

    PlayerInventory getInventory();

    Collection<PotionEffect> getActivePotionEffects();

    void playSound(Location location, Sound sound, float volume, float pitch);

    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    Spigot spigot();

    abstract class Spigot {
        /**
         * This takes a single component, whereas Spigot's Player.Spigot.sendMessage takes a
         * varargs array of components.
         */
        public abstract void sendMessage(ChatMessageType position, BaseComponent component);
    }
}
