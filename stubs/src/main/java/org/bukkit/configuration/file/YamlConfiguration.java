// Stand-in for Paper's API (stubs/): YAML files read and written with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    public YamlConfiguration() { super(new LinkedHashMap<>()); }

    /** An empty configuration when the file is missing or is no valid YAML, as a server does. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.isFile()) return config;
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            if (new Yaml().load(reader) instanceof Map<?, ?> map) config.values.putAll(withTextKeys(map));
        } catch (IOException | RuntimeException exception) {
            System.err.println("Cannot load " + file + ": " + exception.getMessage());
        }
        return config;
    }

    @Override
    public Object get(String path) {
        Object value = super.get(path);
        // A default answers only its exact added path, not a parent section as in Bukkit.
        return value != null ? value : defaults.get(path);
    }

    public void addDefault(String path, Object value) { defaults.put(path, value); }

    public YamlConfigurationOptions options() { return options; }

    public void save(File file) throws IOException {
        // Defaults go in under their whole dotted path as one top-level key, where Bukkit nests
        // them.
        if (options.copyDefaults) defaults.forEach(values::putIfAbsent);
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n\n";
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), header + new Yaml(dumper).dump(values), StandardCharsets.UTF_8);
    }
}
