/*
 * Block entity for a 27-slot chest that refills itself on a timer from a named loot category.
 * serverTick fills it once as soon as a valid category is set, then refills it each time the
 * refill interval has passed since the last fill, whether or not anyone opened it. The interval
 * comes from a per-chest override in seconds or, failing that, from the category, converted to
 * ticks at 20 per second. The chest implements Container over its item list and opens as a
 * three-row ChestMenu. It stores its items, id, category and timing in block entity NBT.
 */
package com.evnorio.blockentity;

import com.evnorio.EvnoRio;
import com.evnorio.config.ModConfig;
import com.evnorio.data.LootCategory;
import com.evnorio.data.LootCategoryManager;
import com.evnorio.init.ModBlockEntities;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class LootChestBlockEntity extends BlockEntity implements Container, MenuProvider {
    /**
     * Every Container method and the ChestMenu index into this list of 27 slots.
     */
    private NonNullList<ItemStack> items = NonNullList.m_122780_(27, ItemStack.f_41583_);
    private UUID chestUUID;
    private String categoryName = "";
    private long lastRefillTime = 0;
    /**
     * Only values above 0 override the category; -1, 0 or any negative value falls back to the
     * category's refill time.
     */
    private int customRefillTime = -1;
    /**
     * Stays true until a server tick with a valid category performs the first fill; it is saved,
     * and setCategoryName sets it again.
     */
    private boolean needsInitialFill = true;
    private final Random random = new Random();

    public LootChestBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LOOT_CHEST.get(), pos, state);
        this.chestUUID = UUID.randomUUID();
    }

    /**
     * Returns early on the client, when no category name is set, or when the manager does not know
     * the name, so a chest with a stale name stays as it is.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, LootChestBlockEntity blockEntity) {
        if (level.f_46443_) return;

        if (blockEntity.categoryName.isEmpty()) return;

        var category = LootCategoryManager.getInstance().getCategory(blockEntity.categoryName);
        if (category == null) return;

        long currentTime = level.m_46467_();
        int refillTicks = blockEntity.getEffectiveRefillTicks(category);

        // The first fill returns right after setting lastRefillTime, so the timed refill counts
        // from this fill and not from when the chest was placed.
        if (blockEntity.needsInitialFill) {
            blockEntity.refill(category);
            blockEntity.needsInitialFill = false;
            blockEntity.lastRefillTime = currentTime;
            blockEntity.m_6596_();
            return;
        }

        // With a 600-tick interval and a last refill at 1000, the first tick with game time 1600
        // or later refills and moves lastRefillTime to that time.
        if (currentTime - blockEntity.lastRefillTime >= refillTicks) {
            blockEntity.refill(category);
            blockEntity.lastRefillTime = currentTime;
            blockEntity.m_6596_();

            if (ModConfig.BROADCAST_REFILL.get()) {
                EvnoRio.LOGGER.info("Loot chest at {} refilled with category '{}'",
                        pos, blockEntity.categoryName);
            }
        }
    }

    private int getEffectiveRefillTicks(LootCategory category) {
        // A custom time of 30 gives 30 * 20 = 600 ticks; with -1 and a category time of 60 it
        // gives 1200 ticks.
        int seconds = customRefillTime > 0 ? customRefillTime : category.getRefillTimeSeconds();
        return seconds * 20;
    }

    public void refill(LootCategory category) {
        // Old contents are cleared before new loot is placed, so a refill replaces everything;
        // nothing is kept from the last fill.
        this.items.clear();
        var loot = category.generateLoot(random,
                ModConfig.MIN_ITEMS_PER_REFILL.get(),
                ModConfig.MAX_ITEMS_PER_REFILL.get());

        for (ItemStack stack : loot) {
            // Start at a random slot and probe forward for a free one
            int slot = random.nextInt(27);
            int attempts = 0;
            // The probe takes at most 27 steps and wraps from slot 26 to 0. If no slot passes the
            // check, the final test fails and that stack is dropped from the refill.
            while (!this.items.get(slot).m_41619_() && attempts < 27) {
                slot = (slot + 1) % 27;
                attempts++;
            }
            if (this.items.get(slot).m_41619_()) {
                this.items.set(slot, stack);
            }
        }

        this.m_6596_();
    }

    public void dropContents(Level level, BlockPos pos) {
        Containers.m_19002_(level, pos, this);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Items are written first, then the fields; the keys must match those read in m_142466_.
        ContainerHelper.m_18973_(tag, this.items);
        tag.m_128362_("ChestUUID", this.chestUUID);
        tag.m_128359_("Category", this.categoryName);
        tag.m_128356_("LastRefill", this.lastRefillTime);
        tag.m_128405_("CustomRefillTime", this.customRefillTime);
        tag.m_128379_("NeedsInitialFill", this.needsInitialFill);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A new empty list is made before reading, so slots absent from the tag end up empty
        // instead of keeping earlier stacks.
        this.items = NonNullList.m_122780_(27, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, this.items);
        // A tag without ChestUUID gets a new random id, so the id changes on each load until it
        // has been saved once.
        if (tag.m_128403_("ChestUUID")) {
            this.chestUUID = tag.m_128342_("ChestUUID");
        } else {
            this.chestUUID = UUID.randomUUID();
        }
        this.categoryName = tag.m_128461_("Category");
        this.lastRefillTime = tag.m_128454_("LastRefill");
        this.customRefillTime = tag.m_128451_("CustomRefillTime");
        this.needsInitialFill = tag.m_128471_("NeedsInitialFill");
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag carries the full saved data, items included, so the client copy gets
        // contents, category and timers.
        CompoundTag tag = super.m_5995_();
        this.m_183515_(tag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public int m_6643_() {
        return 27;
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : this.items) {
            if (!stack.m_41619_()) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return this.items.get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        // m_6596_ runs only when the returned stack fails m_41619_.
        ItemStack result = ContainerHelper.m_18969_(this.items, slot, amount);
        if (!result.m_41619_()) {
            this.m_6596_();
        }
        return result;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        // Unlike m_7407_, this path does not call m_6596_.
        return ContainerHelper.m_18966_(this.items, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        this.items.set(slot, stack);
        // The stack is stored first and then its count is clamped to m_6893_; it is the same
        // object, so the clamp changes the stored stack.
        if (stack.m_41613_() > this.m_6893_()) {
            stack.m_41764_(this.m_6893_());
        }
        this.m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        // A player is rejected when the block entity at this position is another instance.
        // Otherwise m_20275_ to the block centre, +0.5 on each axis, must be at most 64.0.
        if (this.f_58857_.m_7702_(this.f_58858_) != this) {
            return false;
        }
        return player.m_20275_(this.f_58858_.m_123341_() + 0.5,
                this.f_58858_.m_123342_() + 0.5,
                this.f_58858_.m_123343_() + 0.5) <= 64.0;
    }

    @Override
    public void m_6211_() {
        // Clears the slots without calling m_6596_.
        this.items.clear();
    }

    @Override
    public Component m_5446_() {
        if (this.categoryName.isEmpty()) {
            return Component.m_237113_("Loot Chest (No Category)");
        }
        return Component.m_237113_("Loot Chest [" + this.categoryName + "]");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        // Three rows of nine slots match the 27 entries in items.
        return new ChestMenu(MenuType.f_39959_, containerId, inventory, this, 3);
    }

    public UUID getChestUUID() {
        return chestUUID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
        // Resetting the flag makes the next server tick fill the chest at once with the new
        // category, whatever the old timer was.
        this.needsInitialFill = true;
        this.m_6596_();
        // The m_7260_ call with flag 3 is made only when a level is present and m_5776_ is false.
        if (this.f_58857_ != null && !this.f_58857_.m_5776_()) {
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    public int getCustomRefillTime() {
        return customRefillTime;
    }

    public void setCustomRefillTime(int seconds) {
        this.customRefillTime = seconds;
        this.m_6596_();
    }

    public long getLastRefillTime() {
        return lastRefillTime;
    }

    /**
     * Gives -1 when no usable category is set, otherwise the ticks left, never below 0; with 600
     * ticks and 450 elapsed it gives 150.
     */
    public long getTimeUntilNextRefill(Level level) {
        if (categoryName.isEmpty()) return -1;
        var category = LootCategoryManager.getInstance().getCategory(categoryName);
        if (category == null) return -1;

        int refillTicks = getEffectiveRefillTicks(category);
        long elapsed = level.m_46467_() - lastRefillTime;
        return Math.max(0, refillTicks - elapsed);
    }
}
