/*
 * Checks in one pass that loading the mod hooks it into the host: the load log line, a restored
 * panel X of 42, a client config named villageinfo.toml, a config screen that builds a ConfigGui,
 * the toggle key and the HUD layer villageinfo:panel. It then saves one value and reads the
 * written TOML back for its five section headers and the key-binding note. Nothing is reset first,
 * so it reads whatever state loading left behind.
 */
package com.brinovo.villageinfo;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

class VillageInfoTest {
    @Test
    void loadRegistersConfigScreenKeyAndLayerThenRestoresStateAndLogs() throws Exception {
        assertTrue(Host.LOAD_LOG.contains("modmaker's Village Info Plus Mod v1.1.4 loaded!"), Host.LOAD_LOG);
        assertEquals(42, Host.RESTORED_PANEL_X);
        assertTrue(ModLoadingContext.get().configs.contains(new ModConfig(ModConfig.Type.CLIENT, ConfigHandler.SPEC, "villageinfo.toml")));
        var factory = ModLoadingContext.get().getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class);
        assertInstanceOf(ConfigGui.class, factory.screenFunction().apply(null));
        assertTrue(KeyMapping.ALL.contains(KeyHandler.toggleKey));
        assertTrue(Host.HUD.layers.containsKey(Identifier.fromNamespaceAndPath("villageinfo", "panel")));

        // Only TEXT_SCALE is saved, yet every section header is expected in the file afterwards,
        // not just the one that holds this value.
        ConfigHandler.TEXT_SCALE.save();
        String toml = Files.readString(Host.CONFIG.resolve("villageinfo.toml"));
        for (String section : List.of("panel_position", "visuals", "keybinds", "features", "colors")) {
            assertTrue(toml.contains("[" + section + "]"), toml);
        }
        assertTrue(toml.contains("The toggle key is rebindable"), toml);
    }
}
