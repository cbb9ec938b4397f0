// Stand-in for the host (Minecraft's client), not the real class: a screen with buttons, opened by Minecraft.setScreen.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width, height;
    protected Font font;
    protected Minecraft minecraft;
    private final List<Button> widgets = new ArrayList<>();

    protected Screen(final Component title) {
        this.title = title;
    }

    /** Host side: sizes the screen and rebuilds its widgets. */
    public final void init(final Minecraft minecraft, final int width, final int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends Button> T addRenderableWidget(final T widget) {
        widgets.add(widget);
        return widget;
    }

    /** Draws each button's label centred on the button. */
    public void render(final GuiGraphics gg, final int mouseX, final int mouseY, final float partialTick) {
        // Only each label is drawn here, as white text with no button sprite or background,
        // whereas Minecraft's screen draws the widgets themselves.
        for (Button b : widgets) {
            gg.drawCenteredString(font, b.message.getString(), b.x + b.width / 2, b.y + (b.height - 8) / 2, 0xFFFFFFFF);
        }
    }

    /** Presses the button under the cursor. */
    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        for (Button b : List.copyOf(widgets)) {
            if (event.button() == 0 && b.isMouseOver(event.x(), event.y())) {
                b.onPress();
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(final double mouseX, final double mouseY, final double deltaX, final double deltaY) {
        return false;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }
}
