/*
 * Runs the mod end to end from a main method, with no game running. It sets the game directory and
 * deletes the saved panel state. It then builds a stone floor with nine beds, three job sites, six
 * villagers and one iron golem, and puts the player, the client level and the integrated server
 * onto the shared Minecraft instance. Next it constructs VillageInfo and posts the registration
 * events, which puts the mod's layer into HUD. Input arrives as posted events in a fixed order:
 * key, tick, render, key, two clicks, tick. Each text of the last frame is printed with its
 * position and colour, followed by the gizmo count.
 */
package com.brinovo.villageinfo.example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import com.brinovo.villageinfo.VillageInfo;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.PoiTypeTags;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Does the host's part: builds a small singleplayer village, loads the mod as the loader would,
 * presses its key, clicks its panel and prints what the frame drew.
 */
public final class Example {
    /**
     * This is the same instance the mod reads, so the fields set on it below are what the mod
     * sees.
     */
    private static final Minecraft MC = Minecraft.getInstance();
    /**
     * The mod's overlay is added here while AddGuiOverlayLayersEvent is handled, and render draws
     * through it.
     */
    private static final LayeredDraw HUD = new LayeredDraw();

    public static void main(final String[] args) throws Exception {
        Path gameDir = Path.of("run");
        // This must come before CONFIGDIR is read on the next line and before the mod is
        // constructed, so the config and state files both resolve under run.
        FMLPaths.setGameDir(gameDir);
        // Each run starts as a first launch.
        Path stateFile = FMLPaths.CONFIGDIR.get().resolve("villageinfo_state.json");
        Files.deleteIfExists(stateFile);

        ResourceKey<Level> overworld = new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "overworld"));
        ServerLevel level = new ServerLevel(overworld);
        // The floor runs from -24 to 24 on both x and z, 49 blocks each way, one block below the y
        // of 64 that the entities stand on.
        for (int x = -24; x <= 24; x++) {
            for (int z = -24; z <= 24; z++) level.setBlock(new BlockPos(x, 63, z), BlockState.STONE);
        }
        Registry<PoiType> poiTypes = level.registryAccess().lookupOrThrow(Registries.POINT_OF_INTEREST_TYPE);
        // register returns the holder that the POI manager takes. Only the farmer type carries the
        // ACQUIRABLE_JOB_SITE tag.
        Holder<PoiType> home = poiTypes.register(new Holder<>(PoiTypes.HOME, Set.of()));
        Holder<PoiType> farmer = poiTypes.register(new Holder<>(
            new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "farmer")), Set.of(PoiTypeTags.ACQUIRABLE_JOB_SITE)));
        // Beds go at x = -8, -6, ..., 8 along z = 6. Job sites go at x = -4, 0 and 4 along z = -6.
        for (int i = 0; i < 9; i++) level.getPoiManager().add(new BlockPos(-8 + 2 * i, 64, 6), home);
        for (int i = 0; i < 3; i++) level.getPoiManager().add(new BlockPos(-4 + 4 * i, 64, -6), farmer);

        LocalPlayer player = new LocalPlayer();
        player.setPos(6.5, 64, 3.5);
        // Villager 0 is a baby and villager 1 is asleep. Villager i gets reputation 5 * i with the
        // player, so the values run 0, 5, 10, 15, 20, 25.
        double[][] spots = { { 0.5, 0.5 }, { 3.5, -2.5 }, { -4.5, 2.5 }, { 1.5, 5.5 }, { -2.5, -4.5 }, { 5.5, 1.5 } };
        for (int i = 0; i < spots.length; i++) {
            Villager v = new Villager();
            v.setPos(spots[i][0], 64, spots[i][1]);
            v.baby = i == 0;
            v.sleeping = i == 1;
            v.reputation.put(player, 5 * i);
            level.addFreshEntity(v);
        }
        IronGolem golem = new IronGolem();
        golem.setPos(-6.5, 64, -6.5);
        level.addFreshEntity(golem);

        // The client level carries only the dimension key. The entities and POIs live in the
        // ServerLevel held by the integrated server.
        MC.player = player;
        MC.level = new ClientLevel(overworld);
        MC.singleplayerServer = new IntegratedServer(level);

        // The loader constructs the mod, then the game fires its registration events.
        new VillageInfo();
        RegisterKeyMappingsEvent.BUS.post(new RegisterKeyMappingsEvent());
        AddGuiOverlayLayersEvent.BUS.post(new AddGuiOverlayLayersEvent(HUD));

        // The frame is rendered after the first press and a tick, and kept so the header click
        // below can find its text. The second press frees the mouse, which KeyHandlerTest shows is
        // the step after showing the panel.
        pressToggleKey();
        TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
        GuiGraphics frame = render();
        pressToggleKey();
        click(frame, "[+] Village Info Plus");
        // A fresh frame is needed here because the Counting Box row appears only after the header
        // click expands the panel.
        click(render(), "[ ] Counting Box");
        // Clearing first means the count printed at the end covers only what was added after this
        // point.
        Gizmos.DRAWN.clear();
        TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());

        for (GuiGraphics.Drawn d : render().drawn) {
            // Entries without text are skipped. x and y are printed five wide with one decimal,
            // and the colour as eight hex digits.
            if (d.text() != null) System.out.printf("(%5.1f, %5.1f) #%08X %s%n", d.x(), d.y(), d.color(), d.text());
        }
        System.out.println("Gizmos drawn: " + Gizmos.DRAWN.size());
        System.out.println("State file: " + stateFile.toAbsolutePath().normalize());
    }

    /** The game records the press on the key mapping, then posts the key event. */
    private static void pressToggleKey() {
        // The press is recorded on the mapping before the key event is posted. Action 1 is the
        // press; KeyHandlerTest shows that actions 0 and 2 are ignored.
        KeyMapping.click(331);
        InputEvent.Key.BUS.post(new InputEvent.Key(1));
    }

    private static GuiGraphics render() {
        GuiGraphics gg = new GuiGraphics();
        HUD.render(gg, DeltaTracker.ZERO);
        return gg;
    }

    /** Presses and releases the left button over the text the frame drew. */
    private static void click(final GuiGraphics frame, final String text) {
        GuiGraphics.Drawn d = frame.drawn.stream().filter(t -> text.equals(t.text())).findFirst().orElseThrow();
        // The cursor goes 2 pixels right of and below the text's drawn origin. Action 1 presses
        // the left button and action 0 releases it, as Host.mouse does.
        MC.mouseHandler.xpos = d.x() + 2;
        MC.mouseHandler.ypos = d.y() + 2;
        InputEvent.MouseButton.Pre.BUS.post(new InputEvent.MouseButton.Pre(new MouseButtonInfo(0), 1));
        InputEvent.MouseButton.Pre.BUS.post(new InputEvent.MouseButton.Pre(new MouseButtonInfo(0), 0));
    }
}
