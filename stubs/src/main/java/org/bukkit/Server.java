// Stand-in for Paper's server (stubs/): players, permissions, commands, events and schedulers of
// one plug-in, printing what players and the console are sent. Player names keep one offline-mode
// UUID, and names that joined once are kept in players.txt across restarts.
package org.bukkit;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.papermc.paper.command.brigadier.CommandSourceStack;
import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final Path folder;
    private final PrintStream out;
    private final Map<String, String> permissionDefaults;
    private final Map<String, Player> players = Collections.synchronizedMap(new LinkedHashMap<>());
    private final PluginManager pluginManager = new PluginManager(this);
    private final AsyncScheduler asyncScheduler = new AsyncScheduler();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);

    public Server(Path folder, PrintStream out, Map<String, String> permissionDefaults) throws IOException {
        this.folder = folder;
        this.out = out;
        this.permissionDefaults = permissionDefaults;
        Path known = folder.resolve("players.txt");
        if (Files.exists(known)) Files.readAllLines(known).forEach(name -> player(name).setPlayedBefore());
    }

    public String getName() { return "Paper stand-in"; }
    public String getVersion() { return "stand-in 1.0"; }
    public boolean getOnlineMode() { return false; }
    public PluginManager getPluginManager() { return pluginManager; }
    public AsyncScheduler getAsyncScheduler() { return asyncScheduler; }
    public ConsoleCommandSender getConsoleSender() { return console; }
    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /** Runs the task at once, on the calling thread. */
    public BukkitScheduler getScheduler() {
        return (plugin, task) -> {
            task.run();
            return null;
        };
    }

    public Collection<Player> getOnlinePlayers() {
        synchronized (players) {
            return players.values().stream().filter(Player::isOnline).toList();
        }
    }

    public Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public OfflinePlayer getOfflinePlayer(String name) { return player(name); }

    /** The player of this name, known or not. */
    public Player player(String name) {
        return players.computeIfAbsent(name.toLowerCase(), key -> new Player(this, name));
    }

    /** Remembers a player's name after the first join, for the next start. */
    public void remember(Player player) throws IOException {
        Files.writeString(folder.resolve("players.txt"), player.getName() + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** A granted node wins; else the node's default from paper-plugin.yml, "op" where none is declared. */
    public boolean hasPermission(boolean op, Set<String> granted, String node) {
        if (granted.contains(node)) return true;
        return switch (permissionDefaults.getOrDefault(node, "op")) {
            case "true" -> true;
            case "not op" -> !op;
            case "op" -> op;
            default -> false;
        };
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        print(sender.getName() + " issued server command: /" + commandLine);
        try {
            return dispatcher.execute(commandLine, () -> sender) > 0;
        } catch (CommandSyntaxException exception) {
            sender.sendMessage(Component.text(exception.getMessage()));
        } catch (RuntimeException exception) {
            exception.printStackTrace(out);
            sender.sendMessage(Component.text("An internal error occurred while attempting to perform this command"));
        }
        return false;
    }

    public void print(String line) { out.println(line); }

    /** Plain text of a message, with each click action shown beside the text that it is on. */
    public static String plain(Component component) {
        StringBuilder text = new StringBuilder();
        if (component instanceof TextComponent textComponent) text.append(textComponent.content());
        component.children().forEach(child -> text.append(plain(child)));
        if (component.clickEvent() != null) text.append(" <click: ").append(component.clickEvent().value()).append('>');
        return text.toString();
    }
}
