// Stand-in for the Bukkit API: the base of a plug-in's main class; the host loads it from a jar or class folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private PluginDescriptionFile description;
    private URLClassLoader loader;
    private FileConfiguration config;
    private boolean enabled;

    public JavaPlugin() {
    }

    protected JavaPlugin(PluginDescriptionFile description) {
        this.description = description;
    }

    /** Reads plugin.yml from the jar or folder and builds the main class it names. */
    public static JavaPlugin load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, JavaPlugin.class.getClassLoader());
        PluginDescriptionFile description;
        // With no plugin.yml, findResource gives null and this throws a NullPointerException;
        // Bukkit reports an InvalidDescriptionException.
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance();
        plugin.description = description;
        plugin.loader = loader;
        return plugin;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    @Override
    public String getName() {
        return description.getName();
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Public here so that PluginManager can call it; in Bukkit it is protected and final.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    /**
     * Gives a plain java.util.logging Logger named after the plug-in; Bukkit's PluginLogger also
     * prefixes each message with the plug-in's name.
     */
    public Logger getLogger() {
        return Logger.getLogger(description == null ? getClass().getName() : description.getName());
    }

    public File getDataFolder() {
        return new File(getServer().getPluginFolder(), getName());
    }

    /** The data folder's config.yml, with the jar's config.yml as its defaults. */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
            URL defaults = loader == null ? null : loader.findResource("config.yml");
            if (defaults != null) {
                try (InputStream in = defaults.openStream()) {
                    config.setDefaults(YamlConfiguration.loadConfiguration(in));
                } catch (IOException e) {
                    getLogger().warning("Cannot read the default config.yml: " + e);
                }
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(getDataFolder(), "config.yml"));
        } catch (IOException e) {
            getLogger().severe("Cannot save config.yml: " + e);
        }
    }
}
