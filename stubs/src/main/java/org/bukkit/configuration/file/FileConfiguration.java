// Stand-in for the Bukkit API: a configuration of nested sections addressed by dotted paths, with defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {
    protected final Map<String, Object> root = new LinkedHashMap<>();
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public Object get(String path) {
        Object value = find(root, path);
        return value != null ? value : find(defaults, path);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    /**
     * A value in the file that is not a boolean gives false here, where Bukkit falls back to a
     * boolean default.
     */
    public boolean getBoolean(String path) {
        Object value = get(path);
        return value instanceof Boolean && (Boolean) value;
    }

    /**
     * Null is kept as an entry and saved as such, where Bukkit removes the key.
     */
    public void set(String path, Object value) {
        put(root, path, value);
    }

    public void addDefault(String path, Object value) {
        put(defaults, path, value);
    }

    /**
     * Copies the given values now, keeping defaults already added; Bukkit keeps the given
     * configuration itself as the defaults.
     */
    public void setDefaults(FileConfiguration defaults) {
        copy(defaults.root, "", this.defaults);
    }

    public FileConfigurationOptions options() {
        return options;
    }

    /** With copyDefaults on, every default the file lacks is written too. */
    public void save(File file) throws IOException {
        if (options.copyDefaults) {
            copy(defaults, "", root);
        }
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {
            out.write(saveToString());
        }
    }

    public abstract String saveToString();

    @SuppressWarnings("unchecked")
    private static Object find(Map<String, Object> section, String path) {
        Object value = section;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<String, Object>) value).get(key);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static void put(Map<String, Object> section, String path, Object value) {
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                section.put(keys[i], child);
            }
            section = (Map<String, Object>) child;
        }
        section.put(keys[keys.length - 1], value);
    }

    /** Puts each value of from into to, under its full path, where to has none yet. */
    @SuppressWarnings("unchecked")
    private static void copy(Map<?, ?> from, String prefix, Map<String, Object> to) {
        for (Map.Entry<?, ?> e : from.entrySet()) {
            String path = prefix + e.getKey();
            if (e.getValue() instanceof Map) {
                copy((Map<?, ?>) e.getValue(), path + ".", to);
            } else if (find(to, path) == null) {
                put(to, path, e.getValue());
            }
        }
    }
}
