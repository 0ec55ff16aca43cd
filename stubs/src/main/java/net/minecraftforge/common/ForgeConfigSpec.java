// Stand-in for Forge's ForgeConfigSpec: typed config values that hold their default until a file is loaded.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
    }

    // Sets each value from its key's text; a missing, unparsable or out-of-range text leaves the default.
    public void load(Map<String, String> texts) {
        for (ConfigValue<?> value : values) {
            value.load(texts.get(value.key));
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();

        /**
         * Sections are ignored, so keys stay flat; Forge prefixes them with the pushed path.
         */
        public Builder push(String section) {
            return this;
        }

        public Builder pop() {
            return this;
        }

        public Builder comment(String... lines) {
            return this;
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            return add(new IntValue(key, defaultValue, min, max));
        }

        public BooleanValue define(String key, boolean defaultValue) {
            return add(new BooleanValue(key, defaultValue));
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String key, T defaultValue) {
            return add(new ConfigValue<>(key, defaultValue, text -> (T) text));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }

        private static Integer parseInt(String text) {
            try {
                return Integer.valueOf(text);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    public static class ConfigValue<T> {
        private final String key;
        private final T defaultValue;
        private final Function<String, T> parser;
        private T value;

        ConfigValue(String key, T defaultValue, Function<String, T> parser) {
            this.key = key;
            this.defaultValue = defaultValue;
            this.parser = parser;
        }

        /**
         * Before load this returns the default, where Forge throws because no config is loaded.
         */
        public T get() {
            return value != null ? value : defaultValue;
        }

        private void load(String text) {
            value = text == null ? null : parser.apply(text);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String key, int defaultValue, int min, int max) {
            super(key, defaultValue, text -> {
                Integer parsed = Builder.parseInt(text);
                return parsed != null && parsed >= min && parsed <= max ? parsed : null;
            });
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String key, boolean defaultValue) {
            super(key, defaultValue, BooleanValue::parse);
        }

        private static Boolean parse(String text) {
            return switch (text) {
                case "true" -> Boolean.TRUE;
                case "false" -> Boolean.FALSE;
                default -> null;
            };
        }
    }
}
