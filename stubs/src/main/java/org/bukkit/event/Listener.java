// Stand-in for Paper's API (stubs/): a holder of @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
