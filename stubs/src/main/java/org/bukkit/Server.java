// Stand-in for the Bukkit server: holds worlds and plug-ins, dispatches commands; its main runs a console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

public class Server {
    private final File pluginFolder;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            System.out.println(message);
        }

        public String getName() {
            return "CONSOLE";
        }

        public boolean hasPermission(String name) {
            return true;
        }

        public boolean isOp() {
            return true;
        }
    };

    /** A server whose plug-ins keep their data under pluginFolder; WorldGuard is enabled first. */
    public Server(File pluginFolder) {
        this.pluginFolder = pluginFolder;
        Bukkit.setServer(this);
        // Unlike a real Bukkit server, which loads only the plug-ins it is given, this one builds
        // and enables a WorldGuard plug-in itself, so WGBukkit.getPlugin() finds one without any
        // jar.
        pluginManager.enablePlugin(pluginManager.addPlugin(new WorldGuardPlugin()));
    }

    public File getPluginFolder() {
        return pluginFolder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public World createWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    /** Runs a command line for its plug-in; when the plug-in answers false the sender gets the usage. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().replaceFirst("^/", "").split("\\s+");
        String label = words[0].toLowerCase();
        for (Plugin plugin : pluginManager.getPlugins()) {
            // Commands are matched only by their plugin.yml name here, and any declared command
            // permission is not checked; Bukkit also matches aliases and tests that permission
            // before running the command.
            Map<String, Object> command = plugin.getDescription().getCommands().get(label);
            if (command != null && plugin.isEnabled()) {
                String[] args = Arrays.copyOfRange(words, 1, words.length);
                if (!((JavaPlugin) plugin).onCommand(sender, new Command(label), words[0], args)
                        && command.get("usage") != null) {
                    for (String line : command.get("usage").toString().replace("<command>", words[0]).split("\n")) {
                        sender.sendMessage(line);
                    }
                }
                return true;
            }
        }
        sender.sendMessage("Unknown command. Type \"help\" for help.");
        return false;
    }

    /** Loads the plug-in jars named, enables them, then runs console commands until "stop". */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        server.createWorld("world");
        for (String jar : args) {
            server.getPluginManager().enablePlugin(server.getPluginManager().loadPlugin(new File(jar)));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                if (!line.trim().isEmpty()) {
                    server.dispatchCommand(server.getConsoleSender(), line);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        Plugin[] plugins = server.getPluginManager().getPlugins();
        for (int i = plugins.length - 1; i >= 0; i--) {
            server.getPluginManager().disablePlugin(plugins[i]);
        }
    }
}
