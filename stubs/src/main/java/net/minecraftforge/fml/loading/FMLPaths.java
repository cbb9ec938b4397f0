// Stand-in for the host (Forge), not the real class: folders of the game.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private static Path gameDir = Path.of(".");

    /** Host side: the game folder; config files go to its config/. */
    public static void setGameDir(final Path dir) {
        gameDir = dir;
    }

    public Path get() {
        return gameDir.resolve("config");
    }
}
