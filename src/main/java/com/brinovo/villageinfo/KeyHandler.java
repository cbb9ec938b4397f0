/*
 * Registers one key mapping and uses it to step the village panel through a cycle: hidden, shown
 * with the mouse grabbed, shown with the mouse released, then hidden again. The mapping is only
 * created when the registration event fires, so toggleKey stays null until then, and onKeyInput
 * checks for that. Every step of the cycle ends with ConfigHandler.saveState, so the new state is
 * stored at once.
 */
package com.brinovo.villageinfo;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;

public class KeyHandler {

    public static KeyMapping toggleKey;

    public static void register() {
        RegisterKeyMappingsEvent.BUS.addListener(event -> {
            toggleKey = new KeyMapping(
                "key.villageinfo.toggle",
                InputConstants.Type.KEYSYM,
                331, // numpad divide
                KeyMapping.Category.MISC
            );
            event.register(toggleKey);
        });
    }

    public static void onKeyInput(InputEvent.Key event) {
        if (event.getAction() != 1)
            return;
        Minecraft mc = Minecraft.getInstance();

        // While any screen is open the key does nothing, so menus and chat never advance the
        // cycle.
        if (mc.screen != null) return;
        if (toggleKey != null && toggleKey.consumeClick()) {
            boolean guiOn  = ConfigHandler.displayEnabled;
            boolean mouseGrabbed = mc.mouseHandler.isMouseGrabbed();
            // Cycle: show panel -> free the mouse for dragging -> hide panel
            if (!guiOn) {
                ConfigHandler.displayEnabled = true;
                // Clearing the cache here makes the next VillageData.get scan again instead of
                // showing an old snapshot.
                VillageData.reset();
            } else if (mouseGrabbed) {
                mc.mouseHandler.releaseMouse();
            } else {
                ConfigHandler.displayEnabled = false;
                VillagePanel.stopDrag();
                mc.mouseHandler.grabMouse();
            }

            ConfigHandler.saveState();
        }
    }
}
