// Stand-in server (host side, not Bukkit API): plays the Minecraft server's part for one plugin jar, and no more.
// It loads the jar as a server does, enables it, reads script lines (players, events, typed commands) from standard
// input and prints what each player receives; the plugin is disabled at the end of input. Usage:
//   java -jar standin-server.jar <plugin jar> [--with Essentials,Vault,PlaceholderAPI]
package standin;

import com.earth2me.essentials.Essentials;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, ServicesManager {
    static {
        // CompletableFuture runs its async work on the common pool only when that has more than one thread.
        if (System.getProperty("java.util.concurrent.ForkJoinPool.common.parallelism") == null) {
            System.setProperty("java.util.concurrent.ForkJoinPool.common.parallelism", "2");
        }
    }

    private static StandInServer current;

    private final File directory;
    private final PrintStream out;
    public final StandInScheduler scheduler = new StandInScheduler(this);
    final Map<String, String> permissionDefaults = new HashMap<>();
    final Set<String> ops = new HashSet<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, StandInWorld> worlds = new HashMap<>();
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final Map<String, HostCommand> commands = new HashMap<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final List<Registration> handlers = new ArrayList<>();
    private final CommandSender console = new Console();
    private JavaPlugin plugin;
    private String pluginName;

    private record Registration(Plugin plugin, Listener listener, Method method, Class<?> event) {
    }

    private static final class HostCommand extends PluginCommand {
        final String usage;

        HostCommand(String usage) {
            this.usage = usage;
        }

        List<String> complete(CommandSender sender, String label, String[] args) {
            return tabCompleter == null ? null : tabCompleter.onTabComplete(sender, this, label, args);
        }

        boolean execute(CommandSender sender, String label, String[] args) {
            return executor == null || executor.onCommand(sender, this, label, args);
        }
    }

    private final class Console implements CommandSender {
        @Override
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            // Always true here; Bukkit's console is an operator, so a permission whose plugin.yml
            // default is false still denies it there.
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    }

    public StandInServer(File directory, PrintStream out) {
        this.directory = directory;
        this.out = out;
    }

    public static StandInServer current() {
        return current;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1 && !(args.length == 3 && args[1].equals("--with"))) {
            System.err.println("Usage: java -jar standin-server.jar <plugin jar> [--with Essentials,Vault,PlaceholderAPI]");
            System.exit(2);
        }
        List<String> with = args.length == 3 ? Arrays.asList(args[2].split(",")) : List.of();
        new StandInServer(new File("."), System.out).run(new File(args[0]), with,
                new InputStreamReader(System.in, StandardCharsets.UTF_8));
    }

    /** Loads and enables the plugin, plays the script, then disables the plugin. */
    public void run(File jar, List<String> with, Reader script) throws IOException {
        current = this;
        for (String name : with) {
            addStandInPlugin(name.trim());
        }
        try (URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader())) {
            if (loadPlugin(loader)) {
                settle();
                BufferedReader lines = new BufferedReader(script);
                for (String line; (line = lines.readLine()) != null; ) {
                    if (line.isBlank() || line.startsWith("#")) {
                        continue;
                    }
                    print("> " + line);
                    try {
                        execute(line);
                    } catch (RuntimeException e) {
                        print("Bad line: " + e);
                    }
                    settle();
                }
                plugin.getLogger().info("Disabling " + pluginName);
                // Bukkit's disable also cancels the plugin's tasks and unregisters its listeners
                // and services; this stub only calls onDisable and drops the plugin from the map.
                guard("Disabling " + pluginName, plugin::onDisable);
                plugins.remove(pluginName);
            }
        } finally {
            scheduler.shutdown();
        }
    }

    synchronized void print(String text) {
        out.println(text.replace('\u00a7', '&'));
    }

    /** Runs plugin code as the server does: what it throws is logged, and the server goes on. */
    void guard(String what, Runnable code) {
        try {
            code.run();
        } catch (Throwable t) {
            print("[SEVERE] " + what + " threw an exception:");
            synchronized (this) {
                t.printStackTrace(out);
            }
        }
    }

    private Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return logger;
    }

    private File dataFolder(String name) {
        return new File(new File(directory, "plugins"), name);
    }

    private void addStandInPlugin(String name) {
        switch (name) {
            case "Essentials" -> {
                PluginSetup.prepare(new PluginSetup(this, new PluginDescriptionFile("standin"), dataFolder(name), null,
                        logger(name), Map.of()));
                plugins.put(name, new Essentials());
            }
            case "Vault" -> {
                plugins.put(name, new Plugin() { });
                services.put(Economy.class, new Economy() {
                    @Override
                    public double getBalance(OfflinePlayer player) {
                        return ((StandInPlayer) player).balance;
                    }

                    @Override
                    public void withdrawPlayer(OfflinePlayer player, double amount) {
                        StandInPlayer p = (StandInPlayer) player;
                        p.balance -= amount;
                        print("[Vault] withdrew " + amount + " from " + p.getName() + ", balance " + p.balance);
                    }
                });
            }
            case "PlaceholderAPI" -> plugins.put(name, new Plugin() { });
            default -> print("No stand-in for plugin " + name);
        }
    }

    @SuppressWarnings("unchecked")
    private boolean loadPlugin(URLClassLoader loader) throws IOException {
        URL descriptor = loader.findResource("plugin.yml");
        if (descriptor == null) {
            print("[SEVERE] The jar has no plugin.yml");
            return false;
        }
        Map<String, Object> yml;
        try (InputStream in = descriptor.openStream()) {
            yml = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        // Bukkit rejects a plugin.yml without name, version or main; here a missing value becomes
        // the text null.
        pluginName = String.valueOf(yml.get("name"));
        Map<String, PluginCommand> pluginCommands = new HashMap<>();
        ((Map<String, Map<String, Object>>) yml.getOrDefault("commands", Map.of())).forEach((name, spec) -> {
            // Only usage is read from each command entry; aliases, permission and
            // permission-message in plugin.yml have no effect here, unlike Bukkit.
            HostCommand command = new HostCommand(spec == null ? null : (String) spec.get("usage"));
            commands.put(name, command);
            pluginCommands.put(name, command);
        });
        ((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of())).forEach((name, spec) -> {
            if (spec != null && spec.get("default") != null) {
                permissionDefaults.put(name, String.valueOf(spec.get("default")).toLowerCase(Locale.ROOT));
            }
        });
        String version = String.valueOf(yml.get("version"));
        Logger logger = logger(pluginName);
        logger.info("Loading " + pluginName + " v" + version);
        try {
            PluginSetup.prepare(new PluginSetup(this, new PluginDescriptionFile(version), dataFolder(pluginName), loader,
                    logger, pluginCommands));
            plugin = (JavaPlugin) loader.loadClass(String.valueOf(yml.get("main"))).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            print("[SEVERE] Could not load " + pluginName + ": " + e);
            return false;
        }
        plugins.put(pluginName, plugin);
        logger.info("Enabling " + pluginName + " v" + version);
        try {
            plugin.onEnable();
            return true;
        } catch (Throwable t) {
            print("[SEVERE] Error occurred while enabling " + pluginName + ":");
            t.printStackTrace(out);
            plugins.remove(pluginName);
            return false;
        }
    }

    /** After each line: waits for asynchronous work, then runs the scheduler until no task is left (600 ticks at most). */
    private void settle() {
        for (int ticks = 0; ; ticks++) {
            scheduler.awaitAsync();
            if (ticks >= 600 || !scheduler.hasTasks()) {
                return;
            }
            scheduler.tick();
        }
    }

    private void execute(String line) {
        String[] w = line.trim().split("\\s+");
        int colon = line.indexOf(": /");
        if (colon > 0 && !line.substring(0, colon).contains(" ")) {
            String sender = line.substring(0, colon);
            command(sender.equals("console") ? console : player(sender), line.substring(colon + 3).stripTrailing(), false);
            return;
        }
        switch (w[0]) {
            case "join" -> join(w[1], w.length > 2 ? w[2] : "world");
            case "op" -> ops.add(w[1]);
            case "perm" -> player(w[1]).permissions.add(w[2]);
            case "tp" -> {
                StandInPlayer p = player(w[1]);
                p.location = new Location(p.getWorld(), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            }
            case "hold" -> {
                String name = rest(line, 3);
                player(w[1]).mainHand = new ItemStack(Material.valueOf(w[2].toUpperCase(Locale.ROOT)), name == null ? null : new ItemMeta() {
                    @Override
                    public boolean hasDisplayName() {
                        return true;
                    }

                    @Override
                    public String getDisplayName() {
                        return name;
                    }
                });
            }
            case "effect" -> {
                NamespacedKey key = NamespacedKey.minecraft(w[2].toLowerCase(Locale.ROOT));
                player(w[1]).effects.add(new PotionEffect(new PotionEffectType() {
                    @Override
                    public NamespacedKey getKey() {
                        return key;
                    }
                }));
            }
            case "nick" -> player(w[1]).nickname = rest(line, 2);
            case "money" -> player(w[1]).balance = Double.parseDouble(w[2]);
            case "damage" -> damage(player(w[1]), w[2], rest(line, 3));
            case "die" -> die(player(w[1]), DamageCause.valueOf(w[2].toUpperCase(Locale.ROOT)), w.length > 3 ? player(w[3]) : null);
            case "respawn" -> callEvent(new PlayerRespawnEvent(player(w[1])));
            case "tab" -> command(player(w[1]), line.substring(line.indexOf('/') + 1), true);
            case "wait" -> {
                for (int i = Integer.parseInt(w[1]); i > 0; i--) {
                    scheduler.awaitAsync();
                    scheduler.tick();
                }
            }
            default -> print("Unknown line: " + line);
        }
    }

    /** The words of a line from the given one on, or null where there are none. */
    private static String rest(String line, int from) {
        String[] parts = line.trim().split("\\s+", from + 1);
        return parts.length > from ? parts[from] : null;
    }

    private StandInPlayer player(String name) {
        StandInPlayer p = players.get(name);
        if (p == null) {
            throw new IllegalArgumentException("no player " + name + " online");
        }
        return p;
    }

    private void join(String name, String worldName) {
        StandInWorld world = worlds.computeIfAbsent(worldName, n -> new StandInWorld(this, n));
        StandInPlayer p = new StandInPlayer(this, name, new Location(world, 0, 64, 0));
        players.put(name, p);
        world.entities.add(p);
        callEvent(new PlayerJoinEvent(p));
    }

    private StandInEntity spawnBeside(Player victim, EntityType type) {
        Location l = victim.getLocation();
        StandInEntity e = new StandInEntity(type, new Location(l.getWorld(), l.getX() + 1, l.getY(), l.getZ()));
        ((StandInWorld) l.getWorld()).entities.add(e);
        return e;
    }

    /** attacker: an online player, an entity type spawned beside the victim, or TYPE:shooter for a projectile. */
    private void damage(StandInPlayer victim, String attacker, String customName) {
        String[] parts = attacker.split(":");
        String who = parts[parts.length - 1];
        Entity source = players.containsKey(who) ? players.get(who) : spawnBeside(victim, EntityType.valueOf(who.toUpperCase(Locale.ROOT)));
        if (source instanceof StandInEntity e && !(source instanceof Player)) {
            e.customName = customName;
        }
        Entity damager = source;
        if (parts.length == 2) {
            Location l = victim.getLocation();
            damager = new StandInProjectile(EntityType.valueOf(parts[0].toUpperCase(Locale.ROOT)), l, (StandInEntity) source);
        }
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim,
                parts.length == 2 ? DamageCause.PROJECTILE : DamageCause.ENTITY_ATTACK);
        callEvent(event);
        victim.lastDamageCause = event;
    }

    private void die(StandInPlayer victim, DamageCause cause, Player killer) {
        victim.lastDamageCause = new EntityDamageEvent(victim, cause);
        victim.killer = killer;
        String vanilla = killer != null ? victim.getName() + " was slain by " + killer.getName() : victim.getName() + " died";
        class Death extends PlayerDeathEvent {
            Death() {
                super(victim, vanilla);
            }

            String message() {
                return deathMessage;
            }
        }
        Death event = new Death();
        callEvent(event);
        if (event.message() != null) {
            players.values().forEach(p -> p.sendMessage(event.message()));
        }
        victim.killer = null;
    }

    private void command(CommandSender sender, String typed, boolean tab) {
        String[] words = typed.split(" ", -1);
        String label = words[0];
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        // Commands are found by lower-cased label only; Bukkit also accepts aliases and the
        // plugin-name:label form, and checks the command's permission before running it.
        HostCommand command = commands.get(label.toLowerCase(Locale.ROOT));
        if (command == null) {
            print("Unknown command");
            return;
        }
        if (tab) {
            List<String> options = command.complete(sender, label, args);
            if (options == null) {
                String last = args.length == 0 ? "" : args[args.length - 1].toLowerCase(Locale.ROOT);
                options = players.keySet().stream().filter(n -> n.toLowerCase(Locale.ROOT).startsWith(last)).toList();
            }
            print("[" + sender.getName() + "] tab: " + String.join(", ", options));
            return;
        }
        guard("Command /" + typed, () -> {
            if (!command.execute(sender, label, args) && command.usage != null) {
                sender.sendMessage(command.usage.replace("<command>", label));
            }
        });
    }

    public void callEvent(Event event) {
        // Handlers run in registration order; Bukkit orders them by EventPriority and skips a
        // cancelled event for handlers marked ignoreCancelled.
        for (Registration r : new ArrayList<>(handlers)) {
            if (r.event.isInstance(event)) {
                try {
                    r.method.invoke(r.listener, event);
                } catch (InvocationTargetException e) {
                    print("[SEVERE] Could not pass event " + event.getClass().getSimpleName() + " to " + pluginName + ":");
                    synchronized (this) {
                        e.getCause().printStackTrace(out);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public void unregisterAll(Plugin owner) {
        handlers.removeIf(r -> r.plugin == owner);
    }

    /**
     * Returns a copy of the player list; Bukkit returns an unmodifiable view.
     */
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    @Override
    public Player getPlayer(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        Player found = null;
        for (StandInPlayer p : players.values()) {
            String n = p.getName().toLowerCase(Locale.ROOT);
            if (n.equals(lower)) {
                return p;
            }
            if (n.startsWith(lower) && (found == null || n.length() < found.getName().length())) {
                found = p;
            }
        }
        return found;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // getMethods finds only public methods; Bukkit also registers non-public @EventHandler
        // methods declared on the listener class.
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                handlers.add(new Registration(owner, listener, m, m.getParameterTypes()[0]));
            }
        }
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return plugins.containsKey(name);
    }

    @Override
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        Object provider = services.get(service);
        return provider == null ? null : new RegisteredServiceProvider<>(service.cast(provider));
    }
}
