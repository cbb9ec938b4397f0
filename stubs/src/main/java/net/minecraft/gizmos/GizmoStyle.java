// Stand-in for the host (Minecraft's client), not the real class.
package net.minecraft.gizmos;

public record GizmoStyle(int color, float width) {
    public static GizmoStyle stroke(final int color, final float width) {
        return new GizmoStyle(color, width);
    }
}
