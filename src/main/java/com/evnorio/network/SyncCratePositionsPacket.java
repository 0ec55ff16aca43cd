/*
 * Sends a player the state of each crate in one dimension that has a category: position, whether
 * it holds loot, whether it waits for refill and the game time the refill is due, plus two display
 * strings from the config. create builds the list for one level from the CrateManager singleton.
 * sendToPlayer targets one player, and syncToAllInDimension builds one packet and reuses it for
 * every player in a level. On the client, handle turns the list into a map keyed by position and
 * hands it, with the strings, to ClientCrateTracker.update.
 */
package com.evnorio.network;

import com.evnorio.client.ClientCrateTracker;
import com.evnorio.config.ModConfig;
import com.evnorio.data.CrateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Packet to sync crate states (position, loot status, refill time) to client.
 */
public class SyncCratePositionsPacket {
    
    private final List<CrateEntry> entries;
    private final String searchText;
    private final String cooldownText;
    
    /**
     * Wire form of one crate; refillAtGameTime is 0 unless the crate is waiting for refill.
     */
    private record CrateEntry(BlockPos pos, boolean hasLoot, boolean isWaitingForRefill, long refillAtGameTime) {
    }
    
    private SyncCratePositionsPacket(List<CrateEntry> entries, String searchText, String cooldownText) {
        this.entries = entries;
        this.searchText = searchText;
        this.cooldownText = cooldownText;
    }
    
    public static void encode(SyncCratePositionsPacket msg, FriendlyByteBuf buf) {
        // The two strings come before the entry count, and decode reads them in the same order.
        buf.m_130070_(msg.searchText);
        buf.m_130070_(msg.cooldownText);
        buf.writeInt(msg.entries.size());
        for (CrateEntry entry : msg.entries) {
            buf.m_130064_(entry.pos);
            buf.writeBoolean(entry.hasLoot);
            buf.writeBoolean(entry.isWaitingForRefill);
            buf.writeLong(entry.refillAtGameTime);
        }
    }
    
    public static SyncCratePositionsPacket decode(FriendlyByteBuf buf) {
        String searchText = buf.m_130277_();
        String cooldownText = buf.m_130277_();
        int size = buf.readInt();
        List<CrateEntry> entries = new ArrayList<>();
        
        for (int i = 0; i < size; i++) {
            BlockPos pos = buf.m_130135_();
            boolean hasLoot = buf.readBoolean();
            boolean isWaitingForRefill = buf.readBoolean();
            long refillAtGameTime = buf.readLong();
            entries.add(new CrateEntry(pos, hasLoot, isWaitingForRefill, refillAtGameTime));
        }
        
        return new SyncCratePositionsPacket(entries, searchText, cooldownText);
    }
    
    public static void handle(SyncCratePositionsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Keyed by position, so if two entries share a position the later one wins.
            Map<BlockPos, ClientCrateTracker.CrateState> states = new HashMap<>();
            for (CrateEntry entry : msg.entries) {
                states.put(entry.pos, new ClientCrateTracker.CrateState(
                    entry.hasLoot, entry.isWaitingForRefill, entry.refillAtGameTime));
            }
            ClientCrateTracker.update(states, msg.searchText, msg.cooldownText);
        });
        ctx.get().setPacketHandled(true);
    }
    
    /**
     * Create packet for all crates in the given level.
     */
    public static SyncCratePositionsPacket create(ServerLevel level) {
        List<CrateEntry> entries = new ArrayList<>();
        
        for (CrateManager.CrateData crate : CrateManager.getInstance().getAll()) {
            // Only include crates in the same dimension
            if (!crate.getDimension().equals(level.m_46472_())) {
                continue;
            }
            
            // Skip crates with no category
            if (crate.getCategoryName().isEmpty()) {
                continue;
            }
            
            long refillAtGameTime = 0;
            if (crate.isWaitingForRefill()) {
                // The due time is the last open time plus the effective refill ticks; e.g. opened
                // at game time 12000 with 6000 refill ticks gives 18000.
                refillAtGameTime = crate.getLastOpenedTime() + crate.getEffectiveRefillTicks();
            }
            
            entries.add(new CrateEntry(crate.getPos(), crate.hasLoot(), crate.isWaitingForRefill(), refillAtGameTime));
        }
        
        // Config strings are read each time a packet is built, so later config changes reach
        // clients on the next sync.
        return new SyncCratePositionsPacket(entries, ModConfig.SEARCH_TEXT.get(), ModConfig.COOLDOWN_TEXT.get());
    }
    
    /**
     * Send to a single player.
     */
    public static void sendToPlayer(ServerPlayer player) {
        // Built from the level that m_284548_ returns for this player, so only crates in that
        // level are sent.
        SyncCratePositionsPacket packet = create(player.m_284548_());
        ModNetworking.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            packet
        );
    }
    
    /**
     * Send to all players in a dimension.
     */
    public static void syncToAllInDimension(ServerLevel level) {
        // Built once and sent to each player in level.m_6907_().
        SyncCratePositionsPacket packet = create(level);
        for (ServerPlayer player : level.m_6907_()) {
            ModNetworking.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                packet
            );
        }
    }
}
