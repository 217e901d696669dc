/*
 * Shows help to players only. With no argument it lists four fixed command lines. With one
 * argument it shows the entry at help-system.command-details.<name>. All text comes from the
 * MessagesManager configuration, with built-in Spanish defaults for missing keys. Color codes are
 * rendered through ColorFormatter according to ConfigManager's legacy color setting. Permissions
 * are shown as text but never checked here.
 */
package com.zalrovio.customdeathmessages.command;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.util.formatter.ColorFormatter;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class HelpCommand implements CommandExecutor {
    private final CustomDeathMessages plugin;

    public HelpCommand(CustomDeathMessages plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The messages are fetched before the player check. getMessagesManager supplies a
        // stand-alone manager even when the container is missing.
        FileConfiguration messages = plugin.getMessagesManager().getMessages();

        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Only players can use this command.");
            return true;
        }

        if (args.length == 0) {
            showGeneralHelp(player, messages);
        } else {
            // The name is lowercased before the lookup, so "/cdm help Reload" reads
            // help-system.command-details.reload. Entries in the messages file therefore need
            // lowercase keys.
            String cmd = args[0].toLowerCase();
            showCommandHelp(player, cmd, messages);
        }
        return true;
    }

    private void showGeneralHelp(Player player, FileConfiguration messages) {
        String header = formatColor(messages.getString("help-system.general-header", "&6&l=== CustomDeathMessages Help ==="));
        String description = formatColor(messages.getString("help-system.general-description",
                "&ePersonaliza mensajes de muerte, sonidos, partículas y más."));
        String usage = formatColor(messages.getString("help-system.general-usage",
                "&7Use &f/cdm help <command> &7para ver detalles de un comando."));

        player.sendMessage(header);
        player.sendMessage(description);
        player.sendMessage("");

        sendCommandInfo(player, "/cdm test <cause>", "cdm.test",
                messages.getString("help-system.commands.test-desc", "Prueba un mensaje de muerte con una causa específica."));
        sendCommandInfo(player, "/cdm reload", "cdm.reload",
                messages.getString("help-system.commands.reload-desc", "Recarga la configuración del plugin."));
        sendCommandInfo(player, "/cdm config validate", "cdm.reload",
                messages.getString("help-system.commands.config-validate-desc", "Valida la configuración actual."));
        sendCommandInfo(player, "/cdm help", "cdm.use",
                messages.getString("help-system.commands.help-desc", "Muestra este mensaje de ayuda."));

        player.sendMessage("");
        player.sendMessage(usage);
    }

    private void showCommandHelp(Player player, String command, FileConfiguration messages) {
        String key = "help-system.command-details." + command;
        // contains only confirms that the entry exists. Each field inside it falls back to its own
        // default, so a partial entry still prints four lines.
        if (messages.contains(key)) {
            String title = formatColor(messages.getString(key + ".title", "&6&lComando: &f" + command));
            String desc = formatColor(messages.getString(key + ".description", "Sin descripción."));
            String usage = formatColor(messages.getString(key + ".usage", "Uso no especificado."));
            // The permission is not formatted here because it is embedded in the line below, which
            // is formatted as a whole.
            String permission = messages.getString(key + ".permission", "Ninguno");

            player.sendMessage(title);
            player.sendMessage(formatColor("&7Descripción: &f" + desc));
            player.sendMessage(formatColor("&7Uso: &f" + usage));
            player.sendMessage(formatColor("&7Permiso: &f" + permission));
        } else {
            String unknown = formatColor(messages.getString("help-system.unknown-command",
                    "&cComando '&f{command}&c' no encontrado. Usa &f/cdm help&c para ver la lista."));
            // The typed name is substituted after formatting, so & codes the player types in that
            // name are shown literally rather than turned into colors.
            unknown = unknown.replace("{command}", command);
            player.sendMessage(unknown);
        }
    }

    private void sendCommandInfo(Player player, String command, String permission, String description) {
        // The description from config is spliced in before formatting, so color codes inside it
        // render together with the fixed codes around it.
        String line = "&a" + command + " &8- &7" + description + " &8[&fPerm: " + permission + "&8]";
        player.sendMessage(formatColor(line));
    }

    private String formatColor(String msg) {
        // A null message yields an empty line instead of passing null to the formatter.
        if (msg == null) return "";
        return ColorFormatter.formatColors(msg, plugin.getConfigManager().isLegacyColorSupport());
    }
}
