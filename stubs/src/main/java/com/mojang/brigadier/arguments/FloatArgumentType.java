// Small replacement of brigadier's FloatArgumentType: a float within [min, max].
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class FloatArgumentType implements ArgumentType<Float> {
    private final float min;
    private final float max;

    private FloatArgumentType(float min, float max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Brigadier also has floatArg() and floatArg(min), which this stub lacks.
     */
    public static FloatArgumentType floatArg(float min, float max) {
        return new FloatArgumentType(min, max);
    }

    public static float getFloat(CommandContext<?> context, String name) {
        return context.getArgument(name, Float.class);
    }

    @Override
    public Float parse(String word) throws CommandSyntaxException {
        if (!word.matches("-?([0-9]+\\.?[0-9]*|\\.[0-9]+)")) {
            throw new CommandSyntaxException("Expected float, found '" + word + "'");
        }
        float value = Float.parseFloat(word);
        if (value < min) {
            throw new CommandSyntaxException("Float must not be less than " + min + ", found " + value);
        }
        if (value > max) {
            throw new CommandSyntaxException("Float must not be more than " + max + ", found " + value);
        }
        return value;
    }
}
