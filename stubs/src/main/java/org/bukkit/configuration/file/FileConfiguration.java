// Stand-in for the Bukkit API (Minecraft server), which no registry serves here: only what the plugin calls.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.ConfigurationSection;

/**
 * A tree of values read from YAML, addressed by dotted paths. A value missing here is taken from the defaults,
 * except by the getters given a default of their own, as in Bukkit.
 */
public abstract class FileConfiguration implements Configuration {
    protected Map<?, ?> root = new LinkedHashMap<>();
    private FileConfiguration defaults;

    public void setDefaults(Configuration defaults) {
        // This cast throws for any Configuration that is not a FileConfiguration, whereas Bukkit
        // accepts any Configuration as defaults.
        this.defaults = (FileConfiguration) defaults;
    }

    private Object own(String path) {
        Object node = root;
        for (String part : path.split("\\.")) {
            if (!(node instanceof Map<?, ?> map)) {
                return null;
            }
            // Keys are looked up as the raw YAML objects, so a numeric key such as 1 is not found
            // by the path "1", whereas Bukkit turns keys into strings.
            node = map.get(part);
        }
        return node;
    }

    private Object get(String path) {
        Object value = own(path);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public String getString(String path) {
        Object value = get(path);
        // A section gives null here, whereas Bukkit's getString returns the text of any non-null
        // value.
        return value == null || value instanceof Map ? null : value.toString();
    }

    public String getString(String path, String def) {
        Object value = own(path);
        return value == null || value instanceof Map ? def : value.toString();
    }

    public int getInt(String path, int def) {
        return own(path) instanceof Number n ? n.intValue() : def;
    }

    public double getDouble(String path, double def) {
        return own(path) instanceof Number n ? n.doubleValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return own(path) instanceof Boolean b ? b : def;
    }

    public List<String> getStringList(String path) {
        List<String> result = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            for (Object o : list) {
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                    result.add(o.toString());
                }
            }
        }
        return result;
    }

    public List<?> getList(String path) {
        return get(path) instanceof List<?> list ? list : null;
    }

    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? deep -> keys(map, "", deep) : null;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        return keys(root, "", deep);
    }

    private static Set<String> keys(Map<?, ?> map, String prefix, boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((k, v) -> {
            keys.add(prefix + k);
            if (deep && v instanceof Map<?, ?> child) {
                keys.addAll(keys(child, prefix + k + ".", true));
            }
        });
        return keys;
    }
}
