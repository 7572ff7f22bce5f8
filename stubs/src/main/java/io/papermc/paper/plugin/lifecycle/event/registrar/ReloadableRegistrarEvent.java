// Stand-in for Paper's API (stubs/): a lifecycle event that hands out a registrar.
package io.papermc.paper.plugin.lifecycle.event.registrar;

public interface ReloadableRegistrarEvent<R> {
    R registrar();
}
