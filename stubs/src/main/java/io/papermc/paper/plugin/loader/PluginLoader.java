// Stand-in for Paper's API (stubs/): the loader named in paper-plugin.yml.
package io.papermc.paper.plugin.loader;

public interface PluginLoader {
    void classloader(PluginClasspathBuilder classpathBuilder);
}
