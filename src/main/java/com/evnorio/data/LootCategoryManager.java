/*
 * Holds all loot categories in one shared map keyed by lower-cased name, and keeps that map in a
 * single data file under a folder resolved from the server. Lookup, creation and deletion all
 * lower-case the given name first, so "Food" and "food" address the same category. load replaces
 * the whole map with the file's contents and save writes the whole map back, so changes made
 * between the two live only in memory until save runs. The map is a plain HashMap with no locking.
 */
package com.evnorio.data;

import com.evnorio.EvnoRio;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public class LootCategoryManager {
    private static final LootCategoryManager INSTANCE = new LootCategoryManager();
    private static final String DATA_FILE = "evnorio_categories.dat";
    
    /**
     * The create methods put lower-cased names as keys, while load keys each entry by the
     * category's own getName().
     */
    private final Map<String, LootCategory> categories = new HashMap<>();
    
    private LootCategoryManager() {}
    
    public static LootCategoryManager getInstance() {
        return INSTANCE;
    }
    
    /**
     * When the name is taken the existing category is kept and false is returned, e.g.
     * createCategory("Ores") after "ores" exists; a null name throws from toLowerCase.
     */
    public boolean createCategory(String name) {
        String lowerName = name.toLowerCase();
        if (categories.containsKey(lowerName)) {
            return false;
        }
        categories.put(lowerName, new LootCategory(lowerName));
        return true;
    }
    
    /**
     * Same duplicate rule as the one-argument form; the refill time goes to LootCategory without
     * any check here.
     */
    public boolean createCategory(String name, int refillTimeSeconds) {
        String lowerName = name.toLowerCase();
        if (categories.containsKey(lowerName)) {
            return false;
        }
        categories.put(lowerName, new LootCategory(lowerName, refillTimeSeconds));
        return true;
    }
    
    public boolean deleteCategory(String name) {
        return categories.remove(name.toLowerCase()) != null;
    }
    
    public LootCategory getCategory(String name) {
        return categories.get(name.toLowerCase());
    }
    
    public boolean categoryExists(String name) {
        return categories.containsKey(name.toLowerCase());
    }
    
    /**
     * Returns a copy of the key set, so callers can iterate it while categories are created or
     * deleted.
     */
    public Set<String> getCategoryNames() {
        return new HashSet<>(categories.keySet());
    }
    
    /**
     * The list is a copy, but it holds the same LootCategory objects as the map, so changes to a
     * category through it are visible to the manager.
     */
    public Collection<LootCategory> getAllCategories() {
        return new ArrayList<>(categories.values());
    }
    
    public void load(MinecraftServer server) {
        // Clearing first means a missing file leaves the manager empty instead of holding
        // categories from an earlier load.
        categories.clear();
        
        File dataFile = getDataFile(server);
        if (!dataFile.exists()) {
            EvnoRio.LOGGER.info("No loot categories file found, starting fresh.");
            return;
        }
        
        try {
            CompoundTag root = NbtIo.m_128937_(dataFile);
            // 10 = compound tag type
            ListTag categoriesList = root.m_128437_("categories", 10);
            
            // A later entry with the same name replaces an earlier one in the map.
            for (int i = 0; i < categoriesList.size(); i++) {
                LootCategory category = LootCategory.load(categoriesList.m_128728_(i));
                categories.put(category.getName(), category);
            }
            
            EvnoRio.LOGGER.info("Loaded {} loot categories.", categories.size());
        } catch (IOException e) {
            EvnoRio.LOGGER.error("Failed to load loot categories!", e);
        }
    }
    
    /**
     * Rebuilds the whole "categories" list from the map on every call; entry order follows HashMap
     * iteration.
     */
    public void save(MinecraftServer server) {
        File dataFile = getDataFile(server);
        
        CompoundTag root = new CompoundTag();
        ListTag categoriesList = new ListTag();
        
        for (LootCategory category : categories.values()) {
            categoriesList.add(category.save());
        }
        
        root.m_128365_("categories", categoriesList);
        
        try {
            // Creates the data folder if it is missing before writing.
            dataFile.getParentFile().mkdirs();
            NbtIo.m_128944_(root, dataFile);
            EvnoRio.LOGGER.info("Saved {} loot categories.", categories.size());
        } catch (IOException e) {
            EvnoRio.LOGGER.error("Failed to save loot categories!", e);
        }
    }
    
    private File getDataFile(MinecraftServer server) {
        // Resolves to <f_78182_ path>/data/evnorio_categories.dat for this server.
        return server.m_129843_(LevelResource.f_78182_)
            .resolve("data")
            .resolve(DATA_FILE)
            .toFile();
    }
}
