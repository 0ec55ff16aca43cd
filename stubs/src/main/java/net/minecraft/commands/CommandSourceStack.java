// Stand-in for Minecraft's CommandSourceStack: a player running a command; chat goes to System.out.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import java.util.function.Supplier;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public boolean m_6761_(int level) {
        return player.m_20310_(level);
    }

    public Entity m_81373_() {
        return player;
    }

    public MinecraftServer m_81377_() {
        return player.f_8924_;
    }

    /**
     * The broadcast flag is ignored here; Minecraft then also tells operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        System.out.println(message.get().toChatString());
    }

    public void m_81352_(Component message) {
        System.out.println("! " + message.toChatString());
    }
}
