// Stand-in server (host side, not Bukkit API): what a plugin being loaded receives, as the real class loader hands it.
package standin;

import java.io.File;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.logging.Logger;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

public record PluginSetup(StandInServer server, PluginDescriptionFile description, File dataFolder,
                          URLClassLoader classLoader, Logger logger, Map<String, PluginCommand> commands) {
    private static PluginSetup pending;

    static void prepare(PluginSetup setup) {
        pending = setup;
    }

    public static PluginSetup takePending() {
        PluginSetup setup = pending;
        pending = null;
        return setup;
    }
}
