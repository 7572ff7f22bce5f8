// Stand-in for Paper's API (stubs/): a task of the main-thread scheduler.
package org.bukkit.scheduler;

public interface BukkitTask {
}
