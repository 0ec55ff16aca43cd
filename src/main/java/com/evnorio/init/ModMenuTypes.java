/*
 * Registers three menu types, for the loot crate, the category editor and the global crate, in the
 * "evnorio" menu register. IForgeMenuType.create builds each type from a factory that also
 * receives the extra buffer sent by the server when a menu opens, so each menu's constructor
 * referenced here must take that buffer.
 */
package com.evnorio.init;

import com.evnorio.menu.CategoryEditorMenu;
import com.evnorio.menu.GlobalCrateMenu;
import com.evnorio.menu.LootCrateMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "evnorio");

    public static final RegistryObject<MenuType<LootCrateMenu>> LOOT_CRATE =
            MENUS.register("loot_crate", () -> IForgeMenuType.create(LootCrateMenu::new));

    public static final RegistryObject<MenuType<CategoryEditorMenu>> CATEGORY_EDITOR =
            MENUS.register("category_editor", () -> IForgeMenuType.create(CategoryEditorMenu::new));

    public static final RegistryObject<MenuType<GlobalCrateMenu>> GLOBAL_CRATE =
            MENUS.register("global_crate", () -> IForgeMenuType.create(GlobalCrateMenu::new));
}
