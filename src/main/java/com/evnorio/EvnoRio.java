/*
 * Entry point that wires the mod's registries, config, networking and Forge event handlers, and
 * drives the server-side data managers. The constructor attaches the deferred registers and
 * config, then subscribes this instance to the Forge bus. On server start it keeps the server in a
 * static field, empties the crate registry and loads four managers. On stop it saves the same four
 * managers and clears the field. While a server is running, each END-phase tick runs the crate and
 * loot chest managers' tickAll and sends crate positions every 20 ticks. Joining players and
 * players who change dimension get the positions at once.
 */
package com.evnorio;

import com.evnorio.blockentity.LootCrateBlockEntity;
import com.evnorio.command.LootChestCommands;
import com.evnorio.data.CrateManager;
import com.evnorio.data.GlobalCrateManager;
import com.evnorio.data.LootCategoryManager;
import com.evnorio.data.LootChestManager;
import com.evnorio.init.ModBlockEntities;
import com.evnorio.init.ModBlocks;
import com.evnorio.init.ModItems;
import com.evnorio.init.ModMenuTypes;
import com.evnorio.network.ModNetworking;
import com.evnorio.network.SyncCratePositionsPacket;
import com.mojang.logging.LogUtils;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(EvnoRio.MODID)
public class EvnoRio {
    public static final String MODID = "evnorio";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Static so the tick handler can reach the server; it is set on start and cleared on stop, and
     * the tick handler does nothing while it is null.
     */
    private static MinecraftServer serverInstance;
    /**
     * Counts END-phase ticks since the last position sync and goes back to 0 when it reaches 20.
     */
    private int syncTickCounter = 0;

    public EvnoRio() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Each deferred register is attached to the mod bus here, in the constructor, so it is in
        // place before the mod's registry events fire.
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModMenuTypes.MENUS.register(modEventBus);

        modEventBus.addListener(this::commonSetup);

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, com.evnorio.config.ModConfig.SPEC);

        // Subscribes this instance so its @SubscribeEvent methods get server, tick, command and
        // player events from the Forge bus.
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork runs the network registration on the main thread after the parallel setup
        // stage.
        event.enqueueWork(() -> {
            ModNetworking.register();
        });
        LOGGER.info("EvnoRio initialized!");
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        serverInstance = event.getServer();
        // The registry is static and outlives a server run in the same process, so it is emptied
        // before the managers load data for the new server.
        LootCrateBlockEntity.clearRegistry();
        LootCategoryManager.getInstance().load(event.getServer());
        CrateManager.getInstance().load(event.getServer());
        LootChestManager.getInstance().load(event.getServer());
        GlobalCrateManager.getInstance().load(event.getServer());
        LOGGER.info("EvnoRio data loaded!");
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        LootCategoryManager.getInstance().save(event.getServer());
        CrateManager.getInstance().save(event.getServer());
        LootChestManager.getInstance().save(event.getServer());
        GlobalCrateManager.getInstance().save(event.getServer());
        serverInstance = null;
        LOGGER.info("EvnoRio data saved!");
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // A server tick event fires in both START and END phases, so filtering on END runs the
        // managers once per tick; the null check skips ticks outside a start/stop pair.
        if (event.phase == TickEvent.Phase.END && serverInstance != null) {
            CrateManager.getInstance().tickAll(serverInstance);
            LootChestManager.getInstance().tickAll(serverInstance);
            
            // Sync crate positions to clients once per second
            syncTickCounter++;
            // The counter goes 1, 2, … 20; on the 20th tick it resets and a sync runs, so each
            // sync is 20 END ticks after the last.
            if (syncTickCounter >= 20) {
                syncTickCounter = 0;
                
                for (ServerLevel level : serverInstance.m_129785_()) {
                    // A level whose m_6907_ collection is empty gets no sync packet.
                    if (!level.m_6907_().isEmpty()) {
                        SyncCratePositionsPacket.syncToAllInDimension(level);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        LootChestCommands.register(event.getDispatcher());
        LOGGER.info("EvnoRio commands registered!");
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Only ServerPlayer instances are sent a packet, so a joining player has positions at once
        // instead of waiting up to 20 ticks.
        if (event.getEntity() instanceof ServerPlayer player) {
            SyncCratePositionsPacket.sendToPlayer(player);
        }
    }

    @SubscribeEvent
    public void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // Sends the positions at once instead of leaving the player to wait for the next 20-tick
        // sync.
        if (event.getEntity() instanceof ServerPlayer player) {
            SyncCratePositionsPacket.sendToPlayer(player);
        }
    }
}
