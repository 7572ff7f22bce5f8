package squad.smotrya.config;

import java.io.File;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;

import squad.smotrya.SmotryaStreak;
import squad.smotrya.util.Color;

/**
 * Messages from messages.yml in the data folder, read at construction and again on each reload.
 * {name} placeholders are replaced from the given map and & colour codes are parsed. A missing key
 * gives the key itself.
 */
public class Lang {
    private final SmotryaStreak plugin;
    private YamlConfiguration messages;

    public Lang(SmotryaStreak plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        messages = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "messages.yml"));
    }

    /**
     * The message with the prefix (key "prefix") before it.
     */
    public Component get(String key) {
        return get(key, Map.of());
    }

    public Component get(String key, Map<String, String> placeholders) {
        return Color.parse(messages.getString("prefix", "") + text(key, placeholders));
    }

    /**
     * The message without the prefix.
     */
    public Component getRaw(String key) {
        return Color.parse(text(key, Map.of()));
    }

    public void send(CommandSender sender, String key) {
        sender.sendMessage(get(key));
    }

    public void send(CommandSender sender, String key, Map<String, String> placeholders) {
        sender.sendMessage(get(key, placeholders));
    }

    private String text(String key, Map<String, String> placeholders) {
        String text = messages.getString(key, key);
        for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
            text = text.replace("{" + placeholder.getKey() + "}", placeholder.getValue());
        }
        return text;
    }
}
