/*
 * Sends the full contents of one loot category to a client: its name, refill seconds and, for each
 * entry, the item id, count, chance and optional tag. sendToPlayer copies the category's entries
 * into EntryData records on the server. encode and decode use a count prefix for the entries and a
 * presence flag for each tag. handle passes the result to an open CategoryEditorScreen and drops
 * it if another screen is showing.
 */
package com.evnorio.network;

import com.evnorio.client.screen.CategoryEditorScreen;
import com.evnorio.data.LootCategory;
import com.evnorio.data.LootEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet to sync category data to client for editor screen.
 */
public class SyncCategoryEditorPacket {
    
    /**
     * Data class for a loot entry to send to client.
     */
    public record EntryData(
        ResourceLocation itemId,
        int count,
        float chance,
        CompoundTag nbt
    ) {}
    
    private final String categoryName;
    private final int refillTime;
    /**
     * Kept in the order category.getEntries() returns them.
     */
    private final List<EntryData> entries;
    
    public SyncCategoryEditorPacket(String categoryName, int refillTime, List<EntryData> entries) {
        this.categoryName = categoryName;
        this.refillTime = refillTime;
        this.entries = entries;
    }
    
    public static void encode(SyncCategoryEditorPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.categoryName);
        buf.writeInt(packet.refillTime);
        // The count prefix tells decode how many entries to read.
        buf.writeInt(packet.entries.size());
        
        for (EntryData entry : packet.entries) {
            buf.m_130085_(entry.itemId);
            buf.writeInt(entry.count);
            buf.writeFloat(entry.chance);
            // The flag lets a null tag round-trip: decode reads a tag only when this boolean is
            // true.
            buf.writeBoolean(entry.nbt != null);
            if (entry.nbt != null) {
                buf.m_130079_(entry.nbt);
            }
        }
    }
    
    public static SyncCategoryEditorPacket decode(FriendlyByteBuf buf) {
        String categoryName = buf.m_130277_();
        int refillTime = buf.readInt();
        int size = buf.readInt();
        List<EntryData> entries = new ArrayList<>();
        
        for (int i = 0; i < size; i++) {
            ResourceLocation itemId = buf.m_130281_();
            int count = buf.readInt();
            float chance = buf.readFloat();
            // With the flag false the entry keeps a null tag, as it had when sent.
            CompoundTag nbt = buf.readBoolean() ? buf.m_130260_() : null;
            
            entries.add(new EntryData(itemId, count, chance, nbt));
        }
        
        return new SyncCategoryEditorPacket(categoryName, refillTime, entries);
    }
    
    public static void handle(SyncCategoryEditorPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            Screen currentScreen = mc.f_91080_;
            
            // Data that arrives after the player has left the editor screen is dropped.
            if (currentScreen instanceof CategoryEditorScreen screen) {
                screen.updateEntries(packet.categoryName, packet.refillTime, packet.entries);
            }
        });
        ctx.get().setPacketHandled(true);
    }
    
    /**
     * Send category data to a specific player.
     */
    public static void sendToPlayer(ServerPlayer player, String categoryName, LootCategory category) {
        // Copies each entry's fields into a new list, so the packet holds EntryData records, not
        // the category's entries.
        List<EntryData> entryDataList = new ArrayList<>();
        
        for (LootEntry entry : category.getEntries()) {
            entryDataList.add(new EntryData(
                entry.getItemId(),
                entry.getCount(),
                entry.getChance(),
                entry.getNbt()
            ));
        }
        
        // Refill time is sent in seconds, as getRefillTimeSeconds returns it.
        SyncCategoryEditorPacket packet = new SyncCategoryEditorPacket(
            categoryName,
            category.getRefillTimeSeconds(),
            entryDataList
        );
        
        ModNetworking.sendToPlayer(packet, player);
    }
}
