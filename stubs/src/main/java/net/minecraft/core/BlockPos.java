// Stand-in for the host (Minecraft), not the real class: a block's position.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    public static BlockPos containing(final double x, final double y, final double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
