/*
 * Carries a dimension id and a set of chest positions to the client, where handle passes them to
 * ClientLootChestData.setLootChests. Both constructors store the dimension as a ResourceLocation,
 * so only that id goes over the wire.
 */
package com.evnorio.network;

import com.evnorio.client.ClientLootChestData;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

public class SyncLootChestsPacket {
    
    private final Set<BlockPos> positions;
    private final ResourceLocation dimension;
    
    public SyncLootChestsPacket(Set<BlockPos> positions, ResourceKey<Level> dimension) {
        this.positions = positions;
        this.dimension = dimension.m_135782_();
    }
    
    public SyncLootChestsPacket(Set<BlockPos> positions, ResourceLocation dimension) {
        this.positions = positions;
        this.dimension = dimension;
    }
    
    /**
     * The wire order is the dimension, an int count, then each position; decode reads them back in
     * the same order.
     */
    public static void encode(SyncLootChestsPacket packet, FriendlyByteBuf buf) {
        buf.m_130085_(packet.dimension);
        buf.writeInt(packet.positions.size());
        for (BlockPos pos : packet.positions) {
            buf.m_130064_(pos);
        }
    }
    
    public static SyncLootChestsPacket decode(FriendlyByteBuf buf) {
        ResourceLocation dimension = buf.m_130281_();
        // A count of zero or less gives an empty set, because the loop never runs.
        int size = buf.readInt();
        Set<BlockPos> positions = new HashSet<>();
        for (int i = 0; i < size; i++) {
            positions.add(buf.m_130135_());
        }
        return new SyncLootChestsPacket(positions, dimension);
    }
    
    public static void handle(SyncLootChestsPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork runs the update on the main game thread instead of the network thread.
        ctx.get().enqueueWork(() -> {
            ClientLootChestData.setLootChests(packet.dimension, packet.positions);
        });
        ctx.get().setPacketHandled(true);
    }
}
