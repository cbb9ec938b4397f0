/*
 * Mod entry point. The constructor registers the client config file and its config screen, then
 * the key mapping and the overlay layer. It wires the key, mouse-button and client-tick listeners,
 * and finally loads saved state and logs a line with the name and version.
 */
package com.brinovo.villageinfo;

import com.mojang.logging.LogUtils;

import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod("villageinfo")
public class VillageInfo {
	
    public static final String MODID = "villageinfo";
    public static final String NAME = "modmaker's Village Info Plus Mod";
    public static final String VERSION = "1.1.4";
    public static final Logger LOGGER = LogUtils.getLogger();

    public VillageInfo() {

        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, ConfigHandler.SPEC, "villageinfo.toml");
        ModLoadingContext.get().registerExtensionPoint(
            ConfigScreenHandler.ConfigScreenFactory.class, () -> new ConfigScreenHandler.ConfigScreenFactory(ConfigGui::new)
        );

        KeyHandler.register();

        VillageOverlay.register();

        InputEvent.Key.BUS.addListener(KeyHandler::onKeyInput);
        // Only the raw button info and action are passed on to VillagePanel.onMouseButton.
        InputEvent.MouseButton.Pre.BUS.addListener(e -> VillagePanel.onMouseButton(e.getInfo(), e.getAction()));

        TickEvent.ClientTickEvent.Post.BUS.addListener(e -> {
            // After each client tick, the panel's drag update runs before the renderer's tick
            // hook.
            VillagePanel.updateDragTick();
            VillageRenderer.onClientTick();
        });

        ConfigHandler.loadState();

        LOGGER.info("{} v{} loaded!", NAME, VERSION);
    }
}
