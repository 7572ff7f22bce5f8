// Stand-in for the Paper server's start (stubs/): loads one plug-in jar the way Paper does (its
// paper-plugin.yml, loader, bootstrapper and COMMANDS event, then onLoad and onEnable), and takes
// console lines until "stop". The plug-in does its own work; this only plays the host.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.brigadier.tree.LiteralCommandNode;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.command.brigadier.Commands;
import io.papermc.paper.plugin.bootstrap.BootstrapContext;
import io.papermc.paper.plugin.bootstrap.PluginBootstrap;
import io.papermc.paper.plugin.lifecycle.event.LifecycleEventManager;
import io.papermc.paper.plugin.lifecycle.event.handler.LifecycleEventHandler;
import io.papermc.paper.plugin.lifecycle.event.registrar.ReloadableRegistrarEvent;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEventType;
import io.papermc.paper.plugin.lifecycle.event.types.LifecycleEvents;
import io.papermc.paper.plugin.loader.PluginClasspathBuilder;
import io.papermc.paper.plugin.loader.PluginLoader;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class Launcher {
    private static final Pattern PLAYER_LINE = Pattern.compile("(\\S+): /(.*)");
    private static final String USAGE = "Lines: join NAME | quit NAME | op NAME | perm NAME NODE | NAME: /COMMAND"
            + " | COMMAND | tab NAME: /PARTIAL | papi NAME TEXT | stop";

    private final Server server;
    private final JavaPlugin plugin;

    private Launcher(Server server, JavaPlugin plugin) {
        this.server = server;
        this.plugin = plugin;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar paper-standin-1.0.jar PLUGIN.jar (run in the server folder)");
            System.exit(2);
        }
        Launcher launcher = start(Path.of(args[0]), Path.of("."), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && launcher.line(line)) {
            // each line is handled by line()
        }
        launcher.stop();
        System.exit(0);
    }

    /** Starts the plug-in (a jar, or a folder of its classes) on a new server in the given folder. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Launcher start(Path pluginPath, Path folder, PrintStream out) throws Exception {
        URLClassLoader classLoader = new URLClassLoader(new URL[]{pluginPath.toUri().toURL()},
                Launcher.class.getClassLoader());
        Map<String, Object> meta;
        try (InputStream in = classLoader.findResource("paper-plugin.yml").openStream()) {
            meta = new Yaml().load(in);
        }
        String name = String.valueOf(meta.get("name"));
        Map<String, String> permissionDefaults = new HashMap<>();
        if (meta.get("permissions") instanceof Map<?, ?> permissions) {
            permissions.forEach((node, permission) -> permissionDefaults.put(String.valueOf(node),
                    permission instanceof Map<?, ?> map && map.get("default") != null
                            ? String.valueOf(map.get("default")) : "op"));
        }
        Server server = new Server(folder, out, permissionDefaults);
        Bukkit.setServer(server);
        out.println("Loading " + name + " v" + meta.get("version") + " on " + server.getName());

        if (meta.get("loader") != null) {
            ((PluginLoader) create(classLoader, meta.get("loader"))).classloader(new PluginClasspathBuilder() {});
        }
        List<LifecycleEventHandler> commandHandlers = new ArrayList<>();
        LifecycleEventManager manager = new LifecycleEventManager() {
            @Override
            public <E> void registerEventHandler(LifecycleEventType<E> type, LifecycleEventHandler<? super E> handler) {
                // Handlers for any lifecycle event type other than COMMANDS are dropped and never
                // run, unlike Paper, which fires each type at its own point.
                if (type == LifecycleEvents.COMMANDS) commandHandlers.add(handler);
            }
        };
        if (meta.get("bootstrapper") != null) {
            BootstrapContext context = () -> manager;
            ((PluginBootstrap) create(classLoader, meta.get("bootstrapper"))).bootstrap(context);
        }
        Commands registrar = (node, description, aliases) -> register(server, node, aliases);
        ReloadableRegistrarEvent<Commands> event = () -> registrar;
        // The COMMANDS handlers run only here, once, whereas Paper runs them again when the server
        // reloads.
        commandHandlers.forEach(handler -> handler.run(event));

        JavaPlugin plugin = (JavaPlugin) create(classLoader, meta.get("main"));
        plugin.init(server, new PluginDescriptionFile(name, String.valueOf(meta.get("version"))),
                folder.resolve("plugins").resolve(name).toFile());
        // An exception from onLoad is not caught and ends start, where Paper logs it and skips the
        // plug-in.
        plugin.onLoad();
        try {
            plugin.setEnabled(true);
        } catch (Throwable throwable) {
            out.println("Error occurred while enabling " + name + " (Is it up to date?)");
            throwable.printStackTrace(out);
            plugin.setEnabled(false);
        }
        out.println("Done. " + USAGE);
        return new Launcher(server, plugin);
    }

    /** Adds the node to the dispatcher's root, and a copy of it under each alias. */
    private static Set<String> register(Server server, LiteralCommandNode<CommandSourceStack> node,
                                        Collection<String> aliases) {
        Set<String> labels = new LinkedHashSet<>(List.of(node.getName()));
        // Only the plain label and its aliases are added to the root, while Paper also registers
        // each one under the plug-in's namespace as name:label.
        server.getDispatcher().getRoot().addChild(node);
        for (String alias : aliases) {
            LiteralCommandNode<CommandSourceStack> copy = new LiteralCommandNode<>(alias);
            copy.setRequirement(node.getRequirement());
            copy.setCommand(node.getCommand());
            node.getChildren().forEach(copy::addChild);
            server.getDispatcher().getRoot().addChild(copy);
            labels.add(alias);
        }
        return labels;
    }

    private static Object create(ClassLoader classLoader, Object className) throws ReflectiveOperationException {
        return classLoader.loadClass(String.valueOf(className)).getDeclaredConstructor().newInstance();
    }

    public Server server() { return server; }

    /** Handles one console line; false once it is "stop". A line short of a word gets the usage. */
    public boolean line(String line) throws IOException {
        line = line.stripLeading();
        String[] words = line.trim().split(" ", 3);
        Matcher playerLine = PLAYER_LINE.matcher(line.trim());
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    return false;
                }
                case "join" -> join(server.player(words[1]));
                case "quit" -> quit(online(words[1]));
                case "op" -> {
                    server.player(words[1]).setOp(true);
                    server.print("Made " + words[1] + " a server operator");
                }
                case "perm" -> {
                    server.player(words[1]).grant(words[2]);
                    server.print("Gave " + words[1] + " the permission " + words[2]);
                }
                case "tab" -> {
                    Matcher tab = PLAYER_LINE.matcher(line.substring(4));
                    Player player = tab.matches() ? online(tab.group(1)) : null;
                    if (player != null) {
                        server.print(String.join(", ", server.getDispatcher().getCompletionSuggestions(tab.group(2), () -> player)));
                    }
                }
                case "papi" -> server.print(PlaceholderAPI.setPlaceholders(server.getOfflinePlayer(words[1]), words[2]));
                default -> {
                    if (playerLine.matches()) {
                        Player player = online(playerLine.group(1));
                        if (player != null) server.dispatchCommand(player, playerLine.group(2));
                    } else {
                        server.dispatchCommand(server.getConsoleSender(), line.trim().replaceFirst("^/", ""));
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException exception) {
            server.print(USAGE);
        }
        return true;
    }

    private Player online(String name) {
        Player player = server.player(name);
        if (player.isOnline()) return player;
        server.print(name + " is not online");
        return null;
    }

    private void join(Player player) throws IOException {
        if (player.isOnline()) return;
        player.setOnline(true);
        server.print(player.getName() + " joined the game");
        server.getPluginManager().callEvent(new PlayerJoinEvent(player));
        if (!player.hasPlayedBefore()) {
            player.setPlayedBefore();
            server.remember(player);
        }
    }

    private void quit(Player player) {
        if (player == null) return;
        server.getPluginManager().callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
        server.print(player.getName() + " left the game");
    }

    /** Disables the plug-in and stops the server's timers. */
    public void stop() {
        // Players who are still online get no PlayerQuitEvent before the plug-in is disabled,
        // unlike Paper, which disconnects them on shutdown.
        server.print("Stopping the server");
        plugin.setEnabled(false);
        server.getAsyncScheduler().shutdown();
    }
}
