// Stand-in for Paper's API (stubs/): an event passed to listeners.
package org.bukkit.event;

public abstract class Event {
    public abstract HandlerList getHandlers();
}
