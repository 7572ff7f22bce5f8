// Stand-in for Paper's API (stubs/): the bootstrapper named in paper-plugin.yml.
package io.papermc.paper.plugin.bootstrap;

public interface PluginBootstrap {
    void bootstrap(BootstrapContext context);
}
