/*
 * Tests the config screen that ConfigScreenHandler opens. Category buttons open a CategoryScreen
 * whose "-" and "+" boxes change values within their ranges and write villageinfo.toml at once.
 * Scrolling stays inside the row list, and Done, Escape and Undo Changes each lead back a
 * different way. Each test starts from Host.reset. The AfterEach puts back the three values the
 * tests change and saves them, so the toml file carries no edits into other test classes.
 */
package com.brinovo.villageinfo;

import static com.brinovo.villageinfo.Host.MC;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;

class ConfigGuiTest {
    /**
     * An anonymous Screen gives the tests a parent they can compare by identity when Done leads
     * out.
     */
    private final Screen parent = new Screen(Component.literal("Mods")) {
    };

    @BeforeEach
    void setUp() {
        Host.reset();
    }

    @AfterEach
    void restoreDefaults() {
        ConfigHandler.TEXT_SCALE.set(0.5);
        ConfigHandler.START_COLLAPSED.set(true);
        ConfigHandler.PANEL_X.set(10);
        ConfigHandler.SPEC.save();
    }

    /** Opens the mod's config screen the way the mods list does. */
    private Screen openConfig() {
        MC.setScreen(parent);
        // The factory is the one the mod registered with ModLoadingContext. Applying it to parent
        // builds the screen that leads back there.
        var factory = ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class);
        MC.setScreen(factory.screenFunction().apply(parent));
        return MC.screen;
    }

    @Test
    void configScreenOpensCategoriesWhoseEditsAreSavedAndDoneReturns() throws Exception {
        Screen gui = openConfig();
        GuiGraphics gg = Host.render();
        assertTrue(Host.texts(gg).containsAll(List.of("panel_position", "visuals", "keybinds", "features", "colors", "Done", "Undo Changes")));
        Host.click(gg, "visuals");
        assertInstanceOf(ConfigGui.CategoryScreen.class, MC.screen);
        List<String> visuals = Host.texts(Host.render());
        assertTrue(visuals.containsAll(List.of("Text Scale", "0.50", "Start Collapsed", "true", "Wireframe Line Width", "3.00")));
        assertEquals(1, Collections.frequency(visuals, "Done"), "the buttons are drawn once a frame");
        // Row 0 is Text Scale, and "+" takes it from 0.50 to 0.55. Row 1 is Start Collapsed, and
        // "-" turns it from true to false.
        Host.step(0, true);
        assertEquals(0.55, ConfigHandler.TEXT_SCALE.get(), 1e-9);
        assertTrue(Files.readString(Host.CONFIG.resolve("villageinfo.toml")).contains("\"Text Scale\" = 0.55"));
        Host.step(1, false);
        assertFalse(ConfigHandler.START_COLLAPSED.get());

        // The state file is deleted first, so its reappearance shows that Done on a category saves
        // the panel state while returning to the same ConfigGui instance.
        Files.delete(Host.STATE);
        Host.click(Host.render(), "Done");
        assertSame(gui, MC.screen);
        assertTrue(Files.exists(Host.STATE));
        Host.click(Host.render(), "Done");
        assertSame(parent, MC.screen);
    }

    @Test
    void stepsClampAtTheRangeEndsAndScrollingStaysInBounds() {
        MC.setScreen(new ConfigGui.CategoryScreen(parent, "panel_position"));
        // PANEL_X at 5 stepped down stops at 0, the low end, and the mirrored panelX follows it.
        // Text Scale at 0.12 stepped down stops at 0.1.
        ConfigHandler.PANEL_X.set(5);
        Host.step(0, false);
        assertEquals(0, ConfigHandler.PANEL_X.get());
        assertEquals(0, ConfigHandler.panelX);
        MC.setScreen(new ConfigGui.CategoryScreen(parent, "visuals"));
        ConfigHandler.TEXT_SCALE.set(0.12);
        Host.step(0, false);
        assertEquals(0.1, ConfigHandler.TEXT_SCALE.get(), 1e-9);

        MC.setScreen(new ConfigGui.CategoryScreen(parent, "colors"));
        // "+" on row 0 of colors leaves the Counting Box red channel at 255, the top of its range.
        Host.step(0, true);
        assertEquals(255, ConfigHandler.COUNTING_BOX_R.get());
        // The frame draws the Done label and the title, then the first visible row.
        for (int i = 0; i < 20; i++) MC.screen.mouseScrolled(0, 0, 0, -1);
        MC.screen.mouseScrolled(0, 0, 0, 1);
        assertEquals("Golem Zone - Green", Host.texts(Host.render()).get(2), "24 rows, 10 fit: offset 14 at most, then one up");
        for (int i = 0; i < 20; i++) MC.screen.mouseScrolled(0, 0, 0, 1);
        assertEquals("Counting Box - Red", Host.texts(Host.render()).get(2));
    }

    @Test
    void escapeLeavesWithoutSavingAndUndoReloadsTheSavedState() throws Exception {
        Screen gui = openConfig();
        Host.click(Host.render(), "features");
        // Unlike Done, Escape returns to the parent ConfigGui without writing the state file
        // again.
        Files.delete(Host.STATE);
        MC.screen.onClose();
        assertSame(gui, MC.screen);
        assertFalse(Files.exists(Host.STATE));

        // saveState stores panelX as 10. Setting it to 77 only in memory lets Undo prove that it
        // reloads the saved file and opens a new ConfigGui, whose Done still leads to parent.
        ConfigHandler.saveState();
        ConfigHandler.panelX = 77;
        Host.click(Host.render(), "Undo Changes");
        assertEquals(10, ConfigHandler.panelX);
        assertInstanceOf(ConfigGui.class, MC.screen);
        assertNotSame(gui, MC.screen);
        Host.click(Host.render(), "Done");
        assertSame(parent, MC.screen);
    }
}
