// Stand-in for Paper's API (stubs/): a scheduled task that can be cancelled.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {
    void cancel();
}
