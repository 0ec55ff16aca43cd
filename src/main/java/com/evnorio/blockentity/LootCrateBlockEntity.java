/*
 * Block entity for a 9-slot crate that fills from a loot category and refills only after being
 * opened. Three flags form its state: with no loot and no wait, the next tick fills it; opening a
 * full crate arms a flag; the next tick starts a countdown; when the countdown passes, it refills.
 * A static set records each crate's dimension, position and category. Instances add to it on load
 * or when given a category, remove themselves when removed or cleared, and outside code can add or
 * remove entries directly. The inventory is an ItemStackHandler exposed as Forge's item handler
 * capability and saved in NBT.
 */
package com.evnorio.blockentity;

import com.evnorio.data.LootCategory;
import com.evnorio.data.LootCategoryManager;
import com.evnorio.init.ModBlockEntities;
import com.evnorio.menu.LootCrateMenu;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LootCrateBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Sets the handler size, the refill probe range and the drop loop bound.
     */
    public static final int SLOT_COUNT = 9;
    
    // A crate is identified by dimension and position only; the category is not part of equality
    public record CrateInfo(ResourceKey<Level> dimension, BlockPos pos, String category) {
        /**
         * equals and hashCode both use only dimension and pos, so they stay consistent for the
         * set.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CrateInfo other)) return false;
            return Objects.equals(dimension, other.dimension) && Objects.equals(pos, other.pos);
        }
        
        @Override
        public int hashCode() {
            return Objects.hash(dimension, pos);
        }
    }
    
    /**
     * Shared by every crate in every level and safe for concurrent access; EvnoRio empties it when
     * a server starts.
     */
    private static final Set<CrateInfo> REGISTERED_CRATES = ConcurrentHashMap.newKeySet();
    
    public static Collection<CrateInfo> getAllRegisteredCrates() {
        // A read-only view, not a copy, so later changes to the set show through it.
        return Collections.unmodifiableCollection(REGISTERED_CRATES);
    }
    
    public static void clearRegistry() {
        REGISTERED_CRATES.clear();
    }
    
    public static void registerExternalCrate(ResourceKey<Level> dimension, BlockPos pos, String category) {
        // Removal comes first because Set.add keeps an equal element already present, which would
        // keep the old category.
        REGISTERED_CRATES.removeIf(c -> c.dimension().equals(dimension) && c.pos().equals(pos));
        REGISTERED_CRATES.add(new CrateInfo(dimension, pos.m_7949_(), category));
    }
    
    public static void unregisterExternalCrate(ResourceKey<Level> dimension, BlockPos pos) {
        REGISTERED_CRATES.removeIf(c -> c.dimension().equals(dimension) && c.pos().equals(pos));
    }
    
    /**
     * Registers only on a server-side level and only with a non-empty category.
     */
    private void registerCrate() {
        if (this.f_58857_ != null && !this.f_58857_.m_5776_() && !this.categoryName.isEmpty()) {
            REGISTERED_CRATES.removeIf(c -> c.dimension().equals(this.f_58857_.m_46472_()) && c.pos().equals(this.f_58858_));
            REGISTERED_CRATES.add(new CrateInfo(this.f_58857_.m_46472_(), this.f_58858_.m_7949_(), this.categoryName));
        }
    }
    
    private void unregisterCrate() {
        if (this.f_58857_ != null && !this.f_58857_.m_5776_()) {
            REGISTERED_CRATES.removeIf(c -> c.dimension().equals(this.f_58857_.m_46472_()) && c.pos().equals(this.f_58858_));
        }
    }
    
    /**
     * Calls m_6596_ on each slot change, so edits made through the handler reach the same path as
     * the crate's own state changes.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(SLOT_COUNT) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }
    };
    
    /**
     * Hands out the same handler each time until invalidateCaps invalidates it.
     */
    private final LazyOptional<IItemHandler> inventoryCapability = LazyOptional.of(() -> inventory);
    
    private String categoryName = "";
    private int customRefillTime = -1;
    /**
     * Game time at which the refill countdown started.
     */
    private long lastOpenedTime = 0;
    private boolean isWaitingForRefill = false;
    private boolean hasLoot = false;
    /**
     * Set when the crate is opened and consumed by the next tick; it is not saved.
     */
    private boolean hasBeenOpened = false;

    public LootCrateBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LOOT_CRATE.get(), pos, state);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("block.evnorio.loot_crate");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInventory, Player player) {
        // Only a full crate, outside a countdown and on the server, arms the flag, so opening it
        // during a countdown does not restart the timer.
        if (!this.f_58857_.m_5776_() && this.hasLoot && !this.isWaitingForRefill) {
            this.hasBeenOpened = true;
        }
        return new LootCrateMenu(containerId, playerInventory, this);
    }

    public void tick() {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return;
        }

        if (this.categoryName.isEmpty()) return;

        LootCategory category = LootCategoryManager.getInstance().getCategory(this.categoryName);
        if (category == null) return;

        long currentTime = this.f_58857_.m_46467_();

        // This branch covers a new crate, a crate whose category was just changed, and loaded data
        // with neither flag set.
        if (!this.hasLoot && !this.isWaitingForRefill) {
            refillLoot(category);
            return;
        }

        // Opening a full crate starts the refill countdown
        if (this.hasBeenOpened && this.hasLoot) {
            // The countdown starts at the tick after the opening. Clearing both flags means a
            // second opening cannot restart it before the refill.
            this.lastOpenedTime = currentTime;
            this.isWaitingForRefill = true;
            this.hasLoot = false;
            this.hasBeenOpened = false;
            this.m_6596_();
        }

        if (this.isWaitingForRefill) {
            int refillTicks = getEffectiveRefillTicks();
            // The refillTicks > 0 test means an unknown category (-1) or a non-positive time never
            // refills. With 600 ticks and an opening at 1000, the refill comes at the first tick
            // at or after 1600.
            if (refillTicks > 0 && currentTime - this.lastOpenedTime >= refillTicks) {
                refillLoot(category);
            }
        }
    }

    private void refillLoot(LootCategory category) {
        for (int i = 0; i < SLOT_COUNT; i++) {
            inventory.setStackInSlot(i, ItemStack.f_41583_);
        }
        // A new Random is made for each refill.
        Random random = new Random();
        // The crate always passes fixed bounds of 3 and 6, unlike the loot chest, which reads its
        // bounds from config.
        var loot = category.generateLoot(random, 3, 6);
        for (ItemStack stack : loot) {
            // Start at a random slot and probe forward for a free one
            int slot = random.nextInt(SLOT_COUNT);
            int attempts = 0;
            // If all nine slots fail the check, the stack is dropped from this refill.
            while (!inventory.getStackInSlot(slot).m_41619_() && attempts < SLOT_COUNT) {
                slot = (slot + 1) % SLOT_COUNT;
                attempts++;
            }
            if (inventory.getStackInSlot(slot).m_41619_()) {
                inventory.setStackInSlot(slot, stack);
            }
        }
        // Setting these flags ends any countdown, so the next opening starts a new one.
        this.hasLoot = true;
        this.isWaitingForRefill = false;
        this.hasBeenOpened = false;
        this.m_6596_();
    }

    private int getEffectiveRefillTicks() {
        // Looks the category up again on each call and gives -1 when it is unknown.
        LootCategory category = LootCategoryManager.getInstance().getCategory(this.categoryName);
        if (category == null) return -1;
        int seconds = customRefillTime > 0 ? customRefillTime : category.getRefillTimeSeconds();
        return seconds * 20;
    }

    public void dropContents(Level level, BlockPos pos) {
        for (int i = 0; i < SLOT_COUNT; i++) {
            ItemStack stack = inventory.getStackInSlot(i);
            if (!stack.m_41619_()) {
                // Each non-empty stack is spawned at the block's integer coordinates; the handler
                // itself is not cleared here.
                Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), stack);
            }
        }
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        // Resetting the flags makes the next tick refill with the new category. Until then, items
        // from the old category stay in the slots.
        this.hasLoot = false;
        this.isWaitingForRefill = false;
        this.hasBeenOpened = false;
        this.m_6596_();
        if (this.f_58857_ != null && !this.f_58857_.m_5776_()) {
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
            // An empty name removes the crate from the registry; any other name replaces its
            // entry.
            if (categoryName.isEmpty()) {
                unregisterCrate();
            } else {
                registerCrate();
            }
        }
    }

    public int getCustomRefillTime() {
        return customRefillTime;
    }

    public void setCustomRefillTime(int customRefillTime) {
        this.customRefillTime = customRefillTime;
        this.m_6596_();
    }

    public boolean hasLoot() {
        return hasLoot;
    }

    public boolean isWaitingForRefill() {
        return isWaitingForRefill;
    }

    public long getLastOpenedTime() {
        return lastOpenedTime;
    }

    public long getRemainingTicks() {
        // Gives 0 when not counting down. With 1200 ticks, an opening at 5000 and a current time
        // of 5300, it gives 900; an unknown category gives -1, which also comes out as 0.
        if (!isWaitingForRefill || this.f_58857_ == null) return 0;
        int refillTicks = getEffectiveRefillTicks();
        long elapsed = this.f_58857_.m_46467_() - lastOpenedTime;
        return Math.max(0, refillTicks - elapsed);
    }

    public void forceRefill() {
        // Does nothing for an empty or unknown category. Otherwise it refills at once whatever the
        // state, which ends any countdown.
        if (this.categoryName.isEmpty()) return;
        LootCategory category = LootCategoryManager.getInstance().getCategory(this.categoryName);
        if (category != null) {
            refillLoot(category);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Re-registers from the category loaded from NBT.
        if (this.f_58857_ != null && !this.f_58857_.m_5776_() && !this.categoryName.isEmpty()) {
            registerCrate();
        }
    }
    
    @Override
    public void m_7651_() {
        super.m_7651_();
        // After the superclass call, the crate also leaves the registry.
        unregisterCrate();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // hasBeenOpened is not written, so it is false after a load, and an opening not yet
        // handled by a tick is forgotten.
        tag.m_128365_("Inventory", inventory.serializeNBT());
        tag.m_128359_("Category", categoryName);
        tag.m_128405_("CustomRefillTime", customRefillTime);
        tag.m_128356_("LastOpenedTime", lastOpenedTime);
        tag.m_128379_("IsWaitingForRefill", isWaitingForRefill);
        tag.m_128379_("HasLoot", hasLoot);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Reads the Inventory sub-tag into the existing handler, so the capability keeps the same
        // handler object.
        inventory.deserializeNBT(tag.m_128469_("Inventory"));
        categoryName = tag.m_128461_("Category");
        customRefillTime = tag.m_128451_("CustomRefillTime");
        lastOpenedTime = tag.m_128454_("LastOpenedTime");
        isWaitingForRefill = tag.m_128471_("IsWaitingForRefill");
        hasLoot = tag.m_128471_("HasLoot");
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag holds the full saved data, inventory included.
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The same handler is returned for every side, including a null side.
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return inventoryCapability.cast();
        }
        return super.getCapability(cap, side);
    }
    
    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating the LazyOptional tells holders of the capability to stop using this
        // handler.
        inventoryCapability.invalidate();
    }
}
