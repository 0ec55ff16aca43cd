/*
 * A named pool of chance-weighted loot entries plus a refill period in seconds. It can roll a list
 * of item stacks and round-trip itself through NBT. Names are lower-cased on construction,
 * including when loaded. Entries are edited by list index; chance and count edits replace the
 * entry at that index with a new one built from the old entry's other fields, keeping the order.
 * generateLoot rolls each entry once, tops up to the minimum with random picks, then trims to the
 * maximum.
 */
package com.evnorio.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * Represents a loot category.
 * Contains a list of possible loot entries and the refill configuration.
 */
public class LootCategory
{
    private final String name;
    private final List<LootEntry> entries;
    private int refillTimeSeconds;

    public LootCategory(String name)
    {
        // Lower-casing makes "Rare" and "rare" the same name. load also goes through a
        // constructor, so stored names come back lower-case.
        this.name = name.toLowerCase();
        this.entries = new ArrayList<>();
        this.refillTimeSeconds = 300; // default 5 minutes
    }

    public LootCategory(String name, int refillTimeSeconds)
    {
        this.name = name.toLowerCase();
        this.entries = new ArrayList<>();
        // Unlike setRefillTimeSeconds, this constructor applies no 10-second floor, so load keeps
        // whatever value the tag held, for example 0.
        this.refillTimeSeconds = refillTimeSeconds;
    }

    public void addEntry(LootEntry entry)
    {
        entries.add(entry);
    }

    /**
     * Out-of-range indexes return false; a removal shifts every later entry down by one index.
     */
    public boolean removeEntry(int index)
    {
        if (index >= 0 && index < entries.size())
        {
            entries.remove(index);
            return true;
        }
        return false;
    }

    public boolean setEntryChance(int index, float chance)
    {
        if (index >= 0 && index < entries.size())
        {
            LootEntry old = entries.get(index);
            // The entry is replaced rather than changed, so a LootEntry a caller got earlier from
            // getEntries keeps its old chance.
            entries.set(index, new LootEntry(old.getItemId(), old.getCount(), old.getNbt(), chance));
            return true;
        }
        return false;
    }

    public boolean setEntryCount(int index, int count)
    {
        if (index >= 0 && index < entries.size())
        {
            LootEntry old = entries.get(index);
            entries.set(index, new LootEntry(old.getItemId(), count, old.getNbt(), old.getChance()));
            return true;
        }
        return false;
    }

    public void clearEntries()
    {
        entries.clear();
    }

    /**
     * Generate loot for this category. Returns between minItems and maxItems, or fewer when no
     * entry's item is registered.
     */
    public List<ItemStack> generateLoot(Random random, int minItems, int maxItems)
    {
        List<ItemStack> loot = new ArrayList<>();
        // An empty category returns an empty list even when minItems is above zero.
        if (entries.isEmpty()) return loot;

        // First pass: roll each entry for chance to appear
        for (LootEntry entry : entries)
        {
            // The roll lies in [0, 100), so chance works as a percentage. A chance of 25 passes
            // about a quarter of the rolls, 100 or more always passes, and 0 passes only on an
            // exact 0.0 roll.
            float roll = random.nextFloat() * 100f;
            if (roll <= entry.getChance())
            {
                ItemStack stack = entry.createItemStack();
                if (!stack.m_41619_())
                {
                    loot.add(stack);
                }
            }
        }

        // If we need more items (respecting minItems), re-roll some. Entries whose item is no
        // longer registered give empty stacks, so when every entry does, nothing is re-rolled.
        boolean canFill = entries.stream().anyMatch(entry -> !entry.createItemStack().m_41619_());
        // Each pick is uniform over the entries and ignores their chance. canFill, computed once
        // before the loop, shows that some entry yields a stack. For example, with minItems 3 and
        // two items from the first pass, one successful pick ends the loop.
        while (loot.size() < minItems && canFill)
        {
            LootEntry entry = entries.get(random.nextInt(entries.size()));
            ItemStack stack = entry.createItemStack();
            if (!stack.m_41619_())
            {
                loot.add(stack);
            }
        }

        // If we have too many items, trim
        while (loot.size() > maxItems)
        {
            // Items are dropped from the end, so the last-added ones go first. For example, 7
            // items with maxItems 5 keeps the first five. If minItems is above maxItems, the
            // top-up is cut back to maxItems.
            loot.remove(loot.size() - 1);
        }

        return loot;
    }

    public CompoundTag save()
    {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("name", name);
        tag.m_128405_("refillTime", refillTimeSeconds);
        ListTag entriesList = new ListTag();
        for (LootEntry entry : entries)
        {
            entriesList.add(entry.save());
        }
        tag.m_128365_("entries", entriesList);
        return tag;
    }

    public static LootCategory load(CompoundTag tag)
    {
        String name = tag.m_128461_("name");
        int refillTime = tag.m_128451_("refillTime");
        LootCategory category = new LootCategory(name, refillTime);
        // Only compound elements are read, and each is decoded in order, so entry indexes match
        // the saved order.
        ListTag entriesList = tag.m_128437_("entries", 10); // 10 = CompoundTag
        for (int i = 0; i < entriesList.size(); i++)
        {
            category.addEntry(LootEntry.load(entriesList.m_128728_(i)));
        }
        return category;
    }

    public String getName() { return name; }
    /**
     * Returns a copy, so callers cannot change the entry list except through the index-based
     * methods.
     */
    public List<LootEntry> getEntries() { return new ArrayList<>(entries); }
    public int getRefillTimeSeconds() { return refillTimeSeconds; }
    /**
     * Values below 10 are raised to 10 (for example, 3 becomes 10), so this setter never stores
     * less than ten seconds.
     */
    public void setRefillTimeSeconds(int seconds) { this.refillTimeSeconds = Math.max(10, seconds); }
}
