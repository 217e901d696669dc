/*
 * Connects the plugin's command names to the command objects held in DependencyContainer. Four
 * names get their executor set directly. "cdm" gets one executor that dispatches on its first
 * argument, plus a tab completer that picks between two completers. Bukkit's getCommand returns
 * null for a name the plugin does not declare. Each registration checks for that null, logs a
 * warning and skips the command instead of failing.
 */
package com.zalrovio.customdeathmessages.initialization;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.command.UnifiedTabCompleter;
import com.zalrovio.customdeathmessages.dependency.DependencyContainer;

import java.util.Arrays;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;

public class CommandRegistrar {
    
    private final CustomDeathMessages plugin;
    private final DependencyContainer dependencies;
    
    public CommandRegistrar(CustomDeathMessages plugin, DependencyContainer dependencies) {
        this.plugin = plugin;
        this.dependencies = dependencies;
    }
    
    /**
     * Executors are read from the container once, here. A command object built later would not
     * reach Bukkit without another registration.
     */
    public void registerCommands() {
        // Register simple commands without tab completion
        registerSimpleCommand("cdmreload", dependencies.getReloadCommand());
        registerSimpleCommand("cdmconfig", dependencies.getConfigCommand());
        registerSimpleCommand("cdmhelp", dependencies.getHelpCommand());
        registerSimpleCommand("cdmbroadcast", dependencies.getBroadcastCommand());
        
        // Register main command with unified tab completion
        registerMainCommand();
        
        plugin.getLogger().info("✓ Registered plugin commands");
    }
    
    /**
     * A missing command only produces a warning, so the remaining commands still get registered.
     */
    private void registerSimpleCommand(String commandName, CommandExecutor executor) {
        PluginCommand command = plugin.getCommand(commandName);
        if (command != null) {
            command.setExecutor(executor);
        } else {
            plugin.getLogger().warning("Failed to register command: " + commandName);
        }
    }
    
    private void registerMainCommand() {
        PluginCommand cdmCommand = plugin.getCommand("cdm");
        if (cdmCommand == null) {
            plugin.getLogger().warning("Failed to register main command: cdm");
            return;
        }
        
        // Create unified command executor that routes to appropriate subcommands
        CommandExecutor unifiedExecutor = createUnifiedExecutor();
        cdmCommand.setExecutor(unifiedExecutor);
        // A single UnifiedTabCompleter is created per registration and reused for every completion
        // request.
        UnifiedTabCompleter unifiedTabCompleter = new UnifiedTabCompleter();
        // Completion goes to TestTabCompleter only when there is more than one argument and the
        // first is "test", ignoring case, and it receives the full argument array. For example,
        // "/cdm test s" gives ["test","s"] and goes to the test completer. "/cdm te" gives ["te"]
        // and goes to UnifiedTabCompleter, which completes the subcommand names. The test
        // completer is fetched from the container on every call.
        cdmCommand.setTabCompleter((sender, command, alias, args) -> args.length > 1 && args[0].equalsIgnoreCase("test")
                ? dependencies.getTestTabCompleter().onTabComplete(sender, command, alias, args)
                : unifiedTabCompleter.onTabComplete(sender, command, alias, args));
    }
    
    private CommandExecutor createUnifiedExecutor() {
        return new CommandExecutor() {
            @Override
            public boolean onCommand(CommandSender sender, 
                                   Command command, 
                                   String label, 
                                   String[] args) {
                
                // Returning true after showing help stops Bukkit from also printing the command's
                // usage text, which it does when an executor returns false.
                if (args.length == 0) {
                    // Show general help
                    showGeneralHelp(sender);
                    return true;
                }
                
                // Lowercasing makes "/cdm RELOAD" match "reload". subArgs drops the subcommand:
                // ["config","validate"] becomes ["validate"], and a lone ["help"] becomes an empty
                // array.
                String subCommand = args[0].toLowerCase();
                String[] subArgs = Arrays.copyOfRange(args, 1, args.length);
                
                // Route to appropriate command
                switch (subCommand) {
                    case "test":
                        // Unlike the other cases, test receives the original args with "test"
                        // still at index 0, matching what its tab completer sees.
                        return dependencies.getTestCommand().onCommand(sender, command, label, args);
                    case "help":
                        return dependencies.getHelpCommand().onCommand(sender, command, label, subArgs);
                    case "config":
                        return dependencies.getConfigCommand().onCommand(sender, command, label, subArgs);
                    case "reload":
                        return dependencies.getReloadCommand().onCommand(sender, command, label, subArgs);
                    case "broadcast":
                        return dependencies.getBroadcastCommand().onCommand(sender, command, label, subArgs);
                    default:
                        // Unknown subcommands return true, so the sender sees only this message
                        // and not Bukkit's usage text.
                        sender.sendMessage(ChatColor.RED + "Comando no reconocido. Usa /cdm help para ver los comandos disponibles.");
                        return true;
                }
            }
        };
    }
    
    private void showGeneralHelp(CommandSender sender) {
        // The version shown comes from the plugin's description file, so this header stays in step
        // with that file.
        sender.sendMessage(ChatColor.GOLD + "CustomDeathMessages v" + plugin.getDescription().getVersion());
        sender.sendMessage(ChatColor.AQUA + "/cdm test - Prueba mensajes de muerte");
        sender.sendMessage(ChatColor.AQUA + "/cdm broadcast - Prueba modos de difusión global");
        sender.sendMessage(ChatColor.AQUA + "/cdm help - Muestra ayuda detallada");
        sender.sendMessage(ChatColor.AQUA + "/cdm reload - Recarga la configuración");
        sender.sendMessage(ChatColor.AQUA + "/cdm config validate - Valida la configuración");
    }
}
