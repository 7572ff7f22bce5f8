// Stand-in for Paper's API (stubs/): the plug-in's name and version from paper-plugin.yml.
package io.papermc.paper.plugin.configuration;

public interface PluginMeta {
    String getName();

    String getVersion();
}
