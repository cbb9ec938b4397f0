/*
 * Shared fixture for the tests. Its static initializer runs once per JVM. It points the game
 * directory at target/game, removes any earlier toml, seeds the state file with panelX 42,
 * constructs VillageInfo while capturing stderr, and posts the registration events so the mod's
 * overlay joins HUD. After that, reset brings back a first-launch state between tests. world and
 * village build fresh singleplayer levels on the shared MC instance. The input helpers deliver
 * key, mouse and tick events to the HUD or, when one is open, to the current screen.
 */
package com.brinovo.villageinfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.input.MouseButtonEvent;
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
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.AddGuiOverlayLayersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.FMLPaths;

/** The host's part in the tests: loads the mod once, builds worlds and delivers input. */
final class Host {
    static final Minecraft MC = Minecraft.getInstance();
    static final LayeredDraw HUD = new LayeredDraw();
    /**
     * The path is relative to the working directory, and its parent target/game is the game
     * directory set below.
     */
    static final Path CONFIG = Path.of("target", "game", "config");
    static final Path STATE = CONFIG.resolve("villageinfo_state.json");
    static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "overworld"));
    /** What the mod logged, and the panel X it restored, while loading. */
    static final String LOAD_LOG;
    /**
     * Both are read right after the mod is constructed, before any reset rewrites the state file.
     */
    static final int RESTORED_PANEL_X;
    /**
     * Each world call replaces these, so they always refer to the latest level's registry.
     */
    static Holder<PoiType> home, jobSite;

    static {
        FMLPaths.setGameDir(CONFIG.getParent());
        try {
            Files.createDirectories(CONFIG);
            // This makes the load start without a config file left from an earlier run.
            Files.deleteIfExists(CONFIG.resolve("villageinfo.toml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        write("{\"panelX\": 42}");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // stderr is swapped only around construction, and the finally restores it even if the
        // constructor throws.
        System.setErr(new PrintStream(log, true));
        try {
            new VillageInfo();
        } finally {
            System.setErr(err);
        }
        LOAD_LOG = log.toString();
        RESTORED_PANEL_X = ConfigHandler.panelX;
        RegisterKeyMappingsEvent.BUS.post(new RegisterKeyMappingsEvent());
        AddGuiOverlayLayersEvent.BUS.post(new AddGuiOverlayLayersEvent(HUD));
    }

    private Host() {
    }

    /** Back to a first launch: the state file's defaults, no screen, no drag, no pending key press. */
    static void reset() {
        // The file must hold an empty object before loadState reads it.
        write("{}");
        ConfigHandler.loadState();
        VillagePanel.stopDrag();
        while (KeyHandler.toggleKey.consumeClick()) ;
        MC.screen = null;
        // Each test starts with the mouse grabbed, which is where the toggle key's cycle begins in
        // KeyHandlerTest.
        MC.mouseHandler.grabMouse();
        Gizmos.DRAWN.clear();
        // The fields are set by reflection on VillageRenderer, so the names must match its fields
        // exactly; a rename makes setStatic throw IllegalStateException.
        setStatic("lastScanTime", 0L);
        setStatic("lastDoorShellUpdate", 0L);
        setStatic("lastDoorShellCenter", null);
    }

    /** Lets the renderer's 10 s and 1 s caches run again. */
    private static void setStatic(final String field, final Object value) {
        try {
            var f = VillageRenderer.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(final String state) {
        try {
            Files.writeString(STATE, state);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String state() throws IOException {
        return Files.readString(STATE);
    }

    /** A singleplayer overworld with bed and job-site POI types, the player at (0.5, 64, 0.5). */
    static ServerLevel world() {
        ServerLevel level = new ServerLevel(OVERWORLD);
        Registry<PoiType> types = level.registryAccess().lookupOrThrow(Registries.POINT_OF_INTEREST_TYPE);
        home = types.register(new Holder<>(PoiTypes.HOME, Set.of()));
        jobSite = types.register(new Holder<>(new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "farmer")),
            Set.of(PoiTypeTags.ACQUIRABLE_JOB_SITE)));
        MC.level = new ClientLevel(OVERWORLD);
        MC.player = new LocalPlayer();
        MC.player.setPos(0.5, 64, 0.5);
        MC.singleplayerServer = new IntegratedServer(level);
        // The cached scan is dropped so the next VillageData.get reads the new level.
        VillageData.reset();
        return level;
    }

    static Villager villager(final ServerLevel level, final double x, final double y, final double z) {
        Villager v = new Villager();
        v.setPos(x, y, z);
        level.addFreshEntity(v);
        return v;
    }

    /** Villagers on a 5-wide grid centred on block (0, 64, 0), and beds near it. */
    static ServerLevel village(final int villagers, final int beds) {
        ServerLevel level = world();
        // Villager i stands at x = i % 5 * 2 - 3.5 and z = i / 5 * 2 - 1.5, so i = 0 is at (-3.5,
        // -1.5), i = 4 at (4.5, -1.5) and i = 5 at (-3.5, 0.5). Beds fill rows of seven starting
        // at (-3, 64, 4).
        for (int i = 0; i < villagers; i++) villager(level, i % 5 * 2 - 3.5, 64, i / 5 * 2 - 1.5);
        for (int i = 0; i < beds; i++) level.getPoiManager().add(new BlockPos(i % 7 - 3, 64, i / 7 + 4), home);
        return level;
    }

    static void ground(final ServerLevel level, final int from, final int to) {
        for (int x = from; x <= to; x++) {
            for (int z = from; z <= to; z++) level.setBlock(new BlockPos(x, 63, z), BlockState.STONE);
        }
    }

    /** The game records the press on the mapping, then posts the key event. */
    static void pressKey() {
        KeyMapping.click(331);
        InputEvent.Key.BUS.post(new InputEvent.Key(1));
    }

    static void tick() {
        TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
    }

    /** Draws the HUD, or the open screen when there is one. */
    static GuiGraphics render() {
        GuiGraphics gg = new GuiGraphics();
        if (MC.screen != null) MC.screen.render(gg, 0, 0, 0);
        else HUD.render(gg, DeltaTracker.ZERO);
        return gg;
    }

    static List<String> texts(final GuiGraphics gg) {
        return gg.drawn.stream().map(GuiGraphics.Drawn::text).filter(Objects::nonNull).toList();
    }

    static GuiGraphics.Drawn find(final GuiGraphics gg, final String text) {
        // On failure, the message lists every text the frame drew.
        return gg.drawn.stream().filter(d -> text.equals(d.text())).findFirst().orElseThrow(() -> new AssertionError(text + " not in " + texts(gg)));
    }

    static void mouse(final double x, final double y, final int action) {
        MC.mouseHandler.xpos = x;
        MC.mouseHandler.ypos = y;
        // Button 0 is the left button. Action 1 is a press and 0 a release.
        InputEvent.MouseButton.Pre.BUS.post(new InputEvent.MouseButton.Pre(new MouseButtonInfo(0), action));
    }

    /** Clicks the text the frame drew: on the open screen, or as a press and release on the HUD. */
    static void click(final GuiGraphics gg, final String text) {
        GuiGraphics.Drawn d = find(gg, text);
        if (MC.screen != null) {
            // An open screen gets mouseClicked directly, while the HUD gets a posted press
            // followed by a release.
            MC.screen.mouseClicked(new MouseButtonEvent(d.x() + 2, d.y() + 2, 0), false);
        } else {
            mouse(d.x() + 2, d.y() + 2, 1);
            mouse(d.x() + 2, d.y() + 2, 0);
        }
    }

    /** Clicks the "-" or "+" box of a row drawn on the open config category screen. */
    static void step(final int row, final boolean plus) {
        // The "+" box sits 14 pixels and the "-" box 50 pixels left of the screen's right edge.
        // Row r is at y = 48 + 16r, so row 1 is at y = 64. A screen must be open, and its rows
        // must start at the top.
        MC.screen.mouseClicked(new MouseButtonEvent(MC.screen.width - (plus ? 14 : 50), 48 + 16 * row, 0), false);
    }

    /** Shows the panel with the mouse freed, rendered twice so its layout has settled. */
    static GuiGraphics showPanel(final boolean expanded) {
        ConfigHandler.displayEnabled = true;
        ConfigHandler.panelExpanded = expanded;
        // The mouse is freed here, which KeyHandlerTest shows is the second toggle step.
        MC.mouseHandler.releaseMouse();
        render();
        return render();
    }
}
