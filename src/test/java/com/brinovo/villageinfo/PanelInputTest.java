/*
 * Tests mouse input on the HUD panel over a three-villager village. Clicks on the header, section
 * headers and checkboxes flip ConfigHandler flags and save the state file. A press moved more than
 * five pixels before release drags the panel, which stays on screen. drag presses, moves the
 * cursor, ticks and then releases, so the tick between press and release is where the move is
 * seen.
 */
package com.brinovo.villageinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphics;

class PanelInputTest {
    @BeforeEach
    void setUp() {
        Host.reset();
        Host.village(3, 0);
    }

    @Test
    void clicksToggleThePanelSectionsAndVisualizationsAndSaveEach() throws Exception {
        Host.click(Host.showPanel(false), "[+] Village Info Plus");
        assertTrue(ConfigHandler.panelExpanded);
        assertTrue(Host.state().contains("\"panelExpanded\": true"));
        // An extra frame after expanding lets the layout settle before the Location header is
        // clicked.
        Host.render();
        Host.click(Host.render(), "[-] Location");
        assertTrue(Host.state().contains("\"sectionLocationCollapsed\": true"));
        GuiGraphics gg = Host.render();
        assertFalse(Host.texts(gg).contains("  Radius: 16m"));
        Host.click(gg, "[ ] Counting Box");
        assertTrue(Host.state().contains("\"showCountingBox\": true"));
        assertTrue(Host.texts(Host.render()).contains("[X] Counting Box"));

        // With only the zone flag set, the checkbox still reads "[ ]". A click turns both zone and
        // scan on, and the next click turns both off.
        ConfigHandler.showGolemSpawnZone = true;
        Host.click(Host.render(), "[ ] Golem Spawn");
        assertTrue(ConfigHandler.showGolemSpawnZone && ConfigHandler.showGolemSpawnScan);
        Host.click(Host.render(), "[X] Golem Spawn");
        assertFalse(ConfigHandler.showGolemSpawnZone || ConfigHandler.showGolemSpawnScan);
        assertTrue(Host.state().contains("\"showGolemSpawnScan\": false"));

        Host.click(Host.render(), "[-] Village Info Plus");
        assertFalse(ConfigHandler.panelExpanded);

        // The last frame is kept from a level with a village. world then empties the level, and
        // after a render with no village the old checkbox position no longer hits anything.
        GuiGraphics lastPanel = Host.showPanel(true);
        Host.world();
        Host.render();
        Host.click(lastPanel, "[X] Counting Box");
        assertTrue(ConfigHandler.showCountingBox, "with no village drawn, a click where a checkbox was does nothing");
    }

    /** Presses on the header, moves the cursor by dx, dy, ticks and releases. */
    private static void drag(final int dx, final int dy) {
        GuiGraphics.Drawn header = Host.find(Host.render(), "[+] Village Info Plus");
        Host.mouse(header.x() + 2, header.y() + 2, 1);
        Host.MC.mouseHandler.xpos += dx;
        Host.MC.mouseHandler.ypos += dy;
        Host.tick();
        // The release happens at the moved position, after the tick.
        Host.mouse(Host.MC.mouseHandler.xpos, Host.MC.mouseHandler.ypos, 0);
    }

    @Test
    void dragPastFivePixelsMovesThePanelAndSavesIt() throws Exception {
        Host.showPanel(false);
        // The panel starts at (10, 100), so a move of (30, 20) lands it at (40, 120). The header
        // is drawn at the new X, and a drag does not expand the panel.
        drag(30, 20);
        assertEquals(40, ConfigHandler.panelX);
        assertEquals(120, ConfigHandler.panelY);
        assertTrue(Host.state().contains("\"panelX\": 40"));
        assertEquals(40, Host.find(Host.render(), "[+] Village Info Plus").x());
        assertFalse(ConfigHandler.panelExpanded);
    }

    @Test
    void fivePixelsIsStillAClickAndDragsStayOnScreen() {
        Host.showPanel(false);
        // A move of 5 in each direction still counts as a click and expands the panel, while 6
        // moves it from 10 to 16. Large moves stop X at 427 - 50 and Y at 240 - 20, and negative
        // ones stop both at 0.
        drag(5, 5);
        assertEquals(10, ConfigHandler.panelX);
        assertTrue(ConfigHandler.panelExpanded, "a small move is a click");
        ConfigHandler.panelExpanded = false;
        drag(6, 0);
        assertEquals(16, ConfigHandler.panelX);
        drag(1000, 1000);
        assertEquals(427 - 50, ConfigHandler.panelX);
        assertEquals(240 - 20, ConfigHandler.panelY);
        drag(-1000, -1000);
        assertEquals(0, ConfigHandler.panelX);
        assertEquals(0, ConfigHandler.panelY);
    }
}
