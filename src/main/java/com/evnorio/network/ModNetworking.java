/*
 * Creates one Forge SimpleChannel for the mod and registers six message types on it, each with its
 * encoder, decoder, handler and the single direction it may travel. register() must run
 * identically on both sides, because message ids come from registration order. The two send
 * helpers wrap the channel for server-to-one-player and client-to-server traffic.
 */
package com.evnorio.network;

import com.evnorio.EvnoRio;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The mod's one channel. Client and server must agree on PROTOCOL_VERSION exactly.
 */
public class ModNetworking {
    /**
     * Both acceptors below compare with equals, so any other string on the far side is refused,
     * even a similar one.
     */
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(EvnoRio.MODID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);

    public static void register() {
        // id++ gives 0 to CategoryEditorActionPacket up to 5 for SyncLootChestsPacket. Inserting
        // or reordering a registration shifts every later id.
        int id = 0;
        // The two action packets are registered for PLAY_TO_SERVER only; the four sync packets
        // below are registered for PLAY_TO_CLIENT.
        CHANNEL.registerMessage(id++, CategoryEditorActionPacket.class, CategoryEditorActionPacket::encode,
                CategoryEditorActionPacket::decode, CategoryEditorActionPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, GlobalCrateActionPacket.class, GlobalCrateActionPacket::encode,
                GlobalCrateActionPacket::decode, GlobalCrateActionPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, SyncCategoryEditorPacket.class, SyncCategoryEditorPacket::encode,
                SyncCategoryEditorPacket::decode, SyncCategoryEditorPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SyncCratePositionsPacket.class, SyncCratePositionsPacket::encode,
                SyncCratePositionsPacket::decode, SyncCratePositionsPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SyncGlobalCratePacket.class, SyncGlobalCratePacket::encode,
                SyncGlobalCratePacket::decode, SyncGlobalCratePacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SyncLootChestsPacket.class, SyncLootChestsPacket::encode,
                SyncLootChestsPacket::decode, SyncLootChestsPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        // PacketDistributor.PLAYER targets the single player returned by the supplier.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    public static <MSG> void sendToServer(MSG message) {
        CHANNEL.sendToServer(message);
    }
}
