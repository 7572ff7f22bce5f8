// Stand-in for Paper's API (stubs/): a player or the console.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(Component message);

    boolean hasPermission(String node);

    Server getServer();

    String getName();
}
