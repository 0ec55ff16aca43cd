/*
 * Sends messages through ModNetworking and checks what each side ends up with. A sync message's
 * positions land under the dimension it names and not under another, an editor message keeps the
 * stack's tag, and messages sent without the matching menu open leave the category and the global
 * crate unchanged.
 */
package com.evnorio;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evnorio.client.ClientLootChestData;
import com.evnorio.network.CategoryEditorActionPacket;
import com.evnorio.network.GlobalCrateActionPacket;
import com.evnorio.network.ModNetworking;
import com.evnorio.network.SyncLootChestsPacket;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/**
 * Messages crossing the channel, and the checks their handlers make.
 */
class MessagesTest extends WorldTest {
    @Test
    void lootChestPositionsReachTheClient() throws Exception {
        start();
        ModNetworking.sendToPlayer(new SyncLootChestsPacket(Set.of(new BlockPos(1, 2, 3)), Level.f_46429_), Game.player());
        assertTrue(ClientLootChestData.isLootChest(new ResourceLocation("the_nether"), new BlockPos(1, 2, 3)));
        assertFalse(ClientLootChestData.isLootChest(new ResourceLocation("overworld"), new BlockPos(1, 2, 3)));
    }

    @Test
    void anEditorMessageCarriesTheStacksTag() throws Exception {
        start("/lootchest category create gold", "give minecraft:diamond 2");
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", "Shiny");
        // Gives the diamond stack in the first inventory slot a tag, so its editor entry should be
        // flagged [NBT] in the info output below.
        Game.player().m_150109_().m_8020_(0).m_41751_(tag);
        game.run("/lootchest editor gold", "click 168 243");
        assertTrue(game.run("/lootchest category info gold").contains("diamond x2 (50.0%) [NBT]"));
    }

    @Test
    void messagesWithoutTheirMenuChangeNothing() throws Exception {
        start("/lootchest category create gold", "/lootchest category create iron", "give minecraft:diamond");
        ModNetworking.sendToServer(new GlobalCrateActionPacket(new ResourceLocation("stone"), "gold", 0));
        ModNetworking.sendToServer(new CategoryEditorActionPacket("gold", Game.player().m_150109_().m_8020_(0), 50f));
        // The editor is now open, but for iron, so the second gold message must fail because the
        // open menu belongs to another category.
        game.run("/lootchest editor iron");
        ModNetworking.sendToServer(new CategoryEditorActionPacket("gold", Game.player().m_150109_().m_8020_(0), 50f));
        assertTrue(game.run("/lootchest category info gold").contains("Items (0):"));
        // The crate screen's frame must not show gold, so nothing from the first message was
        // stored.
        assertFalse(game.run("/lootchest globalcrate", "frame").contains("Cat: gold"));
    }
}
