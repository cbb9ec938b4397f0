// Stand-in for the host (Minecraft's client), not the real class: the game window, sized in GUI-scaled pixels.
package com.mojang.blaze3d.platform;

public class Window {
    /** Set by the host; 427 x 240 is a 1280 x 720 window at GUI scale 3. */
    public int guiScaledWidth = 427;
    public int guiScaledHeight = 240;

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }
}
