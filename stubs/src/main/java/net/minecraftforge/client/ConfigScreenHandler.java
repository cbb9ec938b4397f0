// Stand-in for the host (Forge), not the real class.
package net.minecraftforge.client;

import java.util.function.Function;

import net.minecraft.client.gui.screens.Screen;

public final class ConfigScreenHandler {
    private ConfigScreenHandler() {
    }

    /** Builds a mod's config screen over its parent. */
    public record ConfigScreenFactory(Function<Screen, Screen> screenFunction) {
    }
}
