// Stand-in for the host (Minecraft), not the real class: the type of a point of interest; known by its key only.
package net.minecraft.world.entity.ai.village.poi;

public final class PoiType {
    private PoiType() {
    }
}
