/*
 * Carries one category edit from client to server: adding an item stack with a chance, removing an
 * entry, changing one entry's chance or count, or setting the category's refill time. Every action
 * shares one set of fields. encode writes the action and category name, then only that action's
 * fields, and decode reads them back in the same order through the matching constructor or
 * factory. On the server, handle checks the sender, the open menu and the category, clamps the
 * value, applies it, then saves and sends the refreshed category back with
 * SyncCategoryEditorPacket.
 */
package com.evnorio.network;

import com.evnorio.data.LootCategory;
import com.evnorio.data.LootCategoryManager;
import com.evnorio.data.LootEntry;
import com.evnorio.menu.CategoryEditorMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet to modify category in editor mode (ADD/REMOVE items, chance, count, refill time).
 */
public class CategoryEditorActionPacket {
    
    public enum Action {
        ADD_ITEM,
        REMOVE_ITEM,
        SET_CHANCE,
        SET_COUNT,
        SET_REFILL_TIME
    }
    
    private final Action action;
    private final String categoryName;
    /**
     * Only ADD_ITEM carries a real stack; every other action holds f_41583_ and never writes it.
     */
    private final ItemStack itemStack;
    /**
     * Entry position for REMOVE_ITEM, SET_CHANCE and SET_COUNT, zero for the rest; handle passes
     * it straight to the category.
     */
    private final int index;
    /**
     * Chance percent for ADD_ITEM and SET_CHANCE; zero for the other actions.
     */
    private final float floatValue;
    /**
     * New count for SET_COUNT or seconds for SET_REFILL_TIME; zero for the other actions.
     */
    private final int intValue;
    
    /**
     * Create ADD_ITEM packet.
     */
    public CategoryEditorActionPacket(String categoryName, ItemStack itemStack, float chancePercent) {
        this.action = Action.ADD_ITEM;
        this.categoryName = categoryName;
        this.itemStack = itemStack;
        this.index = 0;
        // Stored as sent; handle clamps SET_CHANCE values but passes this ADD_ITEM chance to
        // LootEntry.fromItemStack unchanged.
        this.floatValue = chancePercent;
        this.intValue = 0;
    }
    
    /**
     * Create REMOVE_ITEM packet.
     */
    public CategoryEditorActionPacket(String categoryName, int entryIndex) {
        this.action = Action.REMOVE_ITEM;
        this.categoryName = categoryName;
        this.itemStack = ItemStack.f_41583_;
        this.index = entryIndex;
        this.floatValue = 0;
        this.intValue = 0;
    }
    
    /**
     * Create SET_CHANCE packet.
     */
    public static CategoryEditorActionPacket setChance(String categoryName, int entryIndex, float newChance) {
        return new CategoryEditorActionPacket(Action.SET_CHANCE, categoryName, ItemStack.f_41583_, entryIndex, newChance, 0);
    }
    
    /**
     * Create SET_COUNT packet.
     */
    public static CategoryEditorActionPacket setCount(String categoryName, int entryIndex, int newCount) {
        return new CategoryEditorActionPacket(Action.SET_COUNT, categoryName, ItemStack.f_41583_, entryIndex, 0, newCount);
    }
    
    /**
     * Create SET_REFILL_TIME packet.
     */
    public static CategoryEditorActionPacket setRefillTime(String categoryName, int seconds) {
        // Refill time belongs to the whole category, so index stays zero and is not written by
        // encode.
        return new CategoryEditorActionPacket(Action.SET_REFILL_TIME, categoryName, ItemStack.f_41583_, 0, 0, seconds);
    }
    
    /**
     * Shared by the three factories so each field is set explicitly for its action.
     */
    private CategoryEditorActionPacket(Action action, String categoryName, ItemStack itemStack, int index, float floatValue, int intValue) {
        this.action = action;
        this.categoryName = categoryName;
        this.itemStack = itemStack;
        this.index = index;
        this.floatValue = floatValue;
        this.intValue = intValue;
    }
    
    public static void encode(CategoryEditorActionPacket packet, FriendlyByteBuf buf) {
        // The action goes first because decode needs it to know which fields follow.
        buf.m_130068_(packet.action);
        buf.m_130070_(packet.categoryName);
        
        // Fields an action does not use are left out, so each case here must list the same fields
        // in the same order as decode; e.g. SET_COUNT writes index, then count, as two ints.
        switch (packet.action) {
            case ADD_ITEM -> {
                buf.m_130055_(packet.itemStack);
                buf.writeFloat(packet.floatValue);
            }
            case REMOVE_ITEM -> buf.writeInt(packet.index);
            case SET_CHANCE -> {
                buf.writeInt(packet.index);
                buf.writeFloat(packet.floatValue);
            }
            case SET_COUNT -> {
                buf.writeInt(packet.index);
                buf.writeInt(packet.intValue);
            }
            case SET_REFILL_TIME -> buf.writeInt(packet.intValue);
        }
    }
    
    public static CategoryEditorActionPacket decode(FriendlyByteBuf buf) {
        Action action = buf.m_130066_(Action.class);
        String categoryName = buf.m_130277_();
        
        // Java evaluates arguments left to right, so each case reads the buffer in the order
        // encode wrote it.
        return switch (action) {
            case ADD_ITEM -> new CategoryEditorActionPacket(
                    categoryName,
                    buf.m_130267_(),
                    buf.readFloat()
                );
            case REMOVE_ITEM -> new CategoryEditorActionPacket(
                    categoryName,
                    buf.readInt()
                );
            case SET_CHANCE -> setChance(
                    categoryName,
                    buf.readInt(),
                    buf.readFloat()
                );
            case SET_COUNT -> setCount(
                    categoryName,
                    buf.readInt(),
                    buf.readInt()
                );
            case SET_REFILL_TIME -> setRefillTime(
                    categoryName,
                    buf.readInt()
                );
        };
    }
    
    public static void handle(CategoryEditorActionPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The body runs later on the main game thread, after this method has already returned.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Packets from senders that fail the m_20310_(2) check are dropped without a reply.
            if (player == null || !player.m_20310_(2)) {
                return;
            }
            
            AbstractContainerMenu menu = player.f_36096_;
            if (!(menu instanceof CategoryEditorMenu editorMenu)) {
                return;
            }
            
            // The sender must have the editor open for exactly this category, so a packet cannot
            // edit a category other than the one the menu was opened for.
            if (!editorMenu.getCategoryName().equals(packet.categoryName)) {
                return;
            }
            
            // An unknown name ends the work before anything is changed, saved or synced.
            LootCategory category = LootCategoryManager.getInstance().getCategory(packet.categoryName);
            if (category == null) {
                return;
            }
            
            switch (packet.action) {
                case ADD_ITEM -> {
                    if (!packet.itemStack.m_41619_()) {
                        LootEntry entry = LootEntry.fromItemStack(packet.itemStack, packet.floatValue);
                        category.addEntry(entry);
                    }
                }
                case REMOVE_ITEM -> category.removeEntry(packet.index);
                case SET_CHANCE -> {
                    // Clamps to the range 0.01 to 100; e.g. 150 becomes 100 and 0 becomes 0.01.
                    float newChance = Math.max(0.01f, Math.min(100.0f, packet.floatValue));
                    category.setEntryChance(packet.index, newChance);
                }
                case SET_COUNT -> {
                    // Counts stay between 1 and 64, so -5 becomes 1 and 100 becomes 64.
                    int newCount = Math.max(1, Math.min(64, packet.intValue));
                    category.setEntryCount(packet.index, newCount);
                }
                case SET_REFILL_TIME -> {
                    // Refill time stays between 10 and 86400 seconds; e.g. 5 becomes 10.
                    int newTime = Math.max(10, Math.min(86400, packet.intValue));
                    category.setRefillTimeSeconds(newTime);
                }
            }
            
            // Save and sync
            LootCategoryManager.getInstance().save(player.f_8924_);
            // Every action that reaches the switch is saved and resent, including an ADD_ITEM
            // whose stack was m_41619_ and added nothing.
            SyncCategoryEditorPacket.sendToPlayer(player, packet.categoryName, category);
        });
        
        ctx.get().setPacketHandled(true);
    }
}
