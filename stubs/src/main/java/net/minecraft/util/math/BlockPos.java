// Stand-in for Minecraft's BlockPos (see README).
package net.minecraft.util.math;

/**
 * A block's whole coordinates. It is immutable, so toImmutable returns it as it is.
 */
public record BlockPos(int x, int y, int z) {
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public BlockPos toImmutable() { return this; }
}
