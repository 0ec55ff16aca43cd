// Stand-in for Minecraft's SoundType: the sounds the mod's blocks name.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56736_ = new SoundType();
    public static final SoundType f_56743_ = new SoundType();

    private SoundType() {
    }
}
