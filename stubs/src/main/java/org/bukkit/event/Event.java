// Stand-in for the Bukkit API: the base of every event; the host reads the cancel state of Cancellable ones.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
