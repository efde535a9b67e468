// Stand-in for the Bukkit API: a plug-in as other plug-ins see it.
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    boolean isEnabled();

    PluginDescriptionFile getDescription();
}
