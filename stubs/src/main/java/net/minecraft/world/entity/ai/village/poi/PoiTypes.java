// Stand-in for the host (Minecraft), not the real class.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class PoiTypes {
    public static final ResourceKey<PoiType> HOME = new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "home"));

    private PoiTypes() {
    }
}
