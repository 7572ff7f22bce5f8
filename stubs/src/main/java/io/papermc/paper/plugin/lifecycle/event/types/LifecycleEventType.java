// Stand-in for Paper's API (stubs/): identifies a lifecycle event.
package io.papermc.paper.plugin.lifecycle.event.types;

public final class LifecycleEventType<E> {
}
