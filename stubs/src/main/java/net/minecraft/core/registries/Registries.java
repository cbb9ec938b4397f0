// Stand-in for the host (Minecraft), not the real class.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.village.poi.PoiType;

public final class Registries {
    public static final ResourceKey<Registry<PoiType>> POINT_OF_INTEREST_TYPE =
        new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "point_of_interest_type"));

    private Registries() {
    }
}
