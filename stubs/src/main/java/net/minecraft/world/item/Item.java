// Stand-in for Minecraft's Item: an item kind; its id is its key in ForgeRegistries.ITEMS.
package net.minecraft.world.item;

public class Item {
    public Item(Properties properties) {
    }

    public static class Properties {
    }
}
