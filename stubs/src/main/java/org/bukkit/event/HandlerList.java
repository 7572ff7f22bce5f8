// Stand-in for Paper's API (stubs/): each event class's handler list; the stand-in's PluginManager
// keeps the handlers itself.
package org.bukkit.event;

public class HandlerList {
}
