// Stand-in for the host (Minecraft's client), not the real class: keeps what was drawn, at its on-screen position, so a frame can be read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphics {
    /** A text (or, with a null text, the top-left corner of a fill) on screen. */
    public record Drawn(String text, float x, float y, int color) {
    }

    public final List<Drawn> drawn = new ArrayList<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void drawString(final Font font, final String text, final int x, final int y, final int color) {
        add(text, x, y, color);
    }

    public void drawCenteredString(final Font font, final String text, final int x, final int y, final int color) {
        add(text, x - font.width(text) / 2, y, color);
    }

    public void fill(final int x1, final int y1, final int x2, final int y2, final int color) {
        add(null, Math.min(x1, x2), Math.min(y1, y2), color);
    }

    private void add(final String text, final int x, final int y, final int color) {
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        drawn.add(new Drawn(text, at.x, at.y, color));
    }
}
