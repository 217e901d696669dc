/*
 * Builds a list of colored report lines that check config.yml (read through ConfigManager) and
 * messages.yml against the values the plugin accepts. generateValidationReport clears the shared
 * report list, runs the config.yml checks and then the messages.yml condition checks, each
 * appending ✅, ❌ or ⚠️ lines, and then counts failure lines by those markers to add a closing
 * line. Title and closing texts come from the system-messages section of messages.yml through
 * formatMessage. getSummary is independent of the report and describes settings as ConfigManager's
 * getters resolve them.
 */
package com.zalrovio.customdeathmessages.util.config;

import com.zalrovio.customdeathmessages.CustomDeathMessages;

import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Generates a comprehensive validation report for the plugin's configuration
 * files.
 */
public class ConfigValidator {
    /**
     * Supplies both the raw config.yml and the parsed broadcast-mode getters used by getSummary.
     */
    private final ConfigManager configManager;
    private final FileConfiguration messages;
    /**
     * Shared by every validate method as they append lines; it is cleared at the start of each
     * generateValidationReport call.
     */
    private final List<String> report;

    public ConfigValidator(ConfigManager configManager, FileConfiguration messages) {
        this.configManager = configManager;
        this.messages = messages;
        this.report = new ArrayList<>();
    }

    /**
     * Keeps whichever messages FileConfiguration MessagesManager returns at construction time; the
     * plugin's ConfigManager must already be set.
     */
    public ConfigValidator(CustomDeathMessages plugin) {
        this(plugin.getConfigManager(), plugin.getMessagesManager().getMessages());
    }

    public List<String> generateValidationReport() {
        report.clear();
        report.add(formatMessage("config-validator-title"));

        validateConfigYml();
        validateMessagesYml();

        // Counts every line holding a ❌ or ⚠️ marker, including any title text that happens to
        // contain one; for example, two ❌ lines and one ⚠️ line give 3 and select the error-count
        // message.
        long errorCount = report.stream().filter(line -> line.contains("❌") || line.contains("⚠️")).count();

        if (errorCount == 0) {
            report.add(formatMessage("config-validator-success-all"));
        } else {
            String errorMsg = formatMessage("config-validator-error-count");
            errorMsg = errorMsg.replace("{error_count}", String.valueOf(errorCount));
            report.add(errorMsg);
        }

        // Returns a copy, so the caller's list is not emptied when a later call clears the
        // internal report.
        return new ArrayList<>(report);
    }

    private void validateConfigYml() {
        // ConfigManager.getConfig is only set after initialize or reloadConfig has run, so
        // validation needs one of those calls first.
        FileConfiguration config = configManager.getConfig();

        // Validate effects-broadcast modes
        String[] validModes = { "GLOBAL", "WORLD", "RADIUS", "VICTIM_ONLY" };

        // Check sound-broadcast-mode
        String soundMode = config.getString("sound-broadcast-mode", "WORLD").toUpperCase();
        // The mode is upper-cased before the check, so "radius" passes, just as
        // ConfigManager.getSoundBroadcastMode accepts it.
        if (!Arrays.asList(validModes).contains(soundMode)) {
            report.add(ChatColor.RED + "❌ sound-broadcast-mode must be one of: GLOBAL, WORLD, RADIUS, VICTIM_ONLY");
        } else {
            report.add(ChatColor.GREEN + "✅ sound-broadcast-mode: " + soundMode);
        }

        // Check sound radius only if mode is RADIUS
        if (soundMode.equals("RADIUS")) {
            // The radius is only checked in RADIUS mode and must be strictly positive; 0 is
            // reported as an error.
            int radius = config.getInt("sound-broadcast-radius", 50);
            if (radius <= 0) {
                report.add(ChatColor.RED + "❌ sound-broadcast-radius must be > 0 when using RADIUS mode");
            } else {
                report.add(ChatColor.GREEN + "✅ sound-broadcast-radius: " + radius + " blocks");
            }
        }

        // Check particle-broadcast-mode
        String particleMode = config.getString("particle-broadcast-mode", "WORLD").toUpperCase();
        if (!Arrays.asList(validModes).contains(particleMode)) {
            report.add(ChatColor.RED + "❌ particle-broadcast-mode must be one of: GLOBAL, WORLD, RADIUS, VICTIM_ONLY");
        } else {
            report.add(ChatColor.GREEN + "✅ particle-broadcast-mode: " + particleMode);
        }

        // Check particle radius only if mode is RADIUS
        if (particleMode.equals("RADIUS")) {
            int radius = config.getInt("particle-broadcast-radius", 50);
            if (radius <= 0) {
                report.add(ChatColor.RED + "❌ particle-broadcast-radius must be > 0 when using RADIUS mode");
            } else {
                report.add(ChatColor.GREEN + "✅ particle-broadcast-radius: " + radius + " blocks");
            }
        }

        // Check effects-broadcast section
        if (config.contains("effects-broadcast")) {
            // Validate default mode
            String defaultMode = config.getString("effects-broadcast.default-mode", "WORLD").toUpperCase();
            if (!Arrays.asList(validModes).contains(defaultMode)) {
                report.add(ChatColor.RED + "❌ effects-broadcast.default-mode must be one of: GLOBAL, WORLD, RADIUS, VICTIM_ONLY");
            } else {
                report.add(ChatColor.GREEN + "✅ effects-broadcast.default-mode: " + defaultMode);
            }

            // Validate default radius
            int defaultRadius = config.getInt("effects-broadcast.default-radius", 50);
            // Unlike the sound and particle radii, the effects-broadcast radii accept 0 and only
            // reject negatives.
            if (defaultRadius < 0) {
                report.add(ChatColor.RED + "❌ effects-broadcast.default-radius must be >= 0");
            } else {
                report.add(ChatColor.GREEN + "✅ effects-broadcast.default-radius: " + defaultRadius + " blocks");
            }

            // Validate per-effect modes if they exist
            String[] effectTypes = {"sound", "particle", "title", "actionbar", "darken-effect"};
            // Uses the same effect names that ConfigManager.getBroadcastMode builds keys from;
            // keys absent from config.yml produce no line, since getBroadcastMode falls back to
            // the defaults checked above.
            for (String effect : effectTypes) {
                String modeKey = "effects-broadcast." + effect + "-mode";
                String radiusKey = "effects-broadcast." + effect + "-radius";

                if (config.contains(modeKey)) {
                    String mode = config.getString(modeKey, "WORLD").toUpperCase();
                    if (!Arrays.asList(validModes).contains(mode)) {
                        report.add(ChatColor.RED + "❌ " + modeKey + " must be one of: GLOBAL, WORLD, RADIUS, VICTIM_ONLY");
                    } else {
                        report.add(ChatColor.GREEN + "✅ " + modeKey + ": " + mode);
                    }
                }

                if (config.contains(radiusKey)) {
                    int radius = config.getInt(radiusKey, 50);
                    if (radius < 0) {
                        report.add(ChatColor.RED + "❌ " + radiusKey + " must be >= 0");
                    } else {
                        report.add(ChatColor.GREEN + "✅ " + radiusKey + ": " + radius + " blocks");
                    }
                }
            }
        }

        double epicChance = config.getDouble("epic-death-chance", 0.05);
        // Both bounds are inclusive, so 0.0 and 1.0 are valid while 1.5 is an error.
        if (epicChance < 0 || epicChance > 1) {
            report.add(ChatColor.RED + "❌ epic-death-chance must be between 0.0 and 1.0. Found: " + epicChance);
        } else {
            report.add(ChatColor.GREEN + "✅ epic-death-chance is valid: " + epicChance);
        }

        double cost = config.getDouble("cost-per-death-message", 0.0);
        if (cost < 0) {
            report.add(ChatColor.RED + "❌ cost-per-death-message must be >= 0. Found: " + cost);
        } else {
            report.add(ChatColor.GREEN + "✅ cost-per-death-message is valid: " + cost);
        }

        int radius = config.getInt("message-to-radius", 0);
        if (radius < 0) {
            report.add(ChatColor.RED + "❌ message-to-radius must be >= 0. Found: " + radius);
        } else {
            report.add(ChatColor.GREEN + "✅ message-to-radius is valid: " + radius);
        }

        String timeFormat = config.getString("time-format", "HH:mm:ss");
        try {
            // Only compiles the pattern; DateTimeFormatter.ofPattern throws
            // IllegalArgumentException for a malformed pattern, which lands in the catch below.
            DateTimeFormatter.ofPattern(timeFormat);
            report.add(ChatColor.GREEN + "✅ time-format is valid: " + timeFormat);
        } catch (Exception e) {
            report.add(ChatColor.RED + "❌ Invalid time-format: '" + timeFormat + "'");
        }

        List<String> exemptGroups = config.getStringList("exempt-groups-from-cost");
        String[] validGroups = { "default", "vip", "admin" };
        // Unknown group names are warnings, but the ⚠️ marker still makes them count toward the
        // error total.
        for (String group : exemptGroups) {
            if (!Arrays.asList(validGroups).contains(group)) {
                report.add(ChatColor.YELLOW + "⚠️ Group '" + group + "' in exempt-groups-from-cost is not a known group.");
            }
        }

        // Each of the three fixed groups must exist as a top-level key in messages.yml.
        for (String group : validGroups) {
            if (!messages.contains(group)) {
                report.add(ChatColor.RED + "❌ Group '" + group + "' is missing in messages.yml.");
            } else {
                report.add(ChatColor.GREEN + "✅ Group '" + group + "' found in messages.yml.");
            }
        }

        validateSoundAndParticles(config);
    }

    private void validateSoundAndParticles(FileConfiguration config) {
        // Validate main death sound from config.yml
        String soundName = config.getString("death-sound", "entity.player.death").toLowerCase();
        // Same lower-casing and lookup as ConfigManager.reloadConfig, whose fallback to
        // entity.player.death is what this line's wording refers to.
        Sound sound = ConfigManager.findSound(soundName);
        if (sound == null) {
            report.add(ChatColor.RED + "❌ Sound '" + soundName + "' not found. Default will be used.");
        } else {
            report.add(ChatColor.GREEN + "✅ Sound '" + soundName + "' is valid.");
        }

        // Upper-cased because Particle.valueOf needs the exact enum constant name, matching how
        // ConfigManager resolves these particles.
        validateParticle(config.getString("death-particle", "EXPLOSION").toUpperCase(), "death-particle");
        validateParticle(config.getString("darken-effect-particle", "CLOUD").toUpperCase(), "darken-effect-particle");

        // Validate sounds and particles from messages.yml
        validateGroupSoundsAndParticles();
    }

    private void validateGroupSoundsAndParticles() {
        String[] groups = { "default", "vip", "admin" };
        for (String group : groups) {
            // Only groups that define death-sound are reported; the same key drives
            // ConfigManager's group sound cache.
            if (messages.contains(group + ".death-sound")) {
                String s = messages.getString(group + ".death-sound").toLowerCase();
                if (ConfigManager.findSound(s) == null) {
                    report.add(ChatColor.RED + "❌ Invalid sound for group '" + group + "': " + s);
                } else {
                    report.add(ChatColor.GREEN + "✅ Sound for group '" + group + "' is valid.");
                }
            }
        }

        // When epic-sound is missing, the default sound name is validated instead, so a missing
        // key still yields a ✅ line.
        String epicSound = messages.getString("system-messages.epic-sound", "entity.lightning_bolt.thunder").toLowerCase();
        if (ConfigManager.findSound(epicSound) == null) {
            report.add(ChatColor.RED + "❌ Invalid epic sound: " + epicSound);
        } else {
            report.add(ChatColor.GREEN + "✅ Epic sound is valid.");
        }

        validateParticle(messages.getString("system-messages.epic-particle", "EXPLOSION_EMITTER").toUpperCase(), "epic-particle");
    }

    /**
     * Particle.valueOf throws IllegalArgumentException for unknown names; context names the
     * setting so the report line can be traced back to its key.
     */
    private void validateParticle(String name, String context) {
        try {
            Particle.valueOf(name);
            report.add(ChatColor.GREEN + "✅ Particle '" + name + "' (" + context + ") is valid.");
        } catch (IllegalArgumentException e) {
            report.add(ChatColor.RED + "❌ Invalid particle '" + name + "' (" + context + ").");
        }
    }

    /**
     * Walks each group's messages section, where every cause can map to a list; only list entries
     * that are maps are inspected, and a condition of "default" is skipped because it has no
     * operator.
     */
    private void validateMessagesYml() {
        for (String group : new String[] { "default", "vip", "admin" }) {
            if (messages.contains(group)) {
                if (messages.getConfigurationSection(group + ".messages") != null) {
                    ConfigurationSection sec = messages
                            .getConfigurationSection(group + ".messages");
                    for (String cause : sec.getKeys(false)) {
                        String key = group + ".messages." + cause;
                        if (messages.isList(key)) {
                            List<?> list = messages.getList(key);
                            for (int i = 0; i < list.size(); i++) {
                                Object obj = list.get(i);
                                if (obj instanceof Map) {
                                    @SuppressWarnings("unchecked")
                                    Map<String, Object> entry = (Map<String, Object>) obj;
                                    String cond = (String) entry.get("condition");
                                    if (cond != null && !cond.equals("default")) {
                                        // The location label is the full key plus list index, for
                                        // example default.messages.fall[2].
                                        validateConditionSyntax(cond, key + "[" + i + "]");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs two checks and stops at the first failure: the condition must contain an operator with
     * spaces on both sides, and its first whitespace-separated token must be a single braced
     * placeholder. For example, "{killer} equals Steve" passes both; "{killer}>3" fails the
     * operator check; "killer > 3" finds the operator but fails the placeholder check.
     */
    private void validateConditionSyntax(String condition, String location) {
        String[] ops = { " contains ", " equals ", " startsWith ", " endsWith ", " >= ", " <= ", " > ", " < " };
        boolean found = false;
        for (String op : ops) {
            if (condition.contains(op)) {
                found = true;
                break;
            }
        }
        if (!found) {
            report.add(ChatColor.YELLOW + "⚠️ Invalid operator in condition at " + location + ": " + condition);
            return;
        }

        // Placeholder names may only contain letters and underscores, so "{killer2}" is reported
        // as malformed.
        Pattern p = Pattern.compile("\\{[a-zA-Z_]+\\}");
        String placeholderPart = condition.split("\\s+")[0];
        if (!p.matcher(placeholderPart).matches()) {
            report.add(ChatColor.YELLOW + "⚠️ Malformed placeholder in condition at " + location + ": " + condition);
        }
    }

    /**
     * Reads modes through ConfigManager's getters, so an invalid configured mode appears here as
     * their WORLD fallback rather than as an error.
     */
    public String getSummary() {
        StringBuilder sb = new StringBuilder();
        sb.append(ChatColor.GRAY).append("ℹ️ Current configuration: ");

        ConfigManager.BroadcastMode soundMode = configManager.getSoundBroadcastMode();
        ConfigManager.BroadcastMode particleMode = configManager.getParticleBroadcastMode();

        sb.append("Sound: ").append(soundMode.name());
        if (soundMode == ConfigManager.BroadcastMode.RADIUS) {
            sb.append(" (").append(configManager.getSoundBroadcastRadius()).append(" blocks)");
        }

        sb.append(". Particles: ").append(particleMode.name());
        if (particleMode == ConfigManager.BroadcastMode.RADIUS) {
            sb.append(" (").append(configManager.getParticleBroadcastRadius()).append(" blocks)");
        }
        sb.append(". ");

        // The world flag takes priority over the radius; for example, with message-to-world false
        // and message-to-radius 30 the summary shows "Messages: RADIUS (30 blocks)", and with
        // radius 0 it shows VICTIM ONLY.
        if (configManager.isMessageToWorld()) {
            sb.append("Messages: WORLD. ");
        } else if (configManager.getMessageToRadius() > 0) {
            sb.append("Messages: RADIUS (").append(configManager.getMessageToRadius()).append(" blocks). ");
        } else {
            sb.append("Messages: VICTIM ONLY. ");
        }

        sb.append(configManager.isPlaySoundOnDeath() ? "Sound: ON. " : "Sound: OFF. ");
        sb.append(configManager.isPlayParticlesOnDeath() ? "Particles: ON." : "Particles: OFF.");

        return sb.toString();
    }

    private String formatMessage(String key) {
        // A missing key yields the text "MISSING: " plus the key instead of null, and & color
        // codes are then translated to section-sign codes.
        String raw = messages.getString("system-messages." + key, "MISSING: " + key);
        return ChatColor.translateAlternateColorCodes('&', raw);
    }
}
