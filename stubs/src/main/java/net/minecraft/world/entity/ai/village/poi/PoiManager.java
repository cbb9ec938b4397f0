// Stand-in for the host (Minecraft), not the real class: the points of interest (beds, workstations) the host placed.
package net.minecraft.world.entity.ai.village.poi;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class PoiManager {
    public enum Occupancy {
        ANY
    }

    private record Poi(BlockPos pos, Holder<PoiType> type) {
    }

    private final List<Poi> pois = new ArrayList<>();

    /** Host side. */
    public void add(final BlockPos pos, final Holder<PoiType> type) {
        pois.add(new Poi(pos, type));
    }

    /** Counts the matching points whose block lies within radius of the center. */
    public long getCountInRange(final Predicate<Holder<PoiType>> type, final BlockPos center, final int radius, final Occupancy occupancy) {
        return pois.stream().filter(p -> {
            long dx = p.pos.getX() - center.getX(), dy = p.pos.getY() - center.getY(), dz = p.pos.getZ() - center.getZ();
            return dx * dx + dy * dy + dz * dz <= (long) radius * radius && type.test(p.type);
        }).count();
    }
}
