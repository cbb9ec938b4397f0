// Stand-in for the host (Minecraft's client), not the real class: the HUD's layers, drawn in order.
package net.minecraft.client.gui;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.resources.Identifier;

public class LayeredDraw {
    public interface Layer {
        void render(GuiGraphics graphics, DeltaTracker deltaTracker);
    }

    public final Map<Identifier, Layer> layers = new LinkedHashMap<>();

    public LayeredDraw add(final Identifier id, final Layer layer) {
        layers.put(id, layer);
        return this;
    }

    public void render(final GuiGraphics graphics, final DeltaTracker deltaTracker) {
        layers.values().forEach(layer -> layer.render(graphics, deltaTracker));
    }
}
