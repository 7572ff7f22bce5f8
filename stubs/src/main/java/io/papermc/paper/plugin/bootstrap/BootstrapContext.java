// Stand-in for Paper's API (stubs/): what a bootstrapper is handed.
package io.papermc.paper.plugin.bootstrap;

import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;

public interface BootstrapContext {
    LifecycleEventManager getLifecycleManager();
}
