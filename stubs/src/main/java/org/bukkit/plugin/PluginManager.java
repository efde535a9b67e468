// Stand-in for the Bukkit API: holds the plug-ins, enables them and hands events to their listeners.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final List<Plugin> plugins = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Method> handlers = new ArrayList<>();

    /** Loads a plug-in from its jar, or from a class folder, by its plugin.yml. */
    public Plugin loadPlugin(File file) throws Exception {
        return addPlugin(JavaPlugin.load(file));
    }

    public Plugin addPlugin(Plugin plugin) {
        plugins.add(plugin);
        return plugin;
    }

    public Plugin getPlugin(String name) {
        for (Plugin p : plugins) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
        callEvent(new PluginEnableEvent(plugin));
    }

    /**
     * Fires no event and leaves the plug-in's listeners registered, so they keep receiving events;
     * Bukkit unregisters them.
     */
    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
    }

    /** Every public @EventHandler method, static ones too, receives the events of its parameter's type. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // getMethods finds public methods only; Bukkit also registers non-public handlers declared
        // on the listener class.
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                listeners.add(listener);
                handlers.add(m);
            }
        }
    }

    public void callEvent(Event event) {
        // Handlers run in registration order, with none of Bukkit's EventPriority ordering.
        for (int i = 0; i < handlers.size(); i++) {
            Method m = handlers.get(i);
            boolean skip = m.getAnnotation(EventHandler.class).ignoreCancelled() && event instanceof Cancellable
                    && event.isCancelled();
            if (m.getParameterTypes()[0].isInstance(event) && !skip) {
                try {
                    m.invoke(listeners.get(i), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + m);
                    (e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace();
                }
            }
        }
    }
}
