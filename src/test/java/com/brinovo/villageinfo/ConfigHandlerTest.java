/*
 * Checks both ways ConfigHandler persists. Spec values saved by the config screen into
 * villageinfo.toml come back on the next registerConfig. The panel state fields survive a
 * saveState and loadState round trip. A second test shows that loadState leaves every field as it
 * is when the state file is missing, empty or malformed.
 */
package com.brinovo.villageinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

class ConfigHandlerTest {
    @BeforeEach
    void setUp() {
        Host.reset();
    }

    @AfterEach
    void restoreDefaults() {
        ConfigHandler.SHOW_REPUTATION.set(true);
        ConfigHandler.SPEC.save();
    }

    @Test
    void configValuesAndPanelStateRoundTripThroughTheirFiles() {
        Host.MC.setScreen(new ConfigGui.CategoryScreen(null, "features"));
        // "+" on row 0 of features turns Show Reputation off and saves it. Setting it back to true
        // only in memory lets the reload show that the file's value wins.
        Host.step(0, true);
        ConfigHandler.SHOW_REPUTATION.set(true);
        // The next load reads the file the screen saved.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ConfigHandler.SPEC, "villageinfo.toml");
        assertFalse(ConfigHandler.SHOW_REPUTATION.get());

        ConfigHandler.panelX = 33;
        ConfigHandler.sectionGolemCollapsed = true;
        ConfigHandler.showDoorDetectionZone = true;
        ConfigHandler.saveState();
        // Each field is changed after saving, so only loadState can bring back 33, true and true.
        ConfigHandler.panelX = 1;
        ConfigHandler.sectionGolemCollapsed = false;
        ConfigHandler.showDoorDetectionZone = false;
        ConfigHandler.loadState();
        assertEquals(33, ConfigHandler.panelX);
        assertTrue(ConfigHandler.sectionGolemCollapsed);
        assertTrue(ConfigHandler.showDoorDetectionZone);
    }

    @Test
    void missingEmptyOrBrokenStateFileLeavesTheValuesAsTheyAre() throws Exception {
        ConfigHandler.panelX = 55;
        ConfigHandler.displayEnabled = true;
        // null means no file at all. Every case starts from panelX 55 and displayEnabled true, and
        // must end the same way.
        for (String content : new String[] { null, "", "{ \"panelX\": 7, broken" }) {
            Files.deleteIfExists(Host.STATE);
            if (content != null) Host.write(content);
            ConfigHandler.loadState();
            assertEquals(55, ConfigHandler.panelX, String.valueOf(content));
            assertTrue(ConfigHandler.displayEnabled);
        }
    }
}
