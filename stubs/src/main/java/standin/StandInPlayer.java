// Stand-in server (host side, not Bukkit API): an online player; what it receives is printed.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;

public class StandInPlayer extends StandInEntity implements Player {
    private final StandInServer server;
    private final String name;
    final Set<String> permissions = new HashSet<>();
    final List<PotionEffect> effects = new ArrayList<>();
    boolean online = true;
    Player killer;
    ItemStack mainHand = new ItemStack(Material.AIR, null);
    public String nickname;
    public double balance;

    StandInPlayer(StandInServer server, String name, Location location) {
        super(EntityType.PLAYER, location);
        this.server = server;
        this.name = name;
    }

    private void receive(String what, String text) {
        server.print("[" + name + "] " + what + ": " + text);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        receive("chat", message);
    }

    /** Bukkit's rule: a permission given to the player, else its default in plugin.yml, else operators only. */
    @Override
    public boolean hasPermission(String permission) {
        if (permissions.contains(permission)) {
            return true;
        }
        boolean op = server.ops.contains(name);
        String def = server.permissionDefaults.get(permission);
        if (def == null) {
            return op;
        }
        return switch (def) {
            case "true" -> true;
            case "op" -> op;
            case "not op" -> !op;
            // Only true, op and not op are read here; Bukkit also accepts aliases such as notop,
            // !op or admin, which in this stub deny.
            default -> false;
        };
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public Player getKiller() {
        return killer;
    }

    @Override
    public PlayerInventory getInventory() {
        return () -> mainHand;
    }

    @Override
    public Collection<PotionEffect> getActivePotionEffects() {
        // Returns the live list that the script's effect line fills; Bukkit returns a new
        // collection on each call.
        return effects;
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        receive("sound", sound.getKey().getKey() + " " + volume + " " + pitch);
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        receive("particle", particle + " x" + count);
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        receive("title", title + " | " + subtitle);
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent component) {
                receive(position == ChatMessageType.ACTION_BAR ? "actionbar" : "chat", component.toPlainText());
            }
        };
    }
}
