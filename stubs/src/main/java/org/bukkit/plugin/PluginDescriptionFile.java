// Stand-in for Paper's API (stubs/): name and version read from paper-plugin.yml.
package org.bukkit.plugin;

import io.papermc.paper.plugin.configuration.PluginMeta;

public class PluginDescriptionFile implements PluginMeta {
    private final String name;
    private final String version;

    public PluginDescriptionFile(String name, String version) {
        this.name = name;
        this.version = version;
    }

    @Override public String getName() { return name; }
    @Override public String getVersion() { return version; }
}
