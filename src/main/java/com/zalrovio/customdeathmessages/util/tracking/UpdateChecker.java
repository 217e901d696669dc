/*
 * Checks once, off the main thread, for a different published version. The configured URL template
 * gets the project slug, and the response body is scanned for the first version_number. A value
 * that differs from the running version is logged and remembered, and
 * notifyPlayerIfUpdateAvailable later sends it to players holding cdm.reload. Failures are logged
 * as warnings, not thrown.
 */
package com.zalrovio.customdeathmessages.util.tracking;

import com.zalrovio.customdeathmessages.CustomDeathMessages;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Looks up the newest published version (Modrinth by default) and tells operators about it.
 */
public class UpdateChecker {
    /**
     * Takes the first "version_number" string value out of raw JSON text with a regex instead of a
     * parser; whitespace is allowed around the colon.
     */
    private static final Pattern VERSION_NUMBER = Pattern.compile("\"version_number\"\\s*:\\s*\"([^\"]+)\"");

    private final CustomDeathMessages plugin;
    private final String projectSlug;
    /**
     * Written by the async check and read by notifyPlayerIfUpdateAvailable on whatever thread
     * calls it, hence volatile. It stays null until a differing version is found.
     */
    private volatile String latestVersion;

    public UpdateChecker(CustomDeathMessages plugin, String projectSlug) {
        this.plugin = plugin;
        this.projectSlug = projectSlug;
    }

    public void checkForUpdates() {
        // Only the {project} token is substituted, so a custom update-check-url without it is used
        // as given.
        String url = plugin.getConfig()
                .getString("update-check-url", "https://api.modrinth.com/v2/project/{project}/version")
                .replace("{project}", projectSlug);
        String currentVersion = plugin.getDescription().getVersion();

        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                String latest = fetchLatestVersion(url, currentVersion);
                if (latest == null) {
                    warnCheckFailed("no version_number in the response from " + url);
                } else if (!latest.equals(currentVersion)) {
                    latestVersion = latest;
                    String msg = plugin.getMessagesManager().getMessages().getString("system-messages.update-available",
                            "A new version of CustomDeathMessages is available: {latest} (current: {current})");
                    plugin.getLogger().warning(msg.replace("{current}", currentVersion).replace("{latest}", latest));
                }
            } catch (IOException | RuntimeException e) {
                warnCheckFailed(e.toString());
            }
        });
    }

    private String fetchLatestVersion(String url, String currentVersion) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        // Five-second connect and read limits bound how long the async worker waits on a slow
        // host.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestProperty("User-Agent", "CustomDeathMessages/" + currentVersion);
        try (InputStream in = connection.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Matcher matcher = VERSION_NUMBER.matcher(body);
            // Returns null when no version_number appears, which the caller reports as a failed
            // check.
            return matcher.find() ? matcher.group(1) : null;
        }
    }

    private void warnCheckFailed(String error) {
        String msg = plugin.getMessagesManager().getMessages().getString("system-messages.update-check-failed",
                "Could not check for updates: {error}");
        plugin.getLogger().warning(msg.replace("{error}", error));
    }

    public void notifyPlayerIfUpdateAvailable(Player player) {
        // Reads the volatile field once, so the null check and the message use the same value.
        String latest = latestVersion;
        if (latest == null || !player.hasPermission("cdm.reload")) {
            return;
        }
        String msg = plugin.getMessagesManager().getMessages().getString("system-messages.update-notify",
                "&eA new version of CustomDeathMessages is available: &a{latest} &7(current: {current})");
        msg = msg.replace("{current}", plugin.getDescription().getVersion()).replace("{latest}", latest);
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
    }
}
