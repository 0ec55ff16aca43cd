// Stand-in for Minecraft's ServerLevel: a level of the server, with its players.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    public List<ServerPlayer> m_6907_() {
        return server.getPlayers().stream().filter(p -> p.m_9236_() == this).toList();
    }
}
