/*
 * Adds one GUI overlay layer, named villageinfo:panel, when the layer event fires, and passes its
 * drawing to VillagePanel.render.
 */
package com.brinovo.villageinfo;

import net.minecraft.resources.Identifier;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;

public class VillageOverlay {

    public static void register() {
        AddGuiOverlayLayersEvent.BUS.addListener(event ->
            event.getLayeredDraw().add(
                Identifier.fromNamespaceAndPath(VillageInfo.MODID, "panel"),
                VillagePanel::render
            )
        );
    }
}
