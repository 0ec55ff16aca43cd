/*
 * Holds the saved state of one loot chest: where it is, which loot category it uses, an optional
 * refill time, and the flags that drive its fill cycle. A chest with no loot gets loot through
 * onRefilled. A player open then records the open time and sets it waiting, and onRefilled runs
 * again once the manager decides the refill delay has passed. save and load turn the record into
 * an NBT tag and back under matching keys.
 */
package com.evnorio.data;

import java.util.Objects;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class LootChestData {
    /**
     * Random for a new chest and kept through save and load, but ignored by equals and hashCode.
     */
    private final UUID uuid;
    private final ResourceKey<Level> dimension;
    private final BlockPos pos;
    /**
     * An empty name leaves the chest unassigned, and the manager then skips it in ticks, player
     * opens and forced refills.
     */
    private String categoryName;
    private int customRefillTime; // -1 for category default
    private long lastOpenedTime; // Game time when last opened (0 = never opened)
    private boolean isWaitingForRefill; // Whether this chest is waiting to be refilled
    private boolean hasLoot; // Whether this chest currently has loot
    
    public LootChestData(ResourceKey<Level> dimension, BlockPos pos) {
        this.uuid = UUID.randomUUID();
        this.dimension = dimension;
        this.pos = pos.m_7949_();
        this.categoryName = "";
        this.customRefillTime = -1;
        this.lastOpenedTime = 0;
        this.isWaitingForRefill = false;
        this.hasLoot = false;
    }
    
    public LootChestData(UUID uuid, ResourceKey<Level> dimension, BlockPos pos, String categoryName, 
                         int customRefillTime, long lastOpenedTime, boolean isWaitingForRefill, boolean hasLoot) {
        this.uuid = uuid;
        this.dimension = dimension;
        this.pos = pos.m_7949_();
        this.categoryName = categoryName;
        this.customRefillTime = customRefillTime;
        this.lastOpenedTime = lastOpenedTime;
        this.isWaitingForRefill = isWaitingForRefill;
        this.hasLoot = hasLoot;
    }
    
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        // Each key written here is read back under the same name in load, so a key change must be
        // made on both sides.
        tag.m_128362_("UUID", uuid);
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
    
    public static LootChestData load(CompoundTag tag) {
        UUID uuid = tag.m_128342_("UUID");
        String dimString = tag.m_128461_("Dimension");
        // The dimension is rebuilt as a level key from its stored id string.
        ResourceKey<Level> dimension = ResourceKey.m_135785_(Registries.f_256858_, 
                new ResourceLocation(dimString));
        BlockPos pos = new BlockPos(
                tag.m_128451_("PosX"),
                tag.m_128451_("PosY"),
                tag.m_128451_("PosZ")
        );
        String categoryName = tag.m_128461_("Category");
        int customRefillTime = tag.m_128451_("CustomRefillTime");
        long lastOpenedTime = tag.m_128454_("LastOpenedTime");
        boolean isWaitingForRefill = tag.m_128471_("IsWaitingForRefill");
        boolean hasLoot = tag.m_128471_("HasLoot");
        
        return new LootChestData(uuid, dimension, pos, categoryName, customRefillTime, lastOpenedTime, isWaitingForRefill, hasLoot);
    }
    
    public UUID getUuid() {
        return uuid;
    }
    
    public ResourceKey<Level> getDimension() {
        return dimension;
    }
    
    public BlockPos getPos() {
        return pos;
    }
    
    public String getCategoryName() {
        return categoryName;
    }
    
    public void setCategoryName(String categoryName) {
        // Clearing both flags means the next tickAll pass fills the chest at once with loot from
        // the new category, and any running countdown is dropped.
        this.categoryName = categoryName;
        // Reset state when category changes
        this.hasLoot = false;
        this.isWaitingForRefill = false;
    }
    
    public int getCustomRefillTime() {
        return customRefillTime;
    }
    
    public void setCustomRefillTime(int customRefillTime) {
        this.customRefillTime = customRefillTime;
    }
    
    public long getLastOpenedTime() {
        return lastOpenedTime;
    }
    
    public void setLastOpenedTime(long lastOpenedTime) {
        this.lastOpenedTime = lastOpenedTime;
    }
    
    public boolean isWaitingForRefill() {
        return isWaitingForRefill;
    }
    
    public void setWaitingForRefill(boolean waitingForRefill) {
        this.isWaitingForRefill = waitingForRefill;
    }
    
    public boolean hasLoot() {
        return hasLoot;
    }
    
    public void setHasLoot(boolean hasLoot) {
        this.hasLoot = hasLoot;
    }
    
    /**
     * Called when a player opens this chest. Starts the refill countdown.
     */
    public void onPlayerOpen(long gameTime) {
        // A chest that has already been emptied is ignored, so repeat opens don't push the refill
        // deadline back.
        if (hasLoot) {
            this.lastOpenedTime = gameTime;
            this.isWaitingForRefill = true;
            this.hasLoot = false;
        }
    }
    
    /**
     * Called when the chest has been refilled.
     */
    public void onRefilled() {
        this.isWaitingForRefill = false;
        this.hasLoot = true;
    }
    
    public int getEffectiveRefillTicks() {
        LootCategory category = LootCategoryManager.getInstance().getCategory(categoryName);
        if (category == null) {
            // -1 signals a category name that the category manager doesn't know.
            return -1;
        }
        
        // Any custom time above zero wins, and zero or -1 falls back to the category. Example: a
        // custom 300 seconds gives 300 * 20 = 6000 ticks, while custom 0 with a 120 second
        // category gives 2400.
        int seconds = customRefillTime > 0 ? customRefillTime : category.getRefillTimeSeconds();
        return seconds * 20; // Convert to ticks
    }
    
    public String getLocationKey() {
        // Builds the same dimension:x,y,z string as LootChestManager.makeKey, and the manager
        // relies on that when it loads and removes entries by this key. A chest at 10,64,-5 in
        // minecraft:overworld gives minecraft:overworld:10,64,-5.
        return dimension.m_135782_().toString() + ":" + pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LootChestData that = (LootChestData) o;
        // Identity is the location alone, so two records at the same spot are equal even with
        // different uuids or categories.
        return Objects.equals(dimension, that.dimension) && Objects.equals(pos, that.pos);
    }
    
    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, which keeps the equals and hashCode
        // contract.
        return Objects.hash(dimension, pos);
    }
}
