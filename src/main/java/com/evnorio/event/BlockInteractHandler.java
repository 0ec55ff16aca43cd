/*
 * Hooks three Forge block events to the crate registry kept by CrateManager, acting only when the
 * level is a ServerLevel. Placing a block while the player holds a stack whose tag has an
 * "EvnoRio" compound registers that position as a global crate with the stored category and
 * optional refill time, then syncs crate positions to the players in that dimension. Breaking a
 * block clears a crate block entity's category and drops any registered crate at that position.
 * Right-clicking a registered crate that has loot records the open; for a block entity that is not
 * a Container it also cancels the event and shows a nine-slot menu filled from the category.
 */
package com.evnorio.event;

import com.evnorio.EvnoRio;
import com.evnorio.blockentity.LootCrateBlockEntity;
import com.evnorio.config.ModConfig;
import com.evnorio.data.CrateManager;
import com.evnorio.data.LootCategory;
import com.evnorio.data.LootCategoryManager;
import com.evnorio.network.SyncCratePositionsPacket;

import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "evnorio")
public class BlockInteractHandler {
    
    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof Player player)) return;

        ItemStack heldItem = player.m_21205_();
        if (heldItem.m_41619_() || !heldItem.m_41782_()) return;

        CompoundTag tag = heldItem.m_41783_();
        // Only stacks carrying a "EvnoRio" compound turn a placement into a global crate.
        // All other placements are ignored.
        if (tag == null || !tag.m_128441_("EvnoRio")) return;

        CompoundTag lcrTag = tag.m_128469_("EvnoRio");
        String categoryName = lcrTag.m_128461_("Category");
        int refillTime = lcrTag.m_128451_("RefillTime");

        // An empty category name stops the handler before anything is registered.
        if (categoryName.isEmpty()) return;

        // An unknown category is only warned about; the crate is still registered, and
        // openVirtualLoot will later find no category and return without opening a menu.
        if (!LootCategoryManager.getInstance().categoryExists(categoryName)) {
            EvnoRio.LOGGER.warn(
                "Global crate placed with unknown category '{}', registering anyway.", categoryName);
        }

        BlockPos pos = event.getPos();
        // getOrCreate reuses existing data at this position, so placing again overwrites its
        // category.
        CrateManager.CrateData data = CrateManager.getInstance()
                .getOrCreate(level.m_46472_(), pos);
        data.setCategoryName(categoryName);
        // A refill time of zero or less keeps whatever refill time the CrateData already has.
        if (refillTime > 0) {
            data.setCustomRefillTime(refillTime);
        }
        CrateManager.getInstance().registerInListing(data);
        // The sync runs after registration so clients get the new position.
        SyncCratePositionsPacket.syncToAllInDimension(level);
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        BlockPos pos = event.getPos();
        BlockEntity be = level.m_7702_(pos);

        // The block entity's category is cleared whether or not CrateManager knows the position.
        if (be instanceof LootCrateBlockEntity crate) {
            if (!crate.getCategoryName().isEmpty()) {
                crate.setCategoryName("");
            }
        }

        if (CrateManager.getInstance().has(level.m_46472_(), pos)) {
            CrateManager.getInstance().remove(level.m_46472_(), pos);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().m_5776_()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        BlockPos pos = event.getPos();

        // Only intercept registered Global Crates
        if (!CrateManager.getInstance().has(level.m_46472_(), pos)) return;

        CrateManager.CrateData data = CrateManager.getInstance()
                .get(level.m_46472_(), pos);
        // A registered position with no category is treated as an ordinary block.
        if (data == null || data.getCategoryName().isEmpty()) return;

        BlockEntity be = level.m_7702_(pos);
        boolean isContainer = be instanceof Container;

        // Containers keep their own inventory screen: only the open is recorded and the event goes
        // on.
        if (isContainer) {
            // Handle loot trigger but let the container open normally
            if (data.hasLoot()) {
                data.onPlayerOpen(level.m_46467_());
            }
            // Do NOT cancel — let the block open its inventory
        } else {
            // Non-container block: cancel and show virtual overlay inventory
            if (data.hasLoot()) {
                // Cancelling stops the block's normal interaction; when hasLoot is false nothing
                // is cancelled or opened.
                event.setCanceled(true);
                openVirtualLoot(player, data);
                data.onPlayerOpen(level.m_46467_());
            }
        }
    }

    private static void openVirtualLoot(ServerPlayer player, CrateManager.CrateData data) {
        LootCategory category = LootCategoryManager.getInstance()
                .getCategory(data.getCategoryName());
        if (category == null) return;

        // Create a small inventory to display loot
        SimpleContainer container = new SimpleContainer(9);
        // Loot is generated fresh from the category on each call, with a new Random, not taken
        // from the crate data.
        Random random = new Random();
        List<ItemStack> loot = category.generateLoot(random,
                ModConfig.MIN_ITEMS_PER_REFILL.get(),
                ModConfig.MAX_ITEMS_PER_REFILL.get());

        for (ItemStack stack : loot) {
            // Each stack starts at a random slot and walks forward with wraparound to the first
            // empty one; e.g. starting at 7 with slots 7 and 8 full, it tries 8 and then 0. After
            // nine probes with no free slot the stack is dropped, so at most nine stacks appear
            // however many generateLoot returns.
            int slot = random.nextInt(9);
            int attempts = 0;
            while (!container.m_8020_(slot).m_41619_() && attempts < 9) {
                slot = (slot + 1) % 9;
                attempts++;
            }
            if (container.m_8020_(slot).m_41619_()) {
                container.m_6836_(slot, stack);
            }
        }

        // The final ChestMenu argument 1 is the row count, matching the nine-slot container.
        player.m_5893_(new SimpleMenuProvider(
                (id, inv, p) -> new ChestMenu(MenuType.f_39957_, id, inv, container, 1),
                Component.m_237113_("Loot Crate")));
    }
}
