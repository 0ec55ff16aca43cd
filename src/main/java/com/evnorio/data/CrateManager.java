package com.evnorio.data;

import com.evnorio.EvnoRio;
import com.evnorio.blockentity.LootCrateBlockEntity;
import com.evnorio.config.ModConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Manages all crates in the world. Stores their positions, categories,
 * and refill states. Persisted via NBT data file.
 * Server-side only (global across all players).
 */
public class CrateManager
{
    /**
     * Single shared instance. All crate state lives in memory and reaches disk only through save.
     */
    private static final CrateManager INSTANCE = new CrateManager();
    private static final String DATA_FILE = "evnorio_crates.dat";

    // Key format: "dimension:x,y,z"
    private final Map<String, CrateData> crates = new HashMap<>();
    private final Random random = new Random();

    private CrateManager() {}

    public static CrateManager getInstance()
    {
        return INSTANCE;
    }

    // ==================== Crate Data ====================

    /**
     * Represents the refill state of a single crate.
     */
    public static class CrateData
    {
        private final ResourceKey<Level> dimension;
        private final BlockPos pos;
        private String categoryName;
        private int customRefillTime = -1; // -1 = use category default
        private long lastOpenedTime;  // game time when last opened
        private boolean isWaitingForRefill; // waiting for refill after being opened
        private boolean hasLoot;      // chest currently contains loot

        public CrateData(ResourceKey<Level> dimension, BlockPos pos)
        {
            this.dimension = dimension;
            this.pos = pos.m_7949_();
            this.categoryName = "";
        }

        public ResourceKey<Level> getDimension() { return dimension; }
        public BlockPos getPos() { return pos; }
        public String getCategoryName() { return categoryName; }
        /**
         * Changing the category clears both flags, so the next tickAll fills the crate right away
         * with the new category's loot.
         */
        public void setCategoryName(String name) { this.categoryName = name; this.hasLoot = false; this.isWaitingForRefill = false; }
        public int getCustomRefillTime() { return customRefillTime; }
        public void setCustomRefillTime(int t) { this.customRefillTime = t; }
        public boolean hasLoot() { return hasLoot; }
        public boolean isWaitingForRefill() { return isWaitingForRefill; }
        public long getLastOpenedTime() { return lastOpenedTime; }

        /**
         * Mark this chest as freshly opened.
         * Starts the refill cooldown.
         */
        public void onPlayerOpen(long gameTime)
        {
            // Opening a crate that is empty or already waiting changes nothing, so repeated opens
            // during the cooldown do not push the refill time back.
            if (hasLoot)
            {
                lastOpenedTime = gameTime;
                isWaitingForRefill = true;
                hasLoot = false;
            }
        }

        /**
         * Mark the chest as refilled with new loot.
         */
        public void onRefilled()
        {
            isWaitingForRefill = false;
            hasLoot = true;
        }

        /**
         * Get the effective refill time for this crate in server ticks.
         */
        public int getEffectiveRefillTicks()
        {
            LootCategory cat = LootCategoryManager.getInstance().getCategory(categoryName);
            // -1 means the category is unknown. tickAll skips such crates before it reaches this
            // call.
            if (cat == null) return -1;
            // A custom time of 0 or below falls back to the category time. For example, 300
            // seconds becomes 6000 ticks at 20 ticks per second.
            int seconds = customRefillTime > 0 ? customRefillTime : cat.getRefillTimeSeconds();
            return seconds * 20; // convert seconds to ticks
        }

        /**
         * This must produce the same key as makeKey, because load stores entries under it and
         * tickAll removes them by it.
         */
        public String getLocationKey()
        {
            return dimension.m_135782_() + ":" + pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
        }

        /**
         * These tag names must match the ones read in load.
         */
        public CompoundTag save()
        {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("Dimension", dimension.m_135782_().toString());
            tag.m_128405_("PosX", pos.m_123341_());
            tag.m_128405_("PosY", pos.m_123342_());
            tag.m_128405_("PosZ", pos.m_123343_());
            tag.m_128359_("Category", categoryName);
            tag.m_128405_("CustomRefillTime", customRefillTime);
            tag.m_128356_("LastOpenedTime", lastOpenedTime);
            tag.m_128379_("IsWaitingForRefill", isWaitingForRefill);
            tag.m_128379_("HasLoot", hasLoot);
            return tag;
        }

        /**
         * Missing keys read back as 0, "" or false. A missing CustomRefillTime therefore means the
         * category default.
         */
        public static CrateData load(CompoundTag tag)
        {
            ResourceKey<Level> dim = ResourceKey.m_135785_(Registries.f_256858_,
                    new ResourceLocation(tag.m_128461_("Dimension")));
            BlockPos pos = new BlockPos(tag.m_128451_("PosX"), tag.m_128451_("PosY"), tag.m_128451_("PosZ"));
            CrateData data = new CrateData(dim, pos);
            data.categoryName = tag.m_128461_("Category");
            data.customRefillTime = tag.m_128451_("CustomRefillTime");
            data.lastOpenedTime = tag.m_128454_("LastOpenedTime");
            data.isWaitingForRefill = tag.m_128471_("IsWaitingForRefill");
            data.hasLoot = tag.m_128471_("HasLoot");
            return data;
        }
    }

    // ==================== CRUD ====================

    /**
     * Register or update a crate's data.
     */
    public CrateData getOrCreate(ResourceKey<Level> dimension, BlockPos pos)
    {
        String key = makeKey(dimension, pos);
        // The key ties an entry to its dimension and position. A second call for the same spot
        // returns the existing data with its state unchanged.
        return crates.computeIfAbsent(key, k -> new CrateData(dimension, pos));
    }

    /**
     * Get crate data if it exists.
     */
    public CrateData get(ResourceKey<Level> dimension, BlockPos pos)
    {
        return crates.get(makeKey(dimension, pos));
    }

    /**
     * Check if a crate is managed.
     */
    public boolean has(ResourceKey<Level> dimension, BlockPos pos)
    {
        return crates.containsKey(makeKey(dimension, pos));
    }

    /**
     * Remove a crate from management.
     */
    public void remove(ResourceKey<Level> dimension, BlockPos pos)
    {
        crates.remove(makeKey(dimension, pos));
        LootCrateBlockEntity.unregisterExternalCrate(dimension, pos);
    }

    /**
     * Get all managed crates.
     */
    public Collection<CrateData> getAll()
    {
        // Returns a copy, so callers can iterate it while crates are added or removed.
        return new ArrayList<>(crates.values());
    }

    /**
     * Register a crate in the crate listing system.
     */
    public void registerInListing(CrateData data)
    {
        // Crates without a category are kept out of the listing.
        if (!data.getCategoryName().isEmpty())
        {
            LootCrateBlockEntity.registerExternalCrate(
                    data.getDimension(), data.getPos(), data.getCategoryName());
        }
    }

    // ==================== Tick Processing ====================

    /**
     * Called every server tick to check and process all managed crates.
     */
    public void tickAll(MinecraftServer server)
    {
        // Removals are collected and applied after the loop, because removing from a HashMap while
        // iterating its values throws ConcurrentModificationException.
        List<CrateData> toRemove = new ArrayList<>();

        for (CrateData data : crates.values())
        {
            // Unassigned crates stay managed but are never filled or timed.
            if (data.getCategoryName().isEmpty()) continue;

            ServerLevel level = server.m_129880_(data.getDimension());
            if (level == null) continue;

            // Only process loaded chunks
            if (!level.m_46749_(data.getPos())) continue;

            // Verify crate still exists
            if (level.m_8055_(data.getPos()).m_60795_())
            {
                toRemove.add(data);
                continue;
            }

            LootCategory category = LootCategoryManager.getInstance().getCategory(data.getCategoryName());
            // If a category was deleted, the crate stays in the map with its state untouched.
            if (category == null) continue;

            BlockEntity be = level.m_7702_(data.getPos());
            // When the block is not a container, the flags still advance through onRefilled, so
            // the cycle goes on without any items.
            Container container = be instanceof Container c ? c : null;

            // Crate has neither loot nor a pending refill (e.g. newly assigned): fill it now
            if (!data.hasLoot() && !data.isWaitingForRefill())
            {
                if (container != null)
                {
                    refillContainer(container, category);
                    be.m_6596_();
                }
                data.onRefilled();
                continue;
            }

            // Only proceed with refill if player has opened the chest
            if (!data.isWaitingForRefill()) continue;

            int refillTicks = data.getEffectiveRefillTicks();
            // Both values come from the level's game time, the same clock onPlayerOpenContainer
            // records. For example, opened at 12000 with 6000 refill ticks means a refill at 18000
            // or later.
            long elapsed = level.m_46467_() - data.getLastOpenedTime();

            if (elapsed >= refillTicks)
            {
                if (container != null)
                {
                    refillContainer(container, category);
                    be.m_6596_();
                }
                data.onRefilled();
            }
        }

        // Clean up crates that were removed
        for (CrateData data : toRemove)
        {
            // Removes the entry by its stored key and drops it from the crate listing too.
            crates.remove(data.getLocationKey());
            LootCrateBlockEntity.unregisterExternalCrate(data.getDimension(), data.getPos());
        }
    }

    /**
     * Called when a player opens a managed crate's container.
     */
    public void onPlayerOpenContainer(ServerLevel level, BlockPos pos)
    {
        CrateData data = get(level.m_46472_(), pos);
        if (data != null && data.hasLoot())
        {
            data.onPlayerOpen(level.m_46467_());
        }
    }

    /**
     * Force-refill a crate now.
     */
    public void forceRefill(ServerLevel level, BlockPos pos)
    {
        CrateData data = get(level.m_46472_(), pos);
        // Unmanaged or unassigned crates and unknown categories return without touching state.
        if (data == null || data.getCategoryName().isEmpty()) return;

        BlockEntity be = level.m_7702_(pos);

        LootCategory category = LootCategoryManager.getInstance().getCategory(data.getCategoryName());
        if (category == null) return;

        // As in tickAll, a non-container only has its flags advanced; its loot is rolled when opened.
        if (be instanceof Container container)
        {
            refillContainer(container, category);
            be.m_6596_();
        }
        // Resets the cooldown whether or not the crate was waiting.
        data.onRefilled();
    }

    // ==================== Helpers ====================

    private void refillContainer(Container container, LootCategory category)
    {
        // Clear existing items
        for (int i = 0; i < container.m_6643_(); i++)
        {
            container.m_6836_(i, ItemStack.f_41583_);
        }

        // Reset vanilla loot table to prevent it from restoring items
        if (container instanceof RandomizableContainerBlockEntity r)
        {
            r.m_59626_(null, 0L);
        }

        // Generate and distribute loot
        List<ItemStack> loot = category.generateLoot(random, ModConfig.MIN_ITEMS_PER_REFILL.get(), ModConfig.MAX_ITEMS_PER_REFILL.get());

        // Place items in random slots
        int size = container.m_6643_();
        for (ItemStack stack : loot)
        {
            // Find a random empty slot
            int slot = random.nextInt(size);
            int attempts = 0;
            while (!container.m_8020_(slot).m_41619_() && attempts < size)
            {
                slot = (slot + 1) % size;
                attempts++;
            }
            // A stack is placed only if an empty slot was found. Loot beyond the free slots is
            // dropped.
            if (container.m_8020_(slot).m_41619_())
            {
                container.m_6836_(slot, stack);
            }
        }
    }

    /**
     * Same format as getLocationKey, e.g. "minecraft:overworld:10,64,-5". The dimension id itself
     * contains a colon.
     */
    private String makeKey(ResourceKey<Level> dim, BlockPos pos)
    {
        return dim.m_135782_() + ":" + pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
    }

    // ==================== Persistence ====================

    public void load(MinecraftServer server)
    {
        // Clears first, so a missing or unreadable file leaves no managed crates.
        crates.clear();
        File file = getDataFile(server);
        if (!file.exists()) return;

        try
        {
            CompoundTag root = NbtIo.m_128937_(file);
            ListTag list = root.m_128437_("crates", 10); // 10 = CompoundTag
            for (int i = 0; i < list.size(); i++)
            {
                CrateData data = CrateData.load(list.m_128728_(i));
                // If two stored entries share a key, the later one wins.
                crates.put(data.getLocationKey(), data);
                // Loaded crates are put back in the listing, except those without a category.
                registerInListing(data);
            }
            EvnoRio.LOGGER.info("Loaded {} managed crates.", crates.size());
        }
        catch (IOException e)
        {
            EvnoRio.LOGGER.error("Failed to load crates!", e);
        }
    }

    public void save(MinecraftServer server)
    {
        File file = getDataFile(server);
        CompoundTag root = new CompoundTag();
        ListTag list = new ListTag();
        for (CrateData data : crates.values())
        {
            list.add(data.save());
        }
        root.m_128365_("crates", list);
        try
        {
            // Creates the data folder if the world has none yet.
            file.getParentFile().mkdirs();
            NbtIo.m_128944_(root, file);
            EvnoRio.LOGGER.info("Saved {} managed crates.", crates.size());
        }
        catch (IOException e)
        {
            EvnoRio.LOGGER.error("Failed to save crates!", e);
        }
    }

    private File getDataFile(MinecraftServer server)
    {
        // The file sits in the world's data folder, next to the template file.
        return server.m_129843_(LevelResource.f_78182_).resolve("data").resolve(DATA_FILE).toFile();
    }
}
