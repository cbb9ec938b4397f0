// Stand-in for the host (Minecraft's client), not the real class: a fixed-width font.
package net.minecraft.client.gui;

public class Font {
    private static final int CHAR_WIDTH = 6;

    public int width(final String text) {
        return text.length() * CHAR_WIDTH;
    }
}
