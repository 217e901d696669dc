/*
 * Builds each manager and command object once, in the constructor, and hands out the same
 * instances through getters to the registrars and lifecycle code. The build order matters.
 * MessagesManager comes before ConfigManager, which receives it, and ConfigManager.initialize runs
 * before anything later is created. PlaceholderRegistry comes before MessageFormatter, which takes
 * it. On reload, reloadConfigManagers refreshes the existing manager objects in place, while
 * reinitializeMessageFormatter swaps in a new formatter object. Anything that fetched the old
 * formatter earlier keeps its own reference.
 */
package com.zalrovio.customdeathmessages.dependency;

import com.zalrovio.customdeathmessages.CustomDeathMessages;
import com.zalrovio.customdeathmessages.command.BroadcastCommand;
import com.zalrovio.customdeathmessages.command.ConfigCommand;
import com.zalrovio.customdeathmessages.command.HelpCommand;
import com.zalrovio.customdeathmessages.command.ReloadCommand;
import com.zalrovio.customdeathmessages.command.tabcompleter.TestTabCompleter;
import com.zalrovio.customdeathmessages.command.test.TestCommand;
import com.zalrovio.customdeathmessages.util.config.ConfigManager;
import com.zalrovio.customdeathmessages.util.effects.VaultManager;
import com.zalrovio.customdeathmessages.util.formatter.MessageFormatter;
import com.zalrovio.customdeathmessages.util.managers.MessagesManager;
import com.zalrovio.customdeathmessages.util.placeholder.PlaceholderRegistry;
import com.zalrovio.customdeathmessages.util.tracking.DamageTracker;
import com.zalrovio.customdeathmessages.util.tracking.UpdateChecker;

public class DependencyContainer {
    
    // Core managers
    private final CustomDeathMessages plugin;
    /**
     * These fields are not final, so the setters and reinitializeMessageFormatter can replace them
     * after construction.
     */
    private ConfigManager configManager;
    private MessagesManager messagesManager;
    private MessageFormatter messageFormatter;
    private PlaceholderRegistry placeholderRegistry;
    private UpdateChecker updateChecker;
    private VaultManager vaultManager;
    private DamageTracker damageTracker;
    
    // Commands
    private TestCommand testCommand;
    private HelpCommand helpCommand;
    private ConfigCommand configCommand;
    private ReloadCommand reloadCommand;
    private BroadcastCommand broadcastCommand;
    private TestTabCompleter testTabCompleter;
    
    public DependencyContainer(CustomDeathMessages plugin) {
        this.plugin = plugin;
        // The constructor does all the building, so every getter has a value as soon as the
        // container exists, unless a setter later replaces it.
        initializeDependencies();
    }
    
    private void initializeDependencies() {
        // Initialize in dependency order
        plugin.getLogger().info("Initializing MessagesManager...");
        this.messagesManager = new MessagesManager(plugin);
        
        plugin.getLogger().info("Initializing ConfigManager...");
        // ConfigManager takes the MessagesManager built just above, so these two steps cannot be
        // swapped.
        this.configManager = new ConfigManager(plugin, messagesManager);
        
        // Initialize ConfigManager dependencies once it is constructed
        plugin.getLogger().info("Initializing ConfigManager dependencies...");
        // ConfigManager's setup is split between its constructor and initialize(). This call runs
        // before any later object is created, so everything built below sees a config manager that
        // has finished both steps.
        configManager.initialize();
        
        plugin.getLogger().info("Initializing PlaceholderRegistry...");
        this.placeholderRegistry = new PlaceholderRegistry();
        
        plugin.getLogger().info("Initializing MessageFormatter...");
        // The formatter is given the registry created just above. reinitializeMessageFormatter
        // passes the same registry instance again, so the registry outlives any formatter rebuild.
        this.messageFormatter = new MessageFormatter(plugin, placeholderRegistry);
        
        plugin.getLogger().info("Initializing UpdateChecker...");
        this.updateChecker = new UpdateChecker(plugin, "customdeathmessages");
        
        plugin.getLogger().info("Initializing VaultManager...");
        this.vaultManager = new VaultManager(plugin);
        
        plugin.getLogger().info("Initializing DamageTracker...");
        this.damageTracker = new DamageTracker();
        
        // Set plugin reference in PlaceholderRegistry
        placeholderRegistry.setPlugin(plugin);
        
        // Initialize commands (depend on other dependencies)
        plugin.getLogger().info("Initializing commands...");
        // Commands are built last, and each one receives only the plugin, not the managers above.
        // TestTabCompleter receives nothing.
        this.testCommand = new TestCommand(plugin);
        this.helpCommand = new HelpCommand(plugin);
        this.configCommand = new ConfigCommand(plugin);
        this.reloadCommand = new ReloadCommand(plugin);
        this.broadcastCommand = new BroadcastCommand(plugin);
        this.testTabCompleter = new TestTabCompleter();
        
        plugin.getLogger().info("✓ All dependencies initialized successfully");
    }
    
    // Getters
    public ConfigManager getConfigManager() { return configManager; }
    public MessagesManager getMessagesManager() { return messagesManager; }
    public MessageFormatter getMessageFormatter() { return messageFormatter; }
    public PlaceholderRegistry getPlaceholderRegistry() { return placeholderRegistry; }
    public UpdateChecker getUpdateChecker() { return updateChecker; }
    public VaultManager getVaultManager() { return vaultManager; }
    public DamageTracker getDamageTracker() { return damageTracker; }
    
    // Command getters
    public TestCommand getTestCommand() { return testCommand; }
    public HelpCommand getHelpCommand() { return helpCommand; }
    public ConfigCommand getConfigCommand() { return configCommand; }
    public ReloadCommand getReloadCommand() { return reloadCommand; }
    public BroadcastCommand getBroadcastCommand() { return broadcastCommand; }
    public TestTabCompleter getTestTabCompleter() { return testTabCompleter; }
    
    
    /**
     * Reloads config managers without reinitializing everything
     */
    public void reloadConfigManagers() {
        plugin.getLogger().info("Reloading config managers...");
        
        // The null checks guard against a setter having stored null. Messages are reloaded before
        // config, the same order as construction, where ConfigManager depends on MessagesManager.
        if (messagesManager != null) {
            messagesManager.reloadMessages();
        }
        
        if (configManager != null) {
            configManager.reloadConfig();
        }
        
        plugin.getLogger().info("Config managers reloaded");
    }
    
    /**
     * Reinitializes the message formatter after reload
     */
    public void reinitializeMessageFormatter() {
        plugin.getLogger().info("Reinitializing MessageFormatter...");
        // Only the field is replaced. Listeners or other objects that were given the previous
        // formatter keep using it until they are rebuilt with a fresh getMessageFormatter()
        // result.
        this.messageFormatter = new MessageFormatter(plugin, placeholderRegistry);
        plugin.getLogger().info("MessageFormatter reinitialized");
    }
    

    
    /**
     * Stores references to the managers
     */
    public void setConfigManager(ConfigManager configManager) {
        // The setters only swap the stored reference. Objects already built with the previous
        // manager are not updated, and nothing is reloaded.
        this.configManager = configManager;
    }
    
    public void setMessagesManager(MessagesManager messagesManager) {
        this.messagesManager = messagesManager;
    }
}
