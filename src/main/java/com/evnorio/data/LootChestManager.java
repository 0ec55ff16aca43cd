/*
 * Owns every loot chest record in one process-wide instance, keyed by a dimension:x,y,z string.
 * Callers register chests with getOrCreateChest and report openings through onPlayerOpenContainer.
 * They also call tickAll, which fills newly assigned chests and refills opened ones once their
 * delay has passed, placing items through refillContainer. The map lives only in memory between
 * load, which replaces its contents from the world's data file, and save, which writes all of it
 * back, so load must run before chests are registered.
 */
package com.evnorio.data;

import com.evnorio.EvnoRio;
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
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.storage.LevelResource;

public class LootChestManager {
    private static final LootChestManager INSTANCE = new LootChestManager();
    private static final String DATA_FILE = "evnorio_chests.dat";
    
    /**
     * Keys come from makeKey and from LootChestData.getLocationKey, which build the identical
     * string, so both paths reach the same entries.
     */
    private final Map<String, LootChestData> chests;
    /**
     * One generator shared by slot picks and loot generation.
     */
    private final Random random;
    
    private LootChestManager() {
        this.chests = new HashMap<>();
        this.random = new Random();
    }
    
    public static LootChestManager getInstance() {
        return INSTANCE;
    }
    
    public LootChestData getOrCreateChest(ResourceKey<Level> dimension, BlockPos pos) {
        String key = makeKey(dimension, pos);
        // A chest is created only when missing, and a new one has an empty category, so it stays
        // inactive until a category is set.
        return chests.computeIfAbsent(key, k -> new LootChestData(dimension, pos));
    }
    
    public LootChestData getChest(ResourceKey<Level> dimension, BlockPos pos) {
        return chests.get(makeKey(dimension, pos));
    }
    
    public boolean hasChest(ResourceKey<Level> dimension, BlockPos pos) {
        return chests.containsKey(makeKey(dimension, pos));
    }
    
    public void removeChest(ResourceKey<Level> dimension, BlockPos pos) {
        chests.remove(makeKey(dimension, pos));
    }
    
    public Collection<LootChestData> getAllChests() {
        // Returns a snapshot list that callers can loop over while the map changes, but the
        // records in it are shared.
        return new ArrayList<>(chests.values());
    }
    
    /**
     * Called when a player opens a loot chest.
     * This marks the chest for refill after the configured time.
     */
    public void onPlayerOpenContainer(ServerLevel level, BlockPos pos) {
        LootChestData chestData = getChest(level.m_46472_(), pos);
        if (chestData == null || chestData.getCategoryName().isEmpty()) {
            return;
        }
        
        // Only mark for refill if the chest still has loot
        if (chestData.hasLoot() && !chestData.isWaitingForRefill()) {
            // The waiting check stops an open from restarting a countdown that is already running,
            // and onPlayerOpen records the current game time.
            chestData.onPlayerOpen(level.m_46467_());
        }
    }
    
    /**
     * Main tick method. Fills chests that have no loot yet and refills
     * opened chests once their refill time has passed.
     */
    public void tickAll(MinecraftServer server) {
        // Removals are gathered and applied after the loop because removing from the map while
        // iterating its values would throw a ConcurrentModificationException.
        List<LootChestData> toRemove = new ArrayList<>();
        
        for (LootChestData chestData : chests.values()) {
            if (chestData.getCategoryName().isEmpty()) {
                continue;
            }
            
            // A dimension the server doesn't return is skipped and its record kept.
            ServerLevel level = server.m_129880_(chestData.getDimension());
            if (level == null) {
                continue;
            }
            
            // Check if chunk is loaded
            if (!level.m_46749_(chestData.getPos())) {
                continue;
            }
            
            // Drop the entry if the block is gone
            if (level.m_8055_(chestData.getPos()).m_60795_()) {
                toRemove.add(chestData);
                continue;
            }
            
            LootCategory category = LootCategoryManager.getInstance().getCategory(chestData.getCategoryName());
            if (category == null) {
                continue;
            }
            
            long currentTime = level.m_46467_();
            
            // Get the container to check/fill
            BlockEntity be = level.m_7702_(chestData.getPos());
            // container stays null when the block entity isn't one, yet the state changes below
            // still happen.
            Container container = null;
            if (be instanceof Container c) {
                container = c;
            }
            
            // If chest has no loot and is not waiting for refill, fill it now
            if (!chestData.hasLoot() && !chestData.isWaitingForRefill()) {
                if (container != null) {
                    refillContainer(container, category);
                    be.m_6596_();
                }
                // Marking the chest filled here means the next player open starts the refill
                // countdown.
                chestData.onRefilled();
                if (ModConfig.BROADCAST_REFILL.get()) {
                    EvnoRio.LOGGER.info("Loot chest at {} initially filled with category '{}'", 
                            chestData.getPos(), chestData.getCategoryName());
                }
                continue;
            }
            
            // If chest is waiting for refill, check if enough time has passed
            if (chestData.isWaitingForRefill()) {
                int refillTicks = chestData.getEffectiveRefillTicks();
                // Example: a chest opened at game time 1000 with 6000 refill ticks reaches elapsed
                // 6000 at time 7000, so it refills on the first tick at or after 7000.
                long elapsed = currentTime - chestData.getLastOpenedTime();
                
                if (elapsed >= refillTicks) {
                    if (container != null) {
                        refillContainer(container, category);
                        be.m_6596_();
                    }
                    chestData.onRefilled();
                    EvnoRio.LOGGER.info("Refill complete at {} - hasLoot is now: {}", 
                            chestData.getPos(), chestData.hasLoot());
                    
                    if (ModConfig.BROADCAST_REFILL.get()) {
                        EvnoRio.LOGGER.info("Loot chest at {} refilled with category '{}'", 
                                chestData.getPos(), chestData.getCategoryName());
                    }
                }
            }
        }
        
        // Clean up invalid chests
        for (LootChestData data : toRemove) {
            // getLocationKey matches makeKey, so this removes the same entry that was stored.
            chests.remove(data.getLocationKey());
            EvnoRio.LOGGER.debug("Removed invalid loot chest at {}", data.getPos());
        }
    }
    
    private void refillContainer(Container container, LootCategory category) {
        // Clear existing items and reset loot table
        for (int i = 0; i < container.m_6643_(); i++) {
            container.m_6836_(i, ItemStack.f_41583_);
        }
        
        // Clear the loot table if RandomizableContainerBlockEntity
        if (container instanceof RandomizableContainerBlockEntity randomizable) {
            randomizable.m_59626_(null, 0L);
        }
        
        // Generate and add new items
        List<ItemStack> loot = category.generateLoot(
                random,
                ModConfig.MIN_ITEMS_PER_REFILL.get(),
                ModConfig.MAX_ITEMS_PER_REFILL.get()
        );
        
        // Place items in random slots
        int containerSize = container.m_6643_();
        // Each stack starts at a random slot and probes forward, wrapping to 0, until it finds a
        // free slot. With 27 slots, a start at 25 with 25 and 26 taken lands on 0. After
        // containerSize steps the probe is back at its start, and a stack that finds no free slot
        // is dropped, so loot larger than the container is cut short.
        for (ItemStack stack : loot) {
            int slot = random.nextInt(containerSize);
            int attempts = 0;
            while (!container.m_8020_(slot).m_41619_() && attempts < containerSize) {
                slot = (slot + 1) % containerSize;
                attempts++;
            }
            
            if (container.m_8020_(slot).m_41619_()) {
                container.m_6836_(slot, stack);
            }
        }
    }
    
    /**
     * Refills at once, whatever the countdown, and clears the waiting state. Unlike tickAll, it
     * returns before touching the record when no container block entity is present.
     */
    public void forceRefill(ServerLevel level, BlockPos pos) {
        LootChestData chestData = getChest(level.m_46472_(), pos);
        if (chestData == null || chestData.getCategoryName().isEmpty()) {
            return;
        }
        
        BlockEntity be = level.m_7702_(pos);
        if (!(be instanceof Container container)) {
            return;
        }
        
        LootCategory category = LootCategoryManager.getInstance().getCategory(chestData.getCategoryName());
        if (category == null) {
            return;
        }
        
        refillContainer(container, category);
        chestData.onRefilled();
        be.m_6596_();
    }
    
    private String makeKey(ResourceKey<Level> dimension, BlockPos pos) {
        return dimension.m_135782_().toString() + ":" + pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
    }
    
    public void load(MinecraftServer server) {
        // Clearing first makes load replace rather than merge, so chests registered before it are
        // lost.
        chests.clear();
        File dataFile = getDataFile(server);
        
        if (!dataFile.exists()) {
            EvnoRio.LOGGER.info("No loot chests file found, starting fresh.");
            return;
        }
        
        try {
            CompoundTag root = NbtIo.m_128937_(dataFile);
            ListTag chestsList = root.m_128437_("chests", 10);
            
            for (int i = 0; i < chestsList.size(); i++) {
                LootChestData data = LootChestData.load(chestsList.m_128728_(i));
                // Records are re-keyed from their stored location, so a duplicate location keeps
                // the later record.
                chests.put(data.getLocationKey(), data);
            }
            
            EvnoRio.LOGGER.info("Loaded {} loot chests.", chests.size());
        } catch (IOException e) {
            // A read error leaves the map empty, and the failure is only logged.
            EvnoRio.LOGGER.error("Failed to load loot chests!", e);
        }
    }
    
    public void save(MinecraftServer server) {
        File dataFile = getDataFile(server);
        CompoundTag root = new CompoundTag();
        ListTag chestsList = new ListTag();
        
        // Every record is written, assigned or not, each as its own tag from LootChestData.save.
        for (LootChestData data : chests.values()) {
            chestsList.add(data.save());
        }
        
        root.m_128365_("chests", chestsList);
        
        try {
            // The data folder is created if missing so the write has a directory to go into, and a
            // write failure is only logged, leaving the in-memory map as it was.
            dataFile.getParentFile().mkdirs();
            NbtIo.m_128944_(root, dataFile);
            EvnoRio.LOGGER.info("Saved {} loot chests.", chests.size());
        } catch (IOException e) {
            EvnoRio.LOGGER.error("Failed to save loot chests!", e);
        }
    }
    
    private File getDataFile(MinecraftServer server) {
        // Resolves the file as data/evnorio_chests.dat under the directory the server returns for
        // that level resource.
        return server.m_129843_(LevelResource.f_78182_)
                .resolve("data")
                .resolve(DATA_FILE)
                .toFile();
    }
}
