// Stand-in for the host (Minecraft's client), not the real class: the cursor the host places, in GUI-scaled pixels.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

public class MouseHandler {
    public double xpos, ypos;
    private boolean mouseGrabbed = true;

    public boolean isMouseGrabbed() {
        return mouseGrabbed;
    }

    public void grabMouse() {
        mouseGrabbed = true;
    }

    public void releaseMouse() {
        mouseGrabbed = false;
    }

    public double getScaledXPos(final Window window) {
        return xpos;
    }

    public double getScaledYPos(final Window window) {
        return ypos;
    }
}
