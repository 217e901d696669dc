// Stand-in for the Bukkit API (Minecraft server), which no registry serves here: only what the plugin calls.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_DEATH("entity.player.death"),
    ENTITY_LIGHTNING_BOLT_THUNDER("entity.lightning_bolt.thunder"),
    ENTITY_WITHER_DEATH("entity.wither.death"),
    ENTITY_ENDER_DRAGON_GROWL("entity.ender_dragon.growl"),
    UI_TOAST_CHALLENGE_COMPLETE("ui.toast.challenge_complete"),
    BLOCK_NOTE_BLOCK_BELL("block.note_block.bell");

    private final NamespacedKey key;

    Sound(String key) {
        this.key = NamespacedKey.minecraft(key);
    }

    public NamespacedKey getKey() {
        return key;
    }
}
