/*
 * Tests the toggle key on a three-villager village. Successive presses show the panel with the
 * mouse grabbed, then free the mouse, then hide the panel, and each step writes the state file.
 * Hiding also ends a drag that is still in progress. Presses are ignored while a screen is open,
 * and key events with action 0 or 2 do nothing.
 */
package com.brinovo.villageinfo;

import static com.brinovo.villageinfo.Host.MC;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.KeyMapping;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.client.event.InputEvent;

class KeyHandlerTest {
    private ServerLevel level;

    @BeforeEach
    void setUp() {
        Host.reset();
        level = Host.village(3, 0);
    }

    @Test
    void toggleKeyCyclesShownMouseFreedHiddenAndSavesEachStep() throws Exception {
        assertEquals(3, VillageData.get().villagersCount);
        // The fourth villager is added after the first scan has cached three, so only a fresh scan
        // on showing can count four.
        Host.villager(level, 0.5, 64, 0.5);
        // Deleting the file before each press lets its reappearance prove that this step saved.
        Files.delete(Host.STATE);
        Host.pressKey();
        assertTrue(ConfigHandler.displayEnabled);
        assertTrue(MC.mouseHandler.isMouseGrabbed());
        assertEquals(4, VillageData.get().villagersCount, "showing starts from a fresh scan");
        assertTrue(Host.state().contains("\"displayEnabled\": true"));

        Files.delete(Host.STATE);
        Host.pressKey();
        assertTrue(ConfigHandler.displayEnabled);
        assertFalse(MC.mouseHandler.isMouseGrabbed());
        assertTrue(Files.exists(Host.STATE));

        var header = Host.find(Host.render(), "[+] Village Info Plus");
        // The button is pressed on the header and never released, so a drag is open when the panel
        // is hidden.
        Host.mouse(header.x() + 2, header.y() + 2, 1);
        Files.delete(Host.STATE);
        Host.pressKey();
        assertFalse(ConfigHandler.displayEnabled);
        assertTrue(MC.mouseHandler.isMouseGrabbed());
        assertTrue(Host.state().contains("\"displayEnabled\": false"));
        Host.pressKey();
        assertTrue(Host.texts(Host.render()).contains("[+] Village Info Plus"), "hiding ended the drag");
    }

    @Test
    void keyIgnoredWhileScreenOpenAndOnReleaseOrRepeat() {
        MC.screen = new ConfigGui(null);
        Host.pressKey();
        assertFalse(ConfigHandler.displayEnabled);
        MC.screen = null;
        while (KeyHandler.toggleKey.consumeClick()) ;
        // The press is recorded, but only a release (0) and a repeat (2) are posted, and neither
        // may show the panel.
        KeyMapping.click(331);
        InputEvent.Key.BUS.post(new InputEvent.Key(0));
        InputEvent.Key.BUS.post(new InputEvent.Key(2));
        assertFalse(ConfigHandler.displayEnabled);
    }
}
