// Stand-in for Forge's ConfigTracker: reads each tracked config's `key = value` file into its spec.
package net.minecraftforge.fml.config;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();

    private final List<ModConfig> configs = new ArrayList<>();

    void track(ModConfig config) {
        configs.add(config);
    }

    public void loadConfigs(ModConfig.Type type, Path configDir) {
        for (ModConfig config : configs) {
            if (config.getType() == type) {
                config.getSpec().load(read(configDir.resolve(config.getFileName())));
            }
        }
    }

    private static Map<String, String> read(Path file) {
        Map<String, String> values = new HashMap<>();
        // A missing file gives no values and nothing is written, whereas Forge creates the file
        // with the spec's defaults.
        if (!Files.isRegularFile(file)) {
            return values;
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String raw : lines) {
            String line = raw.trim();
            int eq = line.indexOf('=');
            // Section headers are skipped, so a key under a [section] is stored by its bare name,
            // not by the dotted path TOML gives it.
            if (line.isEmpty() || line.startsWith("#") || line.startsWith("[") || eq < 0) {
                continue;
            }
            values.put(unquote(line.substring(0, eq).trim()), value(line.substring(eq + 1).trim()));
        }
        return values;
    }

    private static String value(String text) {
        if (text.startsWith("\"")) {
            return unquote(text);
        }
        int comment = text.indexOf('#');
        return (comment < 0 ? text : text.substring(0, comment)).trim();
    }

    private static String unquote(String text) {
        if (!text.startsWith("\"")) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        for (int i = 1; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"') {
                return out.toString();
            }
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                out.append(switch (next) {
                    case 'n' -> '\n';
                    case 't' -> '\t';
                    default -> next;
                });
            } else {
                out.append(c);
            }
        }
        return text;
    }
}
