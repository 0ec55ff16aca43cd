/*
 * An immutable record that links a block item's registry id to a loot category name and a refill
 * time. It has two encodings: save/load to a compound tag for the template file, and
 * createTaggedItem, which makes a stack of that item whose NBT carries the category and time.
 * isBlockItem is a static check for stacks that can take such a template.
 */
package com.evnorio.data;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class GlobalCrateTemplate
{
    private final ResourceLocation blockItemId;
    private final String categoryName;
    /**
     * Stored as given with no range check. save, load and createTaggedItem pass any int through
     * unchanged, including zero or negative values.
     */
    private final int customRefillTime;

    public GlobalCrateTemplate(ResourceLocation blockItemId, String categoryName, int customRefillTime)
    {
        this.blockItemId = blockItemId;
        this.categoryName = categoryName;
        this.customRefillTime = customRefillTime;
    }

    public ResourceLocation getBlockItemId()
    {
        return blockItemId;
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public int getCustomRefillTime()
    {
        return customRefillTime;
    }

    /**
     * Create a tagged ItemStack from this template.
     * Returns an empty stack if the item is not registered.
     */
    public ItemStack createTaggedItem()
    {
        Item item = ForgeRegistries.ITEMS.getValue(blockItemId);
        // When the lookup finds nothing, the empty stack is returned instead of throwing.
        if (item == null) return ItemStack.f_41583_;

        // A fresh stack of one item; the template's data is attached to it below.
        ItemStack stack = new ItemStack(item);
        CompoundTag lcrTag = new CompoundTag();
        lcrTag.m_128359_("Category", categoryName);
        lcrTag.m_128405_("RefillTime", customRefillTime);
        // The stack carries a "EvnoRio" subtag with keys Category and RefillTime. These
        // differ from the key names save writes to the data file.
        stack.m_41784_().m_128365_("EvnoRio", lcrTag);
        return stack;
    }

    public CompoundTag save()
    {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("BlockItemId", blockItemId.toString());
        tag.m_128359_("CategoryName", categoryName);
        tag.m_128405_("CustomRefillTime", customRefillTime);
        return tag;
    }

    /**
     * Missing keys give the tag's default values, so an absent CustomRefillTime loads as 0.
     */
    public static GlobalCrateTemplate load(CompoundTag tag)
    {
        ResourceLocation blockItemId = new ResourceLocation(tag.m_128461_("BlockItemId"));
        String categoryName = tag.m_128461_("CategoryName");
        int customRefillTime = tag.m_128451_("CustomRefillTime");
        return new GlobalCrateTemplate(blockItemId, categoryName, customRefillTime);
    }

    /**
     * Empty stacks are rejected before the item type is checked, so an empty stack never counts as
     * a block item.
     */
    public static boolean isBlockItem(ItemStack stack)
    {
        return !stack.m_41619_() && stack.m_41720_() instanceof BlockItem;
    }
}
