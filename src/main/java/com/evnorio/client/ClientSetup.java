/*
 * Pairs each of the mod's three menu types with a factory, through MenuScreens, that builds the
 * matching screen from the menu, the player inventory and the title. After that, the client shows
 * the right screen whenever one of these menus opens.
 */
package com.evnorio.client;

import com.evnorio.client.screen.CategoryEditorScreen;
import com.evnorio.client.screen.GlobalCrateScreen;
import com.evnorio.client.screen.LootCrateScreen;
import com.evnorio.init.ModMenuTypes;
import com.evnorio.menu.CategoryEditorMenu;
import com.evnorio.menu.GlobalCrateMenu;
import com.evnorio.menu.LootCrateMenu;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "evnorio", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the registrations to the main thread, because the setup event itself
        // may run off-thread.
        event.enqueueWork(() -> {
            MenuScreens.<LootCrateMenu, LootCrateScreen>m_96206_(ModMenuTypes.LOOT_CRATE.get(),
                    (menu, playerInventory, title) -> new LootCrateScreen(menu, playerInventory, title));
            MenuScreens.<CategoryEditorMenu, CategoryEditorScreen>m_96206_(ModMenuTypes.CATEGORY_EDITOR.get(),
                    (menu, playerInventory, title) -> new CategoryEditorScreen(menu, playerInventory, title));
            MenuScreens.<GlobalCrateMenu, GlobalCrateScreen>m_96206_(ModMenuTypes.GLOBAL_CRATE.get(),
                    (menu, playerInventory, title) -> new GlobalCrateScreen(menu, playerInventory, title));
        });
    }
}
