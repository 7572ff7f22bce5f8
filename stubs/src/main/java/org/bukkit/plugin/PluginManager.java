// Stand-in for Paper's API (stubs/): calls the @EventHandler methods of registered listeners.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final Server server;
    private final List<Map.Entry<Listener, Method>> handlers = new CopyOnWriteArrayList<>();

    public PluginManager(Server server) { this.server = server; }

    /**
     * The plugin argument and handler priority are both ignored, so handlers run in the order they
     * were registered; Bukkit refuses listeners from a disabled plugin and sorts handlers by
     * priority.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    public void callEvent(Event event) {
        for (Map.Entry<Listener, Method> handler : handlers) {
            Method method = handler.getValue();
            if (!method.getParameterTypes()[0].isInstance(event)) continue;
            if (event instanceof Cancellable cancellable && cancellable.isCancelled()
                    && method.getAnnotation(EventHandler.class).ignoreCancelled()) continue;
            try {
                method.invoke(handler.getKey(), event);
            } catch (IllegalAccessException | InvocationTargetException exception) {
                server.print("Could not pass event " + event.getClass().getSimpleName() + ": " + exception.getCause());
            }
        }
    }

    /** PlaceholderAPI's part is held by the stand-in, so it is always there. */
    public boolean isPluginEnabled(String name) { return "PlaceholderAPI".equals(name); }
}
