/*
 * Declares the mod's tunable values as one Forge config spec. A static block defines each value on
 * one shared builder inside a single named section and then builds SPEC. The public value handles
 * are read elsewhere; for example, the loot refill reads the item count bounds.
 */
package com.evnorio.config;

import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig
{
    /**
     * The builder is shared and static, so every value must be defined on it before build runs at
     * the end of the static block.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.IntValue DEFAULT_REFILL_TIME;
    public static final ForgeConfigSpec.IntValue MIN_ITEMS_PER_REFILL;
    public static final ForgeConfigSpec.IntValue MAX_ITEMS_PER_REFILL;
    public static final ForgeConfigSpec.BooleanValue BROADCAST_REFILL;
    public static final ForgeConfigSpec.ConfigValue<String> SEARCH_TEXT;
    public static final ForgeConfigSpec.ConfigValue<String> COOLDOWN_TEXT;

    static
    {
        // Every value defined between this push and the pop below sits under this one section in
        // the config file.
        BUILDER.push("EvnoRio Configuration");

        // defineInRange holds the value to 10..86400 seconds; the default of 300 is five minutes.
        DEFAULT_REFILL_TIME = BUILDER
                .comment("Default refill time in seconds for loot chests")
                .defineInRange("defaultRefillTime", 300, 10, 86400);

        // Both item bounds are limited to 1..27, the slot count of a single chest. The defaults
        // give 1 to 5 items per refill.
        MIN_ITEMS_PER_REFILL = BUILDER
                .comment("Minimum number of items to spawn per refill")
                .defineInRange("minItemsPerRefill", 1, 1, 27);

        MAX_ITEMS_PER_REFILL = BUILDER
                .comment("Maximum number of items to spawn per refill")
                .defineInRange("maxItemsPerRefill", 5, 1, 27);

        BROADCAST_REFILL = BUILDER
                .comment("Whether to broadcast a message when a chest refills (for debugging)")
                .define("broadcastRefill", false);

        SEARCH_TEXT = BUILDER
                .comment("Text displayed on the overlay when looking at a lootable crate (e.g. [Fouiller])")
                .define("searchText", "[Fouiller]");

        COOLDOWN_TEXT = BUILDER
                .comment("Text displayed on the overlay when a crate is on cooldown. Use {time} for the M:SS timer (e.g. Disponible dans {time})")
                .define("cooldownText", "Disponible dans {time}");

        BUILDER.pop();
        // build must stay last; a value defined after it would not be part of SPEC.
        SPEC = BUILDER.build();
    }
}
