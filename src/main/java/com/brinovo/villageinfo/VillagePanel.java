/*
 * Draws a movable, collapsible on-screen panel of village statistics and turns left clicks on it
 * into configuration changes. Each full render reads VillageData and works out caps and golem
 * rules. It then draws the sections inside a pose scaled by the configured text scale, rebuilding
 * the targets list of click rectangles in that scaled space. onMouseButton later divides the
 * pointer by the same stored scale and tests those rectangles. All layout and drag state is
 * static, so the layout of one frame sizes the background and hit areas of the next. A header
 * press starts a drag that updateDragTick advances and stopDrag ends, telling a drag apart from a
 * plain click.
 */
package com.brinovo.villageinfo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.BlockPos;

/**
 * Every member is static; the panel position, collapse flags and visualization toggles that clicks
 * change are static fields on ConfigHandler.
 */
public class VillagePanel {
    // Layout constants
    private static final int PANEL_PADDING = 4;
    /**
     * Used as the collapsed body height and as the line step and click-target height of each
     * section header; the header hit box in isMouseOverHeader extends two pixels past it.
     */
    private static final int HEADER_HEIGHT = 12;      // Height for collapsed header
    private static final int SECTION_HEADER_HEIGHT = 10;
    private static final int CHECKBOX_HEIGHT = 10;
    /**
     * Compared strictly per axis in updateDrag: a move of 6 pixels on either axis starts the drag,
     * 5 on both does not.
     */
    private static final int DRAG_THRESHOLD = 5;      // Pixels before drag starts

    // Colors
    private static final int WHITE = 0xFFFFFFFF;
    private static final int GREEN = 0xFF55FF55;
    private static final int YELLOW = 0xFFFFFF55;
    private static final int RED = 0xFFFF6655;
    private static final int GRAY = 0xFFDDDDDD;
    private static final int CYAN = 0xFF55FFFF;
    private static final int LIGHT_GRAY = 0xFFBBBBBB;
    private static final int ORANGE = 0xFFFFAA00;
    private static final int MAGENTA = 0xFFFF55FF;
    /**
     * The leading byte is alpha, so these two fills are translucent while the text colours above
     * are opaque.
     */
    private static final int PANEL_BACKGROUND = 0x60000000;
    private static final int SECTION_BACKGROUND = 0x40000000;

    // Click action types
    private static final int ACTION_SECTION = 2;
    /**
     * Tags for ClickTarget.action, dispatched in handleAction; any other value falls through its
     * switch with no effect.
     */
    private static final int ACTION_VIZ = 3;

    /**
     * A clickable rectangle in the pose-scaled space of renderFullPanel, with inclusive edges in
     * the hit test; param is the index that toggleSection or toggleViz switches on.
     */
    private record ClickTarget(int x, int y, int w, int h, int action, int param) {}

    // Track panel layout for background - persist across frames
    private static int panelEndY = 0;
    /**
     * Read at the start of the next expanded render to size the background, because the panel's
     * bottom is only known after every row has been drawn.
     */
    private static int lastPanelEndY = 100;  // End Y of current panel
    /**
     * Grows through trackWidth during a render and becomes currentPanelWidth at its end, so widths
     * measured in one frame size the fills and targets of the next.
     */
    private static int maxTextWidth = 200;
    /**
     * Scaled-space top of the header row, compared against the scaled pointer in
     * isMouseOverHeader.
     */
    private static int headerY = 0; // Y position of clickable header

    // Layout tracking for each section
    private static int sectionLocationY = 0;
    private static int sectionVillagersY = 0;
    private static int sectionDoorsY = 0;
    private static int sectionBreedingY = 0;
    private static int sectionGolemY = 0;
    private static int sectionVisualsY = 0;

    // Checkbox layout tracking
    private static int checkboxCountingBoxY = 0;
    private static int checkboxBreedSphereY = 0;
    private static int checkboxVillageRadiusY = 0;
    private static int checkboxGolemZoneY = 0;
    private static int checkboxHiddenVillagersY = 0;
    private static int checkboxDoorDetectionY = 0;

    // Track current panel width for hit detection
    private static int currentPanelWidth = 200;

    // Store last rendered scale and position for coordinate conversion
    private static float lastTextScale = 0.5f;
    /**
     * Unscaled panel X kept for isMouseOverHeader, which divides it by lastTextScale to match
     * headerY.
     */
    private static int lastPanelX = 0;

    // Drag state
    private static boolean isDragging = false;
    private static int dragOffsetX = 0;
    private static int dragOffsetY = 0;
    /**
     * The drag start and offset fields hold unscaled GUI coordinates, the same space as
     * ConfigHandler.panelX and panelY.
     */
    private static int dragStartMouseX = 0;  // Where drag started (for threshold detection)
    private static int dragStartMouseY = 0;
    /**
     * Set once the pointer leaves the threshold box; stopDrag uses it to report a real drag and
     * save the new position.
     */
    private static boolean hasDraggedPastThreshold = false;

    // Target list
    private static final List<ClickTarget> targets = new ArrayList<>();

    /**
     * Per-frame entry point: guards, then either a placeholder line or the full panel. Any
     * Throwable from the full render is logged instead of propagating, so a failure only costs the
     * panel for that frame.
     */
    public static void render(GuiGraphics gg, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();

        if (!ConfigHandler.displayEnabled) return;
        if (mc.screen != null) return;  // Never render when a GUI is open
        // These early returns leave the targets list from the last full render as it was.
        if (mc.level == null || mc.player == null) return;

        // Store scale and position for hit detection
        // Stored so mouse handling, which runs outside rendering, can convert pointer positions
        // the same way.
        lastTextScale = ConfigHandler.TEXT_SCALE.get().floatValue();
        lastPanelX = ConfigHandler.panelX;

        // A null result means no village to show; that path bypasses the scaled pose, so the
        // message sits at panelX/panelY in plain GUI pixels.
        VillageData data = VillageData.get();
        if (data == null) {
            // Drawn unscaled, with no background or click targets. The targets of the last full
            // render are cleared, so the sections and checkboxes no longer drawn ignore clicks.
            targets.clear();
            gg.drawString(mc.font, "No village nearby", ConfigHandler.panelX, ConfigHandler.panelY, 0xFFAAAAAA);
            return;
        }

        try {
            renderFullPanel(gg, mc, data);
        } catch (Throwable t) {
            VillageInfo.LOGGER.error("VillageInfo: exception rendering full panel", t);
        }
    }

    /**
     * Draws header, six sections and the help line top to bottom, advancing y by a fixed step per
     * row and 3 pixels between sections, and adds a click target for each section header and each
     * checkbox. Everything is in the space after scale(scale, scale), so positions and targets are
     * configured pixels divided by scale.
     */
    private static void renderFullPanel(GuiGraphics gg, Minecraft mc, VillageData data) {
        BlockPos villageCenter = data.center;
        float scale = ConfigHandler.TEXT_SCALE.get().floatValue();
        Font font = mc.font;

        // Raw values - don't modify these
        int totalBeds = data.beds;
        int radius = data.radius;
        int reputation = data.reputation;
        int realVillagers = data.countedVillagers;
        int breedingEligible = data.breedingVillagers;
        int villagerCount = data.villagersCount;
        int babyCount = data.babies;
        int adultCount = data.adults;
        int golemCount = data.golems;

        // Derived values
        int hiddenVillagers = breedingEligible - realVillagers;
        // Either difference can come out zero or negative; the rows below only show values above
        // zero. Example: 14 nearby, 12 eligible and 10 counted give 2 hidden and 2 outside.
        int outsideVillagers = villagerCount - breedingEligible;

        // Village stats
        int maxVillagers = (int) Math.floor(totalBeds * 0.35);
        // Both caps are floored: 30 beds give floor(10.5) = 10 villagers, and 25 counted villagers
        // give floor(2.5) = 2 golems.
        int maxGolems = (int) Math.floor(realVillagers / 10.0);

        // Rules
        boolean canBreed = realVillagers < maxVillagers;
        // The thresholds 10 and 21 are repeated in the section colours and texts below, so they
        // have to change together.
        boolean hasGolemReqs = realVillagers >= 10 && totalBeds >= 21;
        boolean canSpawnGolems = hasGolemReqs && golemCount < maxGolems;

        // Update renderer state for timing calculations
        VillageRenderer.canSpawnGolems = canSpawnGolems;

        // Distance from village center
        double dx = mc.player.getX() - (villageCenter.getX() + 0.5);
        // Measured from the middle of the centre block, hence the half-block offsets; the result
        // is only shown when SHOW_DISTANCE is on.
        double dy = mc.player.getY() - (villageCenter.getY() + 0.5);
        double dz = mc.player.getZ() - (villageCenter.getZ() + 0.5);
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

        // === Render with scaling ===
        gg.pose().pushMatrix();
        // Every coordinate drawn until popMatrix is multiplied by scale, which is why the
        // configured position is divided by it next.
        gg.pose().scale(scale, scale);

        // Example: panelX 20 at scale 0.5 becomes x 40, which the scaled pose draws back at screen
        // x 20.
        int x = (int)(ConfigHandler.panelX / scale);
        int y0 = (int)(ConfigHandler.panelY / scale);
        int y = y0;

        // Track actual panel width for hit detection
        maxTextWidth = font.width("[-] Village Info Plus"); // Minimum width for header
        // Recorded in both collapsed and expanded states, so the header can be dragged either way.
        headerY = y;  // Remember header position for hit detection

        // Draw semi-transparent background
        int panelBgHeight;
        // The expanded height comes from the previous frame's lastPanelEndY, so right after
        // expanding or adding a row the background follows the text one frame later. Collapsed:
        // HEADER_HEIGHT + 8 = 20, which after the padding offsets fills y0 - 4 to y0 + 16.
        if (ConfigHandler.panelExpanded) {
            // Use lastPanelEndY from previous frame to calculate background
            panelBgHeight = lastPanelEndY - y0 + 8;
        } else {
            // Collapsed: just header
            panelBgHeight = HEADER_HEIGHT + 8;
        }
        // Cleared before any target is added, so clicks arriving between renders are tested
        // against exactly the rectangles built in this frame.
        targets.clear();

        // The width is currentPanelWidth from the last render, since this frame's widest line has
        // not been measured yet.
        gg.fill(x - PANEL_PADDING, y0 - PANEL_PADDING,
                x + currentPanelWidth + PANEL_PADDING, y0 + panelBgHeight - PANEL_PADDING,
                PANEL_BACKGROUND);

        // Draw clickable header
        drawClickableHeader(gg, font, x, y);

        // If collapsed, return early - don't render anything else
        if (!ConfigHandler.panelExpanded) {
            // Collapsed frames still store their end and width, so the next expanded frame starts
            // from header-only height and header width.
            panelEndY = y + HEADER_HEIGHT;
            lastPanelEndY = panelEndY;
            currentPanelWidth = maxTextWidth;
            gg.pose().popMatrix();
            return;
        }

        // Header row plus a 3 pixel gap.
        y += HEADER_HEIGHT + 3;  // Move down past the header

        // === LOCATION SECTION ===
        sectionLocationY = y;
        String locIcon = ConfigHandler.sectionLocationCollapsed ? "[+]" : "[-]";
        String locTitle = locIcon + " Location";

        // Section header background
        gg.fill(x - 2, y - 1, x + currentPanelWidth + 2, y + SECTION_HEADER_HEIGHT + 1, SECTION_BACKGROUND);
        gg.drawString(font, locTitle, x, y, WHITE);
        // Each section header target starts at y - 1 and is HEADER_HEIGHT tall, covering the same
        // rows as the fill behind the title; its param runs from 0 here to 5 for Visualizations
        // and is mapped back to a collapse flag by toggleSection.
        addTarget(x - 2, y - 1, currentPanelWidth + 4, HEADER_HEIGHT, ACTION_SECTION, 0);
        trackWidth(font, locTitle);
        y += HEADER_HEIGHT;

        if (!ConfigHandler.sectionLocationCollapsed) {
            String centerText = "  Center: " + villageCenter.getX() + ", " + villageCenter.getY() + ", " + villageCenter.getZ();
            gg.drawString(font, centerText, x, y, GRAY);
            trackWidth(font, centerText);
            y += SECTION_HEADER_HEIGHT;

            if (ConfigHandler.SHOW_DISTANCE.get()) {
                String distText = "  Distance: " + String.format("%.1f", distance) + "m";
                gg.drawString(font, distText, x, y, GRAY);
                trackWidth(font, distText);
                y += SECTION_HEADER_HEIGHT;
            }

            String radiusText = "  Radius: " + radius + "m";
            gg.drawString(font, radiusText, x, y, GRAY);
            trackWidth(font, radiusText);
            y += SECTION_HEADER_HEIGHT;

            if (ConfigHandler.SHOW_REPUTATION.get()) {
                // Example: reputation 12 is green with " (discounts)", 5 is white with no note,
                // -10 yellow, -20 red with " (hostile)", and -40 red with " (no trades)".
                int repColor = reputation >= 10 ? GREEN : reputation >= 0 ? WHITE : reputation >= -15 ? YELLOW : RED;
                String repAddendum = "";

                if (reputation < -30) {
                    repAddendum = " (no trades)";
                } else if (reputation < -15) {
                    repAddendum = " (hostile)";
                } else if (reputation >= 10) {
                    repAddendum = " (discounts)";
                }

                String repText = "  Rep: " + reputation + repAddendum;
                gg.drawString(font, repText, x, y, repColor);
                trackWidth(font, repText);
                y += SECTION_HEADER_HEIGHT;
            }
        }

        y += 3;

        // === VILLAGERS SECTION ===
        sectionVillagersY = y;
        String vilIcon = ConfigHandler.sectionVillagersCollapsed ? "[+]" : "[-]";
        // The title colour follows counted villagers while the title shows the nearby total: 10 or
        // more green, 5 to 9 yellow, below 5 red.
        int capColor = realVillagers >= 10 ? GREEN : realVillagers >= 5 ? YELLOW : RED;
        String vilTitle = vilIcon + " Villagers: " + villagerCount + " nearby";

        // Section header background
        gg.fill(x - 2, y - 1, x + currentPanelWidth + 2, y + SECTION_HEADER_HEIGHT + 1, SECTION_BACKGROUND);
        gg.drawString(font, vilTitle, x, y, capColor);
        addTarget(x - 2, y - 1, currentPanelWidth + 4, HEADER_HEIGHT, ACTION_SECTION, 1);
        trackWidth(font, vilTitle);
        y += HEADER_HEIGHT;

        if (!ConfigHandler.sectionVillagersCollapsed) {
            String countedText = "  Counted: " + realVillagers + "/" + maxVillagers + " (" + adultCount + " Adults, " + babyCount + " Babies)";
            gg.drawString(font, countedText, x, y, GRAY);
            trackWidth(font, countedText);
            y += SECTION_HEADER_HEIGHT;

            if (ConfigHandler.SHOW_HIDDEN_VILLAGERS.get() && hiddenVillagers > 0) {
                String hiddenText = "  Hidden: " + hiddenVillagers + " (wrong Y level)";
                gg.drawString(font, hiddenText, x, y, YELLOW);
                trackWidth(font, hiddenText);
                y += SECTION_HEADER_HEIGHT;
            }

            if (ConfigHandler.SHOW_HIDDEN_VILLAGERS.get() && outsideVillagers > 0) {
                String awolText = "  AWOL: " + outsideVillagers + " (outside village!)";
                gg.drawString(font, awolText, x, y, ORANGE);
                trackWidth(font, awolText);
                y += SECTION_HEADER_HEIGHT;
            }
        }

        y += 3;

        // === DOORS/GOLEMS SECTION ===
        sectionDoorsY = y;
        String doorIcon = ConfigHandler.sectionDoorsCollapsed ? "[+]" : "[-]";
        // Bed count drives both the Doors number and its colour, with 21 matching the golem rule:
        // 21 or more green, 10 to 20 yellow, below 10 red.
        int doorColor = totalBeds >= 21 ? GREEN : totalBeds >= 10 ? YELLOW : RED;
        String doorTitle = doorIcon + " Doors: " + totalBeds + " | Golems: " + golemCount + "/" + maxGolems;

        // Section header background
        gg.fill(x - 2, y - 1, x + currentPanelWidth + 2, y + SECTION_HEADER_HEIGHT + 1, SECTION_BACKGROUND);
        gg.drawString(font, doorTitle, x, y, doorColor);
        addTarget(x - 2, y - 1, currentPanelWidth + 4, HEADER_HEIGHT, ACTION_SECTION, 2);
        trackWidth(font, doorTitle);
        y += HEADER_HEIGHT;

        if (!ConfigHandler.sectionDoorsCollapsed) {
            // Example: 15 beds show "Need 6 more for golems".
            String golemDoorReason = totalBeds >= 21 ? "Meets golem req (21+)" : "Need " + (21 - totalBeds) + " more for golems";
            String golemDoorText = "  " + golemDoorReason;
            gg.drawString(font, golemDoorText, x, y, GRAY);
            trackWidth(font, golemDoorText);
            y += SECTION_HEADER_HEIGHT;
        }

        y += 3;

        // === BREEDING SECTION ===
        sectionBreedingY = y;
        String breedIcon = ConfigHandler.sectionBreedingCollapsed ? "[+]" : "[-]";
        String breedTitle;
        int breedColor;
        // Headroom is cap minus counted: a cap of 10 with 7 counted shows "YES (+3)", and a count
        // equal to or above the cap shows NO.
        if (canBreed) {
            breedTitle = breedIcon + " Breeding: YES (+" + (maxVillagers - realVillagers) + ")";
            breedColor = GREEN;
        } else {
            breedTitle = breedIcon + " Breeding: NO (at cap)";
            breedColor = RED;
        }

        // Section header background
        gg.fill(x - 2, y - 1, x + currentPanelWidth + 2, y + SECTION_HEADER_HEIGHT + 1, SECTION_BACKGROUND);
        gg.drawString(font, breedTitle, x, y, breedColor);
        addTarget(x - 2, y - 1, currentPanelWidth + 4, HEADER_HEIGHT, ACTION_SECTION, 3);
        trackWidth(font, breedTitle);
        y += HEADER_HEIGHT;

        if (!ConfigHandler.sectionBreedingCollapsed) {
            if (!canBreed) {
                // Sum of both derived counts, shown only while breeding is at cap and the sum is
                // above zero.
                int notCountingBox = hiddenVillagers + outsideVillagers;
                if (ConfigHandler.SHOW_HIDDEN_VILLAGERS.get() && notCountingBox > 0) {
                    String hiddenNotCounting = "  " + notCountingBox + " not in counting box";
                    gg.drawString(font, hiddenNotCounting, x, y, YELLOW);
                    trackWidth(font, hiddenNotCounting);
                    y += SECTION_HEADER_HEIGHT;
                }
            }
        }

        y += 3;

        // === GOLEM SPAWN SECTION ===
        sectionGolemY = y;
        String golemIcon = ConfigHandler.sectionGolemCollapsed ? "[+]" : "[-]";
        String golemSpawnTitle;
        int golemSpawnColor;
        // Three states: requirements unmet (red), met with golems below the cap (green), met but
        // at the cap (yellow).
        if (!hasGolemReqs) {
            golemSpawnTitle = golemIcon + " Golem Spawn: NO";
            golemSpawnColor = RED;
        } else if (canSpawnGolems) {
            golemSpawnTitle = golemIcon + " Golem Spawn: READY";
            golemSpawnColor = GREEN;
        } else {
            golemSpawnTitle = golemIcon + " Golem Spawn: AT CAP";
            golemSpawnColor = YELLOW;
        }

        // Section header background
        gg.fill(x - 2, y - 1, x + currentPanelWidth + 2, y + SECTION_HEADER_HEIGHT + 1, SECTION_BACKGROUND);
        gg.drawString(font, golemSpawnTitle, x, y, golemSpawnColor);
        addTarget(x - 2, y - 1, currentPanelWidth + 4, HEADER_HEIGHT, ACTION_SECTION, 4);
        trackWidth(font, golemSpawnTitle);
        y += HEADER_HEIGHT;

        if (!ConfigHandler.sectionGolemCollapsed) {
            if (!hasGolemReqs) {
                String whyNo;
                // Example: 12 counted villagers and 20 beds fail only the bed part, so this shows
                // "Need 1 more doors".
                if (realVillagers < 10 && totalBeds < 21) {
                    whyNo = "Need " + (10 - realVillagers) + " villagers, " + (21 - totalBeds) + " doors";
                } else if (realVillagers < 10) {
                    whyNo = "Need " + (10 - realVillagers) + " more villagers";
                } else {
                    whyNo = "Need " + (21 - totalBeds) + " more doors";
                }
                String whyText = "  " + whyNo;
                gg.drawString(font, whyText, x, y, GRAY);
                trackWidth(font, whyText);
                y += SECTION_HEADER_HEIGHT;
            } else if (canSpawnGolems) {
                // Coverage, counts and the time estimate come from VillageRenderer, which was
                // given canSpawnGolems earlier in this method.
                double coverage = VillageRenderer.getSpawnCoveragePercent();
                int validCount = VillageRenderer.getValidSpawnCount();
                int totalCount = VillageRenderer.getTotalZonePositions();
                // Example: 12.5 percent is yellow; 20 or more is green and below 5 red.
                int covColor = coverage >= 20 ? GREEN : coverage >= 5 ? YELLOW : RED;
                String covText = "  Coverage: " + String.format("%.1f", coverage) + "% (" + validCount + "/" + totalCount + ")";
                gg.drawString(font, covText, x, y, covColor);
                trackWidth(font, covText);
                y += SECTION_HEADER_HEIGHT;

                // An estimate of zero or below leaves the row out.
                double estMinutes = VillageRenderer.getEstimatedSpawnMinutes(realVillagers);
                if (estMinutes > 0) {
                    String timeStr;
                    // The unit is picked by size: 0.5 minutes prints "30s", 12.34 prints "12.3m",
                    // 90 prints "1.5h".
                    if (estMinutes < 1) {
                        timeStr = String.format("%.0fs", estMinutes * 60);
                    } else if (estMinutes < 60) {
                        timeStr = String.format("%.1fm", estMinutes);
                    } else {
                        timeStr = String.format("%.1fh", estMinutes / 60);
                    }
                    String estText = "  Est. spawn: ~" + timeStr + " avg";
                    gg.drawString(font, estText, x, y, GRAY);
                    trackWidth(font, estText);
                    y += SECTION_HEADER_HEIGHT;
                }
            } else {
                String atCapText = "  At cap - kill one to spawn";
                gg.drawString(font, atCapText, x, y, GRAY);
                trackWidth(font, atCapText);
                y += SECTION_HEADER_HEIGHT;
            }
        }

        y += 3;

        // === VISUALIZATIONS SECTION ===
        sectionVisualsY = y;
        String visIcon = ConfigHandler.sectionVisualsCollapsed ? "[+]" : "[-]";
        String visTitle = visIcon + " Visualizations";

        // Section header background
        gg.fill(x - 2, y - 1, x + currentPanelWidth + 2, y + SECTION_HEADER_HEIGHT + 1, SECTION_BACKGROUND);
        gg.drawString(font, visTitle, x, y, WHITE);
        addTarget(x - 2, y - 1, currentPanelWidth + 4, HEADER_HEIGHT, ACTION_SECTION, 5);
        trackWidth(font, visTitle);
        y += HEADER_HEIGHT;

        // Each checkbox row is CHECKBOX_HEIGHT + 2 = 12 tall and its target is that same band
        // starting at x, so neighbouring targets share only their edge row, where the earlier one
        // in the list wins.
        if (!ConfigHandler.sectionVisualsCollapsed) {
            // Checkboxes with click targets
            checkboxCountingBoxY = y;
            drawCheckbox(gg, font, x + 10, y, "Counting Box", ConfigHandler.showCountingBox, YELLOW);
            addTarget(x, y, currentPanelWidth + 4, CHECKBOX_HEIGHT + 2, ACTION_VIZ, 0);
            y += CHECKBOX_HEIGHT + 2;

            checkboxBreedSphereY = y;
            drawCheckbox(gg, font, x + 10, y, "Breed Sphere", ConfigHandler.showBreedingSphere, GREEN);
            addTarget(x, y, currentPanelWidth + 4, CHECKBOX_HEIGHT + 2, ACTION_VIZ, 1);
            y += CHECKBOX_HEIGHT + 2;

            checkboxVillageRadiusY = y;
            drawCheckbox(gg, font, x + 10, y, "Village Radius", ConfigHandler.showVillageRadius, WHITE);
            addTarget(x, y, currentPanelWidth + 4, CHECKBOX_HEIGHT + 2, ACTION_VIZ, 2);
            y += CHECKBOX_HEIGHT + 2;

            checkboxGolemZoneY = y;
            // Combined checkbox: enabled only if both zone and scan are on
            boolean golemEnabled = ConfigHandler.showGolemSpawnZone && ConfigHandler.showGolemSpawnScan;
            // Shown ticked only when both flags are on; toggleViz case 3 uses the same rule to
            // pick the new state.
            drawCheckbox(gg, font, x + 10, y, "Golem Spawn", golemEnabled, CYAN);
            addTarget(x, y, currentPanelWidth + 4, CHECKBOX_HEIGHT + 2, ACTION_VIZ, 3);
            y += CHECKBOX_HEIGHT + 2;

            checkboxHiddenVillagersY = y;
            drawCheckbox(gg, font, x + 10, y, "Hidden Villagers", ConfigHandler.showHiddenVillagersHighlight, ORANGE);
            addTarget(x, y, currentPanelWidth + 4, CHECKBOX_HEIGHT + 2, ACTION_VIZ, 4);
            y += CHECKBOX_HEIGHT + 2;

            checkboxDoorDetectionY = y;
            drawCheckbox(gg, font, x + 10, y, "Door Safe Zone", ConfigHandler.showDoorDetectionZone, MAGENTA);
            addTarget(x, y, currentPanelWidth + 4, CHECKBOX_HEIGHT + 2, ACTION_VIZ, 5);
            y += CHECKBOX_HEIGHT + 2;
        }

        // Help text
        String helpText = "Press [/] to toggle | Drag header to move";
        // The help line sits 5 pixels below the last row instead of 3, and its width counts toward
        // the panel width.
        y += 5;
        gg.drawString(font, helpText, x, y, GRAY);
        trackWidth(font, helpText);
        y += SECTION_HEADER_HEIGHT;

        // Track total panel height for background - store in both for this frame and next
        panelEndY = y;
        lastPanelEndY = y;  // Persist for next frame's background
        // The widest measured line becomes the width for the next frame's fills, targets and
        // header hit box.
        currentPanelWidth = maxTextWidth;

        gg.pose().popMatrix();
    }

    /**
     * Coordinates are in the current scaled space; the order of addition is the order
     * onMouseButton tests them.
     */
    private static void addTarget(int x, int y, int w, int h, int action, int param) {
        targets.add(new ClickTarget(x, y, w, h, action, param));
    }

    /**
     * Only raises the running maximum; renderFullPanel resets it to the header text width at the
     * start of each render.
     */
    private static void trackWidth(Font font, String text) {
        int w = font.width(text);
        if (w > maxTextWidth) maxTextWidth = w;
    }

    /**
     * While dragging, the header shows a longer yellow message whose width is not passed to
     * trackWidth.
     */
    private static void drawClickableHeader(GuiGraphics gg, Font font, int x, int y) {
        // Show different text when dragging
        String headerText;
        int color;

        if (isDragging) {
            headerText = "[~] Dragging... Release to place";
            color = YELLOW;
        } else {
            String icon = ConfigHandler.panelExpanded ? "[-]" : "[+]";
            headerText = icon + " Village Info Plus";
            color = WHITE;
        }

        gg.drawString(font, headerText, x, y, color);
    }

    /**
     * Unchecked rows use LIGHT_GRAY whatever activeColor is; the width is measured on the drawn
     * text with two leading spaces added.
     */
    private static void drawCheckbox(GuiGraphics gg, Font font, int x, int y, String label, boolean checked, int activeColor) {
        String prefix = checked ? "[X] " : "[ ] ";
        String fullText = prefix + label;
        int color = checked ? activeColor : LIGHT_GRAY;
        gg.drawString(font, fullText, x, y, color);
        trackWidth(font, "  " + fullText);
    }

    private static boolean isMouseOverHeader(int mx, int my) {
        // headerY is in scaled coordinates; convert the panel X to the same space
        int scaledPanelX = (int)(lastPanelX / lastTextScale);
        // The box reaches PANEL_PADDING left, right and above the header text and two pixels below
        // HEADER_HEIGHT, so its bottom row headerY + 14 is also the top row of the Location
        // target; onMouseButton tests targets first, so that row toggles the section.
        return mx >= scaledPanelX - PANEL_PADDING && mx <= scaledPanelX + currentPanelWidth + PANEL_PADDING
            && my >= headerY - PANEL_PADDING && my <= headerY + HEADER_HEIGHT + 2;
    }

    /**
     * Returns true when the panel used the click. action 1 is a press and any other value is
     * handled as a release. A press tests section and checkbox targets, then the header; a header
     * press only begins a drag, and the expand toggle waits for a release that did not count as a
     * drag.
     */
    public static boolean onMouseButton(MouseButtonInfo event, int action) {
        Minecraft mc = Minecraft.getInstance();
        if (!ConfigHandler.displayEnabled || mc.screen != null) return false;
        if (event.button() != 0) return false;  // Only left click

        // Convert to scaled coords
        int rawMx = (int) mc.mouseHandler.getScaledXPos(mc.getWindow());
        int rawMy = (int) mc.mouseHandler.getScaledYPos(mc.getWindow());
        // Dividing by the last render's scale puts the pointer in the same space as the targets
        // and headerY: at scale 0.5 a pointer at 30 becomes 60.
        int mx = (int)(rawMx / lastTextScale);
        int my = (int)(rawMy / lastTextScale);

        if (action == 1) { // PRESS
            // Check section headers and checkboxes first
            for (ClickTarget t : targets) {
                // Targets are tested in the order added and the first match wins; after a "No
                // village nearby" frame the list is empty, so only the header path remains.
                if (mx >= t.x && mx <= t.x + t.w && my >= t.y && my <= t.y + t.h) {
                    handleAction(t.action, t.param);
                    return true;
                }
            }
            // If not clicking on targets, check if clicking header to start drag
            if (isMouseOverHeader(mx, my)) {
                // Start potential drag using unscaled GUI coordinates
                startDrag(rawMx, rawMy);
                // Raw coordinates go to startDrag because the drag moves
                // ConfigHandler.panelX/panelY, which are unscaled.
                return true;
            }
        } else { // RELEASE
            // A release with no drag in progress is not claimed, wherever the pointer is.
            if (isDragging) {
                // Check if this was a drag or a click
                boolean wasDrag = stopDrag();
                if (!wasDrag) {
                    // It was a click without significant movement - toggle panel
                    if (isMouseOverHeader(mx, my)) {
                        // The header test uses the release position, so a press and release that
                        // did not count as a drag only toggle when the release is also over the
                        // header.
                        toggleExpanded();
                    }
                }
                return true;
            }
        }

        return false;
    }

    /**
     * Each handled toggle is saved at once; an unknown action changes and saves nothing.
     */
    private static void handleAction(int action, int param) {
        switch (action) {
            case ACTION_SECTION -> {
                toggleSection(param);
                ConfigHandler.saveState();
            }
            case ACTION_VIZ -> {
                toggleViz(param);
                ConfigHandler.saveState();
            }
        }
    }

    /**
     * Indices match the params renderFullPanel gives the six section header targets, top to
     * bottom; other values do nothing.
     */
    private static void toggleSection(int section) {
        switch (section) {
            case 0 -> ConfigHandler.sectionLocationCollapsed = !ConfigHandler.sectionLocationCollapsed;
            case 1 -> ConfigHandler.sectionVillagersCollapsed = !ConfigHandler.sectionVillagersCollapsed;
            case 2 -> ConfigHandler.sectionDoorsCollapsed = !ConfigHandler.sectionDoorsCollapsed;
            case 3 -> ConfigHandler.sectionBreedingCollapsed = !ConfigHandler.sectionBreedingCollapsed;
            case 4 -> ConfigHandler.sectionGolemCollapsed = !ConfigHandler.sectionGolemCollapsed;
            case 5 -> ConfigHandler.sectionVisualsCollapsed = !ConfigHandler.sectionVisualsCollapsed;
        }
    }

    /**
     * Indices match the checkbox params 0 to 5 in draw order; other values do nothing.
     */
    private static void toggleViz(int viz) {
        switch (viz) {
            case 0 -> ConfigHandler.showCountingBox = !ConfigHandler.showCountingBox;
            case 1 -> ConfigHandler.showBreedingSphere = !ConfigHandler.showBreedingSphere;
            case 2 -> ConfigHandler.showVillageRadius = !ConfigHandler.showVillageRadius;
            case 3 -> {
                // Golem Spawn checkbox toggles both zone and scan together
                boolean newState = !ConfigHandler.showGolemSpawnZone || !ConfigHandler.showGolemSpawnScan;
                ConfigHandler.showGolemSpawnZone = newState;
                ConfigHandler.showGolemSpawnScan = newState;
            }
            case 4 -> ConfigHandler.showHiddenVillagersHighlight = !ConfigHandler.showHiddenVillagersHighlight;
            case 5 -> ConfigHandler.showDoorDetectionZone = !ConfigHandler.showDoorDetectionZone;
        }
    }

    /**
     * Flips and saves the expanded flag; the next render picks it up, with the background one
     * frame behind as described in renderFullPanel.
     */
    public static void toggleExpanded() {
        ConfigHandler.panelExpanded = !ConfigHandler.panelExpanded;
        ConfigHandler.saveState();
    }

    // Drag methods with threshold detection
    public static void startDrag(int mouseX, int mouseY) {
        // Marks a drag as pending; nothing moves until updateDrag sees the pointer pass
        // DRAG_THRESHOLD.
        isDragging = true;
        hasDraggedPastThreshold = false;

        // Store starting position for threshold detection
        dragStartMouseX = mouseX;
        dragStartMouseY = mouseY;

        // Calculate offset so we don't jump
        dragOffsetX = mouseX - ConfigHandler.panelX;
        // Keeping the pointer's offset from the panel corner stops the panel from jumping: a press
        // at x 30 with panelX 20 gives offset 10, and a later pointer at 80 puts the panel at 70.
        dragOffsetY = mouseY - ConfigHandler.panelY;
    }

    /**
     * Once the threshold is passed the flag stays set for the rest of this drag, so later small
     * moves are followed too.
     */
    public static void updateDrag(int mouseX, int mouseY, int screenWidth, int screenHeight) {
        if (!isDragging) return;

        // Check if we've dragged past threshold
        if (!hasDraggedPastThreshold) {
            int distX = Math.abs(mouseX - dragStartMouseX);
            int distY = Math.abs(mouseY - dragStartMouseY);

            if (distX > DRAG_THRESHOLD || distY > DRAG_THRESHOLD) {
                hasDraggedPastThreshold = true;
            } else {
                // Not yet dragging past threshold - ignore
                return;
            }
        }

        // Calculate new position
        int newX = mouseX - dragOffsetX;
        int newY = mouseY - dragOffsetY;

        // Clamp to screen bounds
        newX = Math.max(0, Math.min(newX, screenWidth - 50));
        // Keeps at least 50 pixels of width and 20 of height on screen from the top-left corner:
        // on a screen 320 wide an x of 300 becomes 270, and negative values become 0.
        newY = Math.max(0, Math.min(newY, screenHeight - 20));

        ConfigHandler.panelX = newX;
        ConfigHandler.panelY = newY;
    }

    /**
     * Updates the drag from the current mouse position while dragging
     */
    public static void updateDragTick() {
        // Reads the pointer itself, so the panel only follows the mouse when this is called while
        // a drag is active.
        if (!isDragging) return;

        Minecraft mc = Minecraft.getInstance();
        // Current mouse position in GUI-scaled coordinates
        int mouseX = (int) mc.mouseHandler.getScaledXPos(mc.getWindow());
        int mouseY = (int) mc.mouseHandler.getScaledYPos(mc.getWindow());
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();

        // Position and bounds are all GUI-scaled and not divided by the text scale, matching the
        // raw coordinates given to startDrag.
        updateDrag(mouseX, mouseY, screenWidth, screenHeight);
    }

    /**
     * Stop dragging. Returns true if this was an actual drag (not just a click)
     */
    public static boolean stopDrag() {
        // Clears both flags on every path; only a drag that passed the threshold saves the moved
        // position and returns true, and a call with no drag active returns false.
        if (isDragging) {
            isDragging = false;
            if (hasDraggedPastThreshold) {
                // Save config after actual drag
                ConfigHandler.saveState();
                hasDraggedPastThreshold = false;
                return true; // Was a drag
            }
            hasDraggedPastThreshold = false;
        }
        return false; // Was just a click
    }
}
