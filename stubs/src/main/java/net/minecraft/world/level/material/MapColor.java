// Stand-in for Minecraft's MapColor: the colours the mod's blocks name.
package net.minecraft.world.level.material;

public class MapColor {
    public static final MapColor f_283825_ = new MapColor();
    public static final MapColor f_283906_ = new MapColor();

    private MapColor() {
    }
}
