/*
 * Sends the full list of global crate templates plus every loot category name to a client.
 * sendToPlayer copies each template's block item id, category name and custom refill time into
 * TemplateData records and copies the category names into a list. encode writes the two lists,
 * each after its size, decode reads them back in that order, and handle gives both to an open
 * GlobalCrateScreen.
 */
package com.evnorio.network;

import com.evnorio.client.screen.GlobalCrateScreen;
import com.evnorio.data.GlobalCrateManager;
import com.evnorio.data.GlobalCrateTemplate;
import com.evnorio.data.LootCategoryManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Packet to sync global crate templates and category names to client.
 */
public class SyncGlobalCratePacket {
    
    /**
     * Data class for template info.
     */
    public record TemplateData(ResourceLocation blockItemId, String categoryName, int refillTime) {}
    
    /**
     * In the order GlobalCrateManager.getTemplates() returns them.
     */
    private final List<TemplateData> templates;
    private final List<String> categoryNames;
    
    public SyncGlobalCratePacket(List<TemplateData> templates, List<String> categoryNames) {
        this.templates = templates;
        this.categoryNames = categoryNames;
    }
    
    public static void encode(SyncGlobalCratePacket packet, FriendlyByteBuf buf) {
        // Templates
        buf.writeInt(packet.templates.size());
        // Each template is written as id, name, refill time, the order decode reads them in.
        for (TemplateData data : packet.templates) {
            buf.m_130085_(data.blockItemId);
            buf.m_130070_(data.categoryName);
            buf.writeInt(data.refillTime);
        }
        
        // Category names
        buf.writeInt(packet.categoryNames.size());
        for (String name : packet.categoryNames) {
            buf.m_130070_(name);
        }
    }
    
    public static SyncGlobalCratePacket decode(FriendlyByteBuf buf) {
        // The whole template list is read before the category count, as encode wrote it.
        int templateCount = buf.readInt();
        List<TemplateData> templates = new ArrayList<>();
        for (int i = 0; i < templateCount; i++) {
            ResourceLocation id = buf.m_130281_();
            String category = buf.m_130277_();
            int refillTime = buf.readInt();
            templates.add(new TemplateData(id, category, refillTime));
        }
        
        int categoryCount = buf.readInt();
        List<String> categoryNames = new ArrayList<>();
        for (int i = 0; i < categoryCount; i++) {
            categoryNames.add(buf.m_130277_());
        }
        
        return new SyncGlobalCratePacket(templates, categoryNames);
    }
    
    public static void handle(SyncGlobalCratePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            Screen currentScreen = mc.f_91080_;
            
            // Data that arrives while another screen is open is dropped.
            if (currentScreen instanceof GlobalCrateScreen screen) {
                screen.updateTemplates(packet.templates, packet.categoryNames);
            }
        });
        ctx.get().setPacketHandled(true);
    }
    
    /**
     * Send full data to player.
     */
    public static void sendToPlayer(ServerPlayer player) {
        List<TemplateData> templateDataList = new ArrayList<>();
        for (GlobalCrateTemplate template : GlobalCrateManager.getInstance().getTemplates()) {
            templateDataList.add(new TemplateData(
                template.getBlockItemId(),
                template.getCategoryName(),
                template.getCustomRefillTime()
            ));
        }
        
        // Copied into a new ArrayList, so the packet holds its own list rather than the manager's
        // collection.
        List<String> categoryNames = new ArrayList<>(LootCategoryManager.getInstance().getCategoryNames());
        
        // Built fresh on every call, so each send reflects the manager's state at that moment.
        ModNetworking.sendToPlayer(new SyncGlobalCratePacket(templateDataList, categoryNames), player);
    }
}
