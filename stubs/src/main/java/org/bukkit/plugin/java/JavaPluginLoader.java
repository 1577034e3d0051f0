// Stand-in of the Paper server: creates a plugin from the plugin.yml that its class loader holds.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.yaml.snakeyaml.Yaml;

public final class JavaPluginLoader {
    private JavaPluginLoader() {
    }

    /** The plugin, not yet enabled, with the commands of its plugin.yml and plugins/NAME/ as data folder. */
    public static JavaPlugin load(Server server, ClassLoader classLoader, File pluginsFolder)
            throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = classLoader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(Objects.requireNonNull(in, "no plugin.yml"));
        }
        // Paper rejects a plugin.yml without a name, main or version, but this stub does not check
        // them.
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, classLoader)
                .getDeclaredConstructor().newInstance();
        plugin.server = server;
        plugin.classLoader = classLoader;
        plugin.dataFolder = new File(pluginsFolder, name);
        plugin.commands = new LinkedHashMap<>();
        Object commands = description.get("commands");
        if (commands instanceof Map<?, ?> declared) {
            for (Object command : declared.keySet()) {
                plugin.commands.put(command.toString().toLowerCase(), new PluginCommand(plugin));
            }
        }
        plugin.logger = Logger.getAnonymousLogger();
        plugin.logger.setUseParentHandlers(false);
        plugin.logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                // This prints only the raw message, without the level, the thrown exception or the
                // parameter filling that Paper's logger gives.
                server.print("[" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return plugin;
    }
}
