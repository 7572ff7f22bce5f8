// Stand-in for Paper's API (stubs/): the server console, an operator; messages print as they are.
package org.bukkit.command;

import java.util.Set;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
    private final Server server;

    public ConsoleCommandSender(Server server) { this.server = server; }

    @Override public void sendMessage(Component message) { server.print(Server.plain(message)); }
    @Override public boolean hasPermission(String node) { return server.hasPermission(true, Set.of(), node); }
    @Override public Server getServer() { return server; }
    @Override public String getName() { return "CONSOLE"; }
}
