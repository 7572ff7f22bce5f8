// Stand-in for Paper's API (stubs/): takes handlers for lifecycle events.
package io.papermc.paper.plugin.lifecycle.event;

import io.papermc.paper.plugin.lifecycle.event.handler.LifecycleEventHandler;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEventType;

public interface LifecycleEventManager {
    <E> void registerEventHandler(LifecycleEventType<E> eventType, LifecycleEventHandler<? super E> handler);
}
