/*
 * Registers the /smotrya command tree during Paper's COMMANDS lifecycle event at bootstrap time,
 * before the plugin instance exists. It gives the tree a description and the alias "s". The
 * handlers reach the plugin later through SmotryaStreak.getInstance.
 */
package squad.smotrya;

import io.papermc.paper.plugin.bootstrap.BootstrapContext;
import io.papermc.paper.plugin.bootstrap.PluginBootstrap;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;

import java.util.List;

import squad.smotrya.command.Smotrya;

public class SmotryaStreakBootstrap implements PluginBootstrap {

    @Override
    public void bootstrap(BootstrapContext context) {
        context.getLifecycleManager().registerEventHandler(
                LifecycleEvents.COMMANDS,
                event -> event.registrar().register(
                        Smotrya.build(),
                        "Smotrya-Streak commands",
                        List.of("s")
                )
        );
    }
}
