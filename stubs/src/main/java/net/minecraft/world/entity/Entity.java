// Stand-in for Minecraft's Entity: a position in a level and the block it aims at.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public abstract class Entity {
    private Level level;
    private double x;
    private double y;
    private double z;
    private BlockPos aimed;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level m_9236_() {
        return level;
    }

    public void m_284127_(Level level) {
        this.level = level;
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public void aimAt(BlockPos pos) {
        this.aimed = pos;
    }

    /**
     * Minecraft traces a ray from the eye along the look direction, limited by the distance. This
     * stub ignores all three arguments, and only the block given to aimAt can be hit.
     */
    public HitResult m_19907_(double distance, float partialTicks, boolean fluids) {
        if (aimed == null || level.m_8055_(aimed).m_60795_()) {
            return new BlockHitResult(HitResult.Type.MISS, m_20183_());
        }
        return new BlockHitResult(HitResult.Type.BLOCK, aimed);
    }
}
