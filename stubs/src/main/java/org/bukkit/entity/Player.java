// Stand-in for Paper's API (stubs/): a player of the stand-in server; messages print as "[NAME] text".
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements OfflinePlayer, CommandSender {
    private final Server server;
    private final String name;
    private final UUID uuid;
    private final Set<String> granted = ConcurrentHashMap.newKeySet();
    private volatile boolean online;
    private volatile boolean playedBefore;
    private volatile boolean op;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public boolean isOnline() { return online; }
    @Override public boolean hasPlayedBefore() { return playedBefore; }
    @Override public Server getServer() { return server; }
    @Override public boolean hasPermission(String node) { return server.hasPermission(op, granted, node); }

    @Override
    public void sendMessage(Component message) {
        // Prints to the server's stream with the name before each line, instead of sending to a
        // client.
        server.print("[" + name + "] " + Server.plain(message).replace("\n", "\n[" + name + "] "));
    }

    public void setOnline(boolean online) { this.online = online; }
    public void setPlayedBefore() { this.playedBefore = true; }
    public void setOp(boolean op) { this.op = op; }
    public void grant(String node) { granted.add(node); }
}
