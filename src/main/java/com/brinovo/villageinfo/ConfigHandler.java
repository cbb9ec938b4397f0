/*
 * Defines the client config spec, plus a separate JSON file that holds the info panel's position,
 * collapse flags and visualization toggles. The static initializer builds SPEC in five sections
 * whose names match the category keys used by the settings editor, and keeps a handle to each
 * value for reading and writing. The panel state lives in mutable static fields: loadState copies
 * the file into them through a StateData snapshot, and saveState copies them back out, also
 * mirroring the panel position into the spec. argb packs one stored color into a single int.
 */
package com.brinovo.villageinfo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

public class ConfigHandler {

  // ─── Config Spec ───────────────────────────────────────────────────────────────
  public static final ForgeConfigSpec SPEC;

  // Panel Position
  public static final ForgeConfigSpec.IntValue PANEL_X;
  /**
   * Both position values are bounded to 0..4096; the same position also lives in the runtime
   * panelX and panelY fields, which saveState copies into these values.
   */
  public static final ForgeConfigSpec.IntValue PANEL_Y;

  // Visuals
  public static final ForgeConfigSpec.DoubleValue TEXT_SCALE;
  public static final ForgeConfigSpec.BooleanValue START_COLLAPSED;
  public static final ForgeConfigSpec.DoubleValue WIREFRAME_LINE_WIDTH;

  // Colors (stored as ints 0-255 for R,G,B + double 0.0-1.0 for alpha)
  public static final ForgeConfigSpec.IntValue COUNTING_BOX_R, COUNTING_BOX_G, COUNTING_BOX_B;
  /**
   * Alpha is stored as a fraction from 0.0 to 1.0; argb scales it to a 0..255 byte.
   */
  public static final ForgeConfigSpec.DoubleValue COUNTING_BOX_ALPHA;

  public static final ForgeConfigSpec.IntValue BREEDING_SPHERE_R, BREEDING_SPHERE_G, BREEDING_SPHERE_B;
  public static final ForgeConfigSpec.DoubleValue BREEDING_SPHERE_ALPHA;

  public static final ForgeConfigSpec.IntValue VILLAGE_RADIUS_R, VILLAGE_RADIUS_G, VILLAGE_RADIUS_B;
  public static final ForgeConfigSpec.DoubleValue VILLAGE_RADIUS_ALPHA;

  public static final ForgeConfigSpec.IntValue GOLEM_ZONE_R, GOLEM_ZONE_G, GOLEM_ZONE_B;
  public static final ForgeConfigSpec.DoubleValue GOLEM_ZONE_ALPHA;

  public static final ForgeConfigSpec.IntValue HIDDEN_VILLAGER_R, HIDDEN_VILLAGER_G, HIDDEN_VILLAGER_B;
  public static final ForgeConfigSpec.DoubleValue HIDDEN_VILLAGER_ALPHA;

  public static final ForgeConfigSpec.IntValue DOOR_DETECTION_R, DOOR_DETECTION_G, DOOR_DETECTION_B;
  public static final ForgeConfigSpec.DoubleValue DOOR_DETECTION_ALPHA;

  // Features
  public static final ForgeConfigSpec.BooleanValue SHOW_REPUTATION;
  public static final ForgeConfigSpec.BooleanValue SHOW_HIDDEN_VILLAGERS;
  public static final ForgeConfigSpec.BooleanValue SHOW_DISTANCE;

  // ─── Panel-state fields (persisted in the state file) ──────────────────────────
  public static int panelX = 10;
  /**
   * Runtime copies that loadState and saveState move to and from the state file; their starting
   * values match StateData's, so a missing file and a missing key lead to the same values.
   */
  public static int panelY = 100;
  public static boolean displayEnabled = false;
  public static boolean panelExpanded = false;
  public static boolean sectionLocationCollapsed = false;
  public static boolean sectionVillagersCollapsed = false;
  public static boolean sectionDoorsCollapsed = false;
  public static boolean sectionBreedingCollapsed = false;
  public static boolean sectionGolemCollapsed = false;
  public static boolean sectionVisualsCollapsed = false;
  public static boolean showCountingBox = false;
  public static boolean showBreedingSphere = false;
  public static boolean showVillageRadius = false;
  public static boolean showGolemSpawnZone = false;
  public static boolean showHiddenVillagersHighlight = false;
  public static boolean showDoorDetectionZone = false;
  public static boolean showGolemSpawnScan = false;

  // ─── Static Builder ────────────────────────────────────────────────────────────
  static {
    // Each push opens a section and its matching pop closes it; a missing pop would nest every
    // later setting under the previous section.
    ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

    // The section names are the same strings the settings editor uses as category keys.
    builder.comment("Panel position settings.").push("panel_position");
    PANEL_X = builder
        .comment("Horizontal position of the panel (pixels from left edge of screen)")
        .defineInRange("Panel X Position", 10, 0, 4096);
    PANEL_Y = builder
        .comment("Vertical position of the panel (pixels from top edge of screen)")
        .defineInRange("Panel Y Position", 100, 0, 4096);
    builder.pop();

    builder.comment("Visual settings for the info panel and 3D visualizations.").push("visuals");
    TEXT_SCALE = builder.defineInRange("Text Scale", 0.5, 0.1, 2.0);
    START_COLLAPSED = builder.define("Start Collapsed", true);
    WIREFRAME_LINE_WIDTH = builder.defineInRange("Wireframe Line Width", 3.0, 1.0, 10.0);
    builder.pop();

    builder.comment("Keybind settings.").push("keybinds");
    // Defined only to place this comment in the config file; the returned value is not kept in a
    // field.
    builder.comment("The toggle key is rebindable from Options -> Controls -> Key Binds.").define("Rebind in Controls", true);
    builder.pop();

    builder.comment("Feature toggles for the info panel.").push("features");
    SHOW_REPUTATION = builder.define("Show Reputation", true);
    SHOW_HIDDEN_VILLAGERS = builder.define("Show Hidden Villagers", true);
    SHOW_DISTANCE = builder.define("Show Distance", true);
    builder.pop();

    builder.comment("Color settings for the 3D visualizations (RGBA).").push("colors");
    // Defaults for this color are red 255, green 255, blue 0 and alpha 0.8, which argb packs as
    // 0xCCFFFF00.
    COUNTING_BOX_R = colorInt(builder, "Counting Box - Red", 255);
    COUNTING_BOX_G = colorInt(builder, "Counting Box - Green", 255);
    COUNTING_BOX_B = colorInt(builder, "Counting Box - Blue", 0);
    COUNTING_BOX_ALPHA = colorAlpha(builder, "Counting Box - Alpha", 0.8);
    BREEDING_SPHERE_R = colorInt(builder, "Breeding Sphere - Red", 0);
    BREEDING_SPHERE_G = colorInt(builder, "Breeding Sphere - Green", 255);
    BREEDING_SPHERE_B = colorInt(builder, "Breeding Sphere - Blue", 0);
    BREEDING_SPHERE_ALPHA = colorAlpha(builder, "Breeding Sphere - Alpha", 0.8);
    VILLAGE_RADIUS_R = colorInt(builder, "Village Radius - Red", 255);
    VILLAGE_RADIUS_G = colorInt(builder, "Village Radius - Green", 255);
    VILLAGE_RADIUS_B = colorInt(builder, "Village Radius - Blue", 255);
    VILLAGE_RADIUS_ALPHA = colorAlpha(builder, "Village Radius - Alpha", 0.2);
    GOLEM_ZONE_R = colorInt(builder, "Golem Zone - Red", 0);
    GOLEM_ZONE_G = colorInt(builder, "Golem Zone - Green", 255);
    GOLEM_ZONE_B = colorInt(builder, "Golem Zone - Blue", 255);
    GOLEM_ZONE_ALPHA = colorAlpha(builder, "Golem Zone - Alpha", 0.8);
    HIDDEN_VILLAGER_R = colorInt(builder, "Hidden Villager - Red", 255);
    HIDDEN_VILLAGER_G = colorInt(builder, "Hidden Villager - Green", 100);
    HIDDEN_VILLAGER_B = colorInt(builder, "Hidden Villager - Blue", 0);
    HIDDEN_VILLAGER_ALPHA = colorAlpha(builder, "Hidden Villager - Alpha", 0.8);
    DOOR_DETECTION_R = colorInt(builder, "Door Detection Zone - Red", 255);
    DOOR_DETECTION_G = colorInt(builder, "Door Detection Zone - Green", 0);
    DOOR_DETECTION_B = colorInt(builder, "Door Detection Zone - Blue", 255);
    DOOR_DETECTION_ALPHA = colorAlpha(builder, "Door Detection Zone - Alpha", 0.3);
    builder.pop();

    // All the final value fields are assigned above, so each one is set once the class is
    // initialized.
    SPEC = builder.build();
  }

  /**
   * Every RGB channel uses the 0..255 range, which matches the editor's clamp.
   */
  private static ForgeConfigSpec.IntValue colorInt(final ForgeConfigSpec.Builder builder, final String name, final int def) {
    return builder.defineInRange(name, def, 0, 255);
  }

  private static ForgeConfigSpec.DoubleValue colorAlpha(final ForgeConfigSpec.Builder builder, final String name, final double def) {
    return builder.defineInRange(name, def, 0.0, 1.0);
  }

  /**
   * Returns the packed ARGB integer from separate R, G, B, A values.
   */
  public static int argb(final int r, final int g, final int b, final double a) {
    // Alpha is scaled and rounded: 0.8 * 255 = 204 (0xCC), and 0.2 gives 51. The channels are not
    // masked, so r, g and b must already be within 0..255 or they spill into neighboring bytes. An
    // alpha of 1.0 sets the sign bit, giving a negative int that still holds the right bits.
    int alpha = (int) Math.round(a * 255);
    return (alpha << 24) | (r << 16) | (g << 8) | b;
  }

  // ─── Panel State Persistence (villageinfo_state.json) ──────────────────────────
  // Panel position, collapse state, visualization toggles saved separately from config.

  private static class StateData {
    /**
     * Serialized form of the static panel fields; Gson builds it through the no-argument
     * constructor, so keys missing from the file keep these defaults.
     */
    int panelX = 10;
    int panelY = 100;
    boolean displayEnabled = false;
    boolean panelExpanded = false;
    boolean sectionLocationCollapsed = false;
    boolean sectionVillagersCollapsed = false;
    boolean sectionDoorsCollapsed = false;
    boolean sectionBreedingCollapsed = false;
    boolean sectionGolemCollapsed = false;
    boolean sectionVisualsCollapsed = false;
    boolean showCountingBox = false;
    boolean showBreedingSphere = false;
    boolean showVillageRadius = false;
    boolean showGolemSpawnZone = false;
    boolean showHiddenVillagersHighlight = false;
    boolean showDoorDetectionZone = false;
    boolean showGolemSpawnScan = false;
  }

  /**
   * Pretty printing keeps the state file readable and editable by hand.
   */
  private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
  /**
   * Resolved once, when the class loads, inside the loader's config directory.
   */
  private static final Path STATE_FILE = FMLPaths.CONFIGDIR.get().resolve("villageinfo_state.json");

  public static void loadState() {
    try {
      // With no file yet, the static defaults stay in place.
      if (!Files.exists(STATE_FILE)) {
        return;
      }
      // The statics are assigned only after the whole file parses, so malformed JSON leaves every
      // field unchanged.
      StateData data = GSON.fromJson(Files.readString(STATE_FILE), StateData.class);
      // fromJson yields null for empty content, which also leaves the fields as they are.
      if (data == null) return;
      panelX = data.panelX;
      panelY = data.panelY;
      displayEnabled = data.displayEnabled;
      panelExpanded = data.panelExpanded;
      sectionLocationCollapsed = data.sectionLocationCollapsed;
      sectionVillagersCollapsed = data.sectionVillagersCollapsed;
      sectionDoorsCollapsed = data.sectionDoorsCollapsed;
      sectionBreedingCollapsed = data.sectionBreedingCollapsed;
      sectionGolemCollapsed = data.sectionGolemCollapsed;
      sectionVisualsCollapsed = data.sectionVisualsCollapsed;
      showCountingBox = data.showCountingBox;
      showBreedingSphere = data.showBreedingSphere;
      showVillageRadius = data.showVillageRadius;
      showGolemSpawnZone = data.showGolemSpawnZone;
      showHiddenVillagersHighlight = data.showHiddenVillagersHighlight;
      showDoorDetectionZone = data.showDoorDetectionZone;
      showGolemSpawnScan = data.showGolemSpawnScan;
    } catch (Exception e) {
      // Read and parse failures are logged, not rethrown, so callers such as the Undo button carry
      // on with the current values.
      VillageInfo.LOGGER.error("Village Info Plus: Failed to load panel state", e);
    }
  }

  public static void saveState() {
    // Updating the spec copy of the position is best effort: if it throws IllegalStateException,
    // the JSON write below still runs.
    try {
      PANEL_X.set(panelX);
      PANEL_Y.set(panelY);
    } catch (IllegalStateException ignored) {
    }
    try {
      // A fresh snapshot, so every written field comes from the current statics.
      StateData data = new StateData();
      data.panelX = panelX;
      data.panelY = panelY;
      data.displayEnabled = displayEnabled;
      data.panelExpanded = panelExpanded;
      data.sectionLocationCollapsed = sectionLocationCollapsed;
      data.sectionVillagersCollapsed = sectionVillagersCollapsed;
      data.sectionDoorsCollapsed = sectionDoorsCollapsed;
      data.sectionBreedingCollapsed = sectionBreedingCollapsed;
      data.sectionGolemCollapsed = sectionGolemCollapsed;
      data.sectionVisualsCollapsed = sectionVisualsCollapsed;
      data.showCountingBox = showCountingBox;
      data.showBreedingSphere = showBreedingSphere;
      data.showVillageRadius = showVillageRadius;
      data.showGolemSpawnZone = showGolemSpawnZone;
      data.showHiddenVillagersHighlight = showHiddenVillagersHighlight;
      data.showDoorDetectionZone = showDoorDetectionZone;
      data.showGolemSpawnScan = showGolemSpawnScan;
      // Creates the config directory if it is absent, so the first save can succeed.
      Files.createDirectories(STATE_FILE.getParent());
      // Replaces the whole file with the current snapshot.
      Files.writeString(STATE_FILE, GSON.toJson(data));
    } catch (Exception e) {
      // Failures are logged and swallowed; the statics keep their in-memory values.
      VillageInfo.LOGGER.error("Village Info Plus: Failed to save panel state", e);
    }
  }
}
