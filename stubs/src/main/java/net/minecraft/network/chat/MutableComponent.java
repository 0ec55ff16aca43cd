// Stand-in for Minecraft's MutableComponent: a styled text part with appended parts.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import net.minecraft.ChatFormatting;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
    private static final Map<String, Map<String, String>> LANG = new ConcurrentHashMap<>();

    private final String text;
    private final String key;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key) {
        this.text = text;
        this.key = key;
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.m_131140_(format);
        return this;
    }

    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(ownText());
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    @Override
    public String toChatString() {
        StringBuilder out = new StringBuilder(ownText());
        for (Component sibling : siblings) {
            out.append(sibling.toChatString());
        }
        if (style.clickEvent != null) {
            out.append(style.clickEvent.mark());
        }
        return out.toString();
    }

    private String ownText() {
        return text != null ? text : translate(key);
    }

    /** Looks the key up in assets/<ns>/lang/en_us.json for each dot-separated part of the key, then minecraft, as ns. */
    private static String translate(String key) {
        // Only en_us files on the class path are read, and only for namespaces taken from the
        // key's parts, unlike Minecraft, whose language manager holds every loaded namespace for
        // the chosen language and falls back to en_us.
        for (String namespace : (key + ".minecraft").split("\\.")) {
            String value = LANG.computeIfAbsent(namespace, MutableComponent::loadLang).get(key);
            if (value != null) {
                return value;
            }
        }
        return key;
    }

    private static Map<String, String> loadLang(String namespace) {
        Map<String, String> entries = new HashMap<>();
        if (namespace.isEmpty()) {
            return entries;
        }
        try {
            Enumeration<URL> files = MutableComponent.class.getClassLoader()
                    .getResources("assets/" + namespace + "/lang/en_us.json");
            while (files.hasMoreElements()) {
                URL file = files.nextElement();
                try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        if (e.getValue().isJsonPrimitive()) {
                            entries.put(e.getKey(), e.getValue().getAsString());
                        }
                    }
                } catch (JsonParseException | IllegalStateException e) {
                    System.err.println("Skipping unreadable language file " + file + ": " + e.getMessage());
                }
            }
        } catch (IOException e) {
            System.err.println("Could not read language files for " + namespace + ": " + e.getMessage());
        }
        return entries;
    }
}
