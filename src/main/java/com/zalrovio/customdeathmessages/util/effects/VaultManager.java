/*
 * Looks up a Vault economy provider once, when the manager is built, and charges players a cost
 * through it. When Vault or its provider is absent, economy stays null and every charge succeeds
 * without taking money.
 */
package com.zalrovio.customdeathmessages.util.effects;

import com.zalrovio.customdeathmessages.CustomDeathMessages;

import net.md_5.bungee.api.ChatColor;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Manages Vault economy integration.
 */
public class VaultManager {
    private final CustomDeathMessages plugin;
    /**
     * This field is set once in the constructor and is not looked up again afterwards.
     */
    private Economy economy;

    public VaultManager(CustomDeathMessages plugin) {
        this.plugin = plugin;
        setupEconomy();
    }

    private void setupEconomy() {
        // Without Vault installed, no economy registration is queried.
        if (plugin.getServer().getPluginManager().getPlugin("Vault") == null) {
            return;
        }

        RegisteredServiceProvider<Economy> rsp = plugin.getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp != null) {
            economy = rsp.getProvider();
        }
    }

    public boolean hasEconomy() {
        return economy != null;
    }

    /**
     * Charge the player the configured cost if they have economy.
     */
    public boolean chargePlayer(Player player, double cost, String group) {
        // A cost of zero or less, or no economy, lets the action proceed without charging.
        if (cost <= 0 || !hasEconomy()) return true;
        if (plugin.getConfigManager().isExemptFromCost(group)) return true;

        if (economy.getBalance(player) >= cost) {
            economy.withdrawPlayer(player, cost);

            String costMsg = plugin.getMessagesManager().getMessages().getString("system-messages.economy-cost-message", "&c${cost} deducted.");
            // {cost} is filled with the double's text, so 5 becomes "5.0"; the default "&c${cost}"
            // then reads "$5.0" after translating colour codes.
            costMsg = costMsg.replace("{cost}", String.valueOf(cost));
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', costMsg));
            return true;
        } else {
            String insufficientMsg = plugin.getMessagesManager().getMessages().getString("system-messages.economy-insufficient-funds", "&cInsufficient funds.");
            insufficientMsg = insufficientMsg.replace("{cost}", String.valueOf(cost));
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', insufficientMsg));
            // A false return means no money was taken and the player has been told why.
            return false;
        }
    }
}
