/*
 * Carries one change to the global crate templates from client to server: adding a template from a
 * block item id, category name and refill time, removing a template by index, or giving the sender
 * the tagged item built from a template. encode writes the action and then only that action's
 * fields, and decode rebuilds the packet in the same order. handle runs on the main thread, needs
 * m_20310_(2) and an open GlobalCrateMenu, and acts through the GlobalCrateManager singleton. It
 * then saves and sends the template list back with SyncGlobalCratePacket.
 */
package com.evnorio.network;

import com.evnorio.data.GlobalCrateManager;
import com.evnorio.data.GlobalCrateTemplate;
import com.evnorio.menu.GlobalCrateMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Packet to modify global crate templates.
 */
public class GlobalCrateActionPacket {
    
    public enum Action {
        ADD_TEMPLATE,
        REMOVE_TEMPLATE,
        GET_ITEM
    }
    
    private final Action action;
    private final ResourceLocation blockItemId;
    private final String categoryName;
    private final int refillTime;
    private final int index;
    
    /**
     * Create ADD_TEMPLATE packet.
     */
    public GlobalCrateActionPacket(ResourceLocation blockItemId, String categoryName, int refillTime) {
        this.action = Action.ADD_TEMPLATE;
        this.blockItemId = blockItemId;
        this.categoryName = categoryName;
        this.refillTime = refillTime;
        this.index = 0;
    }
    
    /**
     * Create REMOVE_TEMPLATE or GET_ITEM packet.
     */
    public GlobalCrateActionPacket(Action action, int index) {
        this.action = action;
        // REMOVE_TEMPLATE and GET_ITEM never write blockItemId, categoryName or refillTime, so
        // these values never reach the server.
        this.blockItemId = new ResourceLocation("minecraft", "air");
        this.categoryName = "";
        this.refillTime = 0;
        this.index = index;
    }
    
    private GlobalCrateActionPacket(Action action, ResourceLocation blockItemId, String categoryName, int refillTime, int index) {
        this.action = action;
        this.blockItemId = blockItemId;
        this.categoryName = categoryName;
        this.refillTime = refillTime;
        this.index = index;
    }
    
    public static void encode(GlobalCrateActionPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.action);
        
        switch (packet.action) {
            case ADD_TEMPLATE -> {
                buf.m_130085_(packet.blockItemId);
                buf.m_130070_(packet.categoryName);
                buf.writeInt(packet.refillTime);
            }
            // Both index actions share one layout, so decode passes the decoded action through to
            // the same constructor.
            case REMOVE_TEMPLATE, GET_ITEM -> buf.writeInt(packet.index);
        }
    }
    
    public static GlobalCrateActionPacket decode(FriendlyByteBuf buf) {
        Action action = buf.m_130066_(Action.class);
        
        return switch (action) {
            // Arguments are evaluated left to right, matching the id, name, int order that encode
            // wrote.
            case ADD_TEMPLATE -> new GlobalCrateActionPacket(
                    buf.m_130281_(),
                    buf.m_130277_(),
                    buf.readInt()
                );
            case REMOVE_TEMPLATE, GET_ITEM -> new GlobalCrateActionPacket(
                    action,
                    buf.readInt()
                );
        };
    }
    
    public static void handle(GlobalCrateActionPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || !player.m_20310_(2)) {
                return;
            }
            
            // Only senders with a GlobalCrateMenu open are served; any other menu ends the work
            // without a save or sync.
            if (!(player.f_36096_ instanceof GlobalCrateMenu)) {
                return;
            }
            
            GlobalCrateManager manager = GlobalCrateManager.getInstance();
            
            switch (packet.action) {
                case ADD_TEMPLATE -> {
                    // An id that does not resolve to a BlockItem ends the work before anything is
                    // stored, saved or synced.
                    Item item = ForgeRegistries.ITEMS.getValue(packet.blockItemId);
                    if (!(item instanceof BlockItem)) {
                        return;
                    }
                    
                    // Names are lower-cased and trimmed before storage, so " Food " becomes
                    // "food"; a name that is blank after trimming is rejected.
                    String categoryName = packet.categoryName.toLowerCase().trim();
                    if (categoryName.isEmpty()) {
                        return;
                    }
                    
                    // Negative refill times become 0; there is no upper bound here, unlike the 10
                    // to 86400 range of the category editor.
                    int refillTime = Math.max(0, packet.refillTime);
                    GlobalCrateTemplate template = new GlobalCrateTemplate(packet.blockItemId, categoryName, refillTime);
                    manager.addTemplate(template);
                }
                case REMOVE_TEMPLATE -> manager.removeTemplate(packet.index);
                case GET_ITEM -> {
                    GlobalCrateTemplate template = manager.getTemplate(packet.index);
                    if (template != null) {
                        ItemStack taggedItem = template.createTaggedItem();
                        // A stack that is m_41619_ is not given.
                        if (!taggedItem.m_41619_()) {
                            // Give item to player
                            if (!player.m_150109_().m_36054_(taggedItem)) {
                                // Reached when m_36054_ on the player's inventory returns false;
                                // the stack then goes through m_36176_ instead.
                                player.m_36176_(taggedItem, false);
                            }
                        }
                    }
                }
            }
            
            // Save and sync
            manager.save(player.f_8924_);
            // Sent after each action that passed the checks, GET_ITEM included, so the open screen
            // gets the current template and category lists.
            SyncGlobalCratePacket.sendToPlayer(player);
        });
        
        // Marked handled at once; the queued work decides whether anything changes.
        ctx.get().setPacketHandled(true);
    }
}
