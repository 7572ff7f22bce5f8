// Stand-in for Paper's API (stubs/): libraries a loader may add; the plug-in adds none.
package io.papermc.paper.plugin.loader;

public interface PluginClasspathBuilder {
}
