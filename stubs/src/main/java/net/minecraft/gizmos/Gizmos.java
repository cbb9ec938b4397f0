// Stand-in for the host (Minecraft's client), not the real class: keeps this frame's wireframes for the host to read and clear.
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Gizmos {
    /** A cuboid (box set) or a line (from and to set). */
    public record Gizmo(AABB box, Vec3 from, Vec3 to, int color, float width) {
    }

    public static final List<Gizmo> DRAWN = new ArrayList<>();

    private Gizmos() {
    }

    public static void cuboid(final AABB box, final GizmoStyle style) {
        DRAWN.add(new Gizmo(box, null, null, style.color(), style.width()));
    }

    public static void line(final Vec3 from, final Vec3 to, final int color, final float width) {
        DRAWN.add(new Gizmo(null, from, to, color, width));
    }
}
