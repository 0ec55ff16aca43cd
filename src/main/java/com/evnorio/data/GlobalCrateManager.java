/*
 * Keeps an ordered, in-memory list of crate templates in a process-wide singleton and mirrors it
 * to one NBT file under the world's data folder. Templates are addressed by list position, so
 * removing one shifts the index of every later one. load replaces the whole list with the file's
 * contents, and save writes the whole list back. Nothing reaches the file between those calls, so
 * edits made after the last save exist only in memory.
 */
package com.evnorio.data;

import com.evnorio.EvnoRio;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Manages global crate templates that define which BlockItems should be
 * auto-tagged with a LootCategory when given to players.
 * Persisted via NBT data file.
 */
public class GlobalCrateManager
{
    /**
     * The constructor is private, so this eagerly created INSTANCE is the only instance.
     */
    private static final GlobalCrateManager INSTANCE = new GlobalCrateManager();
    private static final String DATA_FILE = "evnorio_globalcrates.dat";

    /**
     * Duplicates are allowed, because addTemplate appends without looking for an existing template
     * for the same item.
     */
    private final List<GlobalCrateTemplate> templates = new ArrayList<>();

    private GlobalCrateManager() {}

    public static GlobalCrateManager getInstance()
    {
        return INSTANCE;
    }

    public void addTemplate(GlobalCrateTemplate template)
    {
        templates.add(template);
    }

    /**
     * An out-of-range index, such as 3 on a three-element list, returns false instead of throwing.
     */
    public boolean removeTemplate(int index)
    {
        if (index >= 0 && index < templates.size())
        {
            templates.remove(index);
            return true;
        }
        return false;
    }

    /**
     * An out-of-range index gives null, so callers must check the result before using it.
     */
    public GlobalCrateTemplate getTemplate(int index)
    {
        if (index >= 0 && index < templates.size())
        {
            return templates.get(index);
        }
        return null;
    }

    /**
     * Returns a copy of the list, so callers cannot add, remove or reorder templates; the template
     * objects themselves are shared.
     */
    public List<GlobalCrateTemplate> getTemplates()
    {
        return new ArrayList<>(templates);
    }

    // ==================== Persistence ====================

    public void load(MinecraftServer server)
    {
        // Clearing first means a missing file leaves the list empty instead of keeping templates
        // from an earlier load.
        templates.clear();
        File dataFile = getDataFile(server);
        if (!dataFile.exists())
        {
            EvnoRio.LOGGER.info("No global crate templates file found, starting fresh.");
            return;
        }
        try
        {
            CompoundTag root = NbtIo.m_128937_(dataFile);
            // Type 10 asks for compound elements. A missing key or a different element type gives
            // an empty list, and the load then reports zero templates.
            ListTag list = root.m_128437_("templates", 10); // 10 = CompoundTag
            for (int i = 0; i < list.size(); i++)
            {
                GlobalCrateTemplate template = GlobalCrateTemplate.load(list.m_128728_(i));
                templates.add(template);
            }
            EvnoRio.LOGGER.info("Loaded {} global crate templates.", templates.size());
        }
        catch (IOException e)
        {
            EvnoRio.LOGGER.error("Failed to load global crate templates!", e);
        }
    }

    public void save(MinecraftServer server)
    {
        File dataFile = getDataFile(server);
        CompoundTag root = new CompoundTag();
        ListTag list = new ListTag();
        for (GlobalCrateTemplate template : templates)
        {
            list.add(template.save());
        }
        root.m_128365_("templates", list);
        try
        {
            // Creates the data folder if it is absent, so the write does not fail on a fresh
            // world.
            dataFile.getParentFile().mkdirs();
            NbtIo.m_128944_(root, dataFile);
            EvnoRio.LOGGER.info("Saved {} global crate templates.", templates.size());
        }
        catch (IOException e)
        {
            EvnoRio.LOGGER.error("Failed to save global crate templates!", e);
        }
    }

    private File getDataFile(MinecraftServer server)
    {
        // load and save both call this, so they always read and write the same file.
        return server.m_129843_(LevelResource.f_78182_).resolve("data").resolve(DATA_FILE).toFile();
    }
}
