/*
 * Describes one possible loot drop as an item id, a stack count, an optional extra tag and a
 * chance in percent, and converts it to and from both item stacks and a stored tag. fromItemStack
 * and createItemStack map between entries and stacks through the Forge item registry. save and
 * load write and read the keys "item", "count", "chance" and, only when a tag is present, "nbt".
 */
package com.evnorio.data;

import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Represents a single loot entry with an item, count, optional NBT data, and chance.
 */
public class LootEntry {
    private final ResourceLocation itemId;
    private final int count;
    private final CompoundTag nbt;
    private final float chance; // 0.0-100.0
    
    public LootEntry(ResourceLocation itemId, int count, CompoundTag nbt, float chance) {
        this.itemId = itemId;
        this.count = count;
        this.nbt = nbt != null ? nbt.m_6426_() : null;
        // Clamps the chance into 0 to 100, e.g. 150 becomes 100 and -5 becomes 0.
        this.chance = Math.max(0f, Math.min(100f, chance));
    }
    
    public static LootEntry fromItemStack(ItemStack stack, float chance) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        CompoundTag nbt = stack.m_41782_() ? stack.m_41783_().m_6426_() : null;
        return new LootEntry(id, stack.m_41613_(), nbt, chance);
    }
    
    public ItemStack createItemStack() {
        // When getValue returns null, the empty stack constant is returned instead of building a
        // stack.
        Item item = ForgeRegistries.ITEMS.getValue(itemId);
        if (item == null) {
            return ItemStack.f_41583_;
        }
        
        ItemStack stack = new ItemStack(item, count);
        if (nbt != null) {
            stack.m_41751_(nbt.m_6426_());
        }
        return stack;
    }
    
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("item", itemId.toString());
        tag.m_128405_("count", count);
        tag.m_128350_("chance", chance);
        if (nbt != null) {
            tag.m_128365_("nbt", nbt.m_6426_());
        }
        return tag;
    }
    
    public static LootEntry load(CompoundTag tag) {
        // load goes back through the constructor, so a stored chance outside 0 to 100 is clamped
        // again.
        ResourceLocation itemId = new ResourceLocation(tag.m_128461_("item"));
        int count = tag.m_128451_("count");
        float chance = tag.m_128457_("chance");
        CompoundTag nbt = tag.m_128441_("nbt") ? tag.m_128469_("nbt") : null;
        return new LootEntry(itemId, count, nbt, chance);
    }
    
    // Getters
    public ResourceLocation getItemId() { return itemId; }
    public int getCount() { return count; }
    public CompoundTag getNbt() { return nbt; }
    public float getChance() { return chance; }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LootEntry lootEntry = (LootEntry) o;
        // The chance is compared with Float.compare, so the float values must match exactly;
        // hashCode uses the same four fields to stay consistent with equals.
        return count == lootEntry.count && Float.compare(lootEntry.chance, chance) == 0 
            && Objects.equals(itemId, lootEntry.itemId) && Objects.equals(nbt, lootEntry.nbt);
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(itemId, count, nbt, chance);
    }
}
