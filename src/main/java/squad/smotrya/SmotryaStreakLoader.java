/*
 * Paper plugin loader whose classloader hook adds nothing, so no extra libraries are put on the
 * plugin's classpath.
 */
package squad.smotrya;

import io.papermc.paper.plugin.loader.PluginClasspathBuilder;
import io.papermc.paper.plugin.loader.PluginLoader;

import org.jspecify.annotations.NonNull;

public class SmotryaStreakLoader implements PluginLoader {

    @Override
    public void classloader(@NonNull PluginClasspathBuilder classpathBuilder) {}
}
