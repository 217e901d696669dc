package com.zalrovio.customdeathmessages.util.config;

import org.bukkit.entity.Player;

/**
 * Enum representing permission groups for death messages.
 */
public enum PermissionGroup {
    DEFAULT("default"),
    VIP("vip"),
    ADMIN("admin");

    private final String configKey;

    PermissionGroup(String configKey) {
        this.configKey = configKey;
    }

    public String getConfigKey() {
        return configKey;
    }

    /**
     * Get permission group for a player.
     * The vip permission is checked before the admin permission.
     */
    public static PermissionGroup fromPlayer(Player player) {
        // A player holding both permissions resolves to VIP, so swapping these two checks changes
        // the group such players get.
        if (player.hasPermission("cdm.message.vip")) return VIP;
        if (player.hasPermission("cdm.message.admin")) return ADMIN;
        // Players with neither permission fall back to DEFAULT.
        return DEFAULT;
    }
}
