/*
 * Checks the world-space wireframes the renderer draws on each Host.tick(), and the golem spawn
 * scan behind the panel's coverage lines. Drawn shapes are read back from Gizmos.DRAWN and split
 * by packed colour into boxes and lines. setUp turns displayEnabled on after Host.reset(), so each
 * visualization depends on its own ConfigHandler flag. Tests that change colour or width settings
 * restore them in finally blocks.
 */
package com.brinovo.villageinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

class VillageRendererTest {
    @BeforeEach
    void setUp() {
        Host.reset();
        ConfigHandler.displayEnabled = true;
    }

    /**
     * Colours are compared as packed ARGB with alpha in the top byte, so a shape of the same RGB
     * but another alpha is not picked up.
     */
    private static List<AABB> boxes(final int color) {
        return Gizmos.DRAWN.stream().filter(g -> g.box() != null && g.color() == color).map(Gizmos.Gizmo::box).toList();
    }

    private static List<Gizmos.Gizmo> lines(final int color) {
        return Gizmos.DRAWN.stream().filter(g -> g.from() != null && g.color() == color).toList();
    }

    @Test
    void tickDrawsEachEnabledVisualizationInItsConfiguredColourAndWidth() {
        ServerLevel level = Host.village(5, 0);
        Host.ground(level, -24, 24);
        Villager hidden = Host.villager(level, 0.5, 84, 0.5);
        level.getEntitiesOfClass(Villager.class, new AABB(-9, 0, -9, 9, 99, 9)).forEach(v -> v.wantsGolem = true);
        ConfigHandler.showCountingBox = ConfigHandler.showBreedingSphere = ConfigHandler.showVillageRadius = true;
        ConfigHandler.showGolemSpawnZone = ConfigHandler.showGolemSpawnScan = true;
        ConfigHandler.showHiddenVillagersHighlight = ConfigHandler.showDoorDetectionZone = true;
        Host.tick();

        BlockPos c = VillageData.get().center;
        // Boxes run from x - r to x + r + 1 because each block position is a whole unit cube, so
        // blocks x - r through x + r are all covered.
        int x = c.getX(), y = c.getY(), z = c.getZ(), r = VillageData.get().radius;
        assertEquals(List.of(new AABB(x - r, y - r, z - r, x + r + 1, y + r + 1, z + r + 1)), boxes(0xCC00FF00));
        assertEquals(List.of(new AABB(x - r, y - 4, z - r, x + r + 1, y + 5, z + r + 1)), boxes(0xCCFFFF00));
        // This box spans x - 8 to x + 9 and y - 3 to y + 4, that is 17 x 7 x 17, or 17 * 17 * 7 =
        // 2023 blocks. That matches the 2023 the panel's coverage divides by.
        assertEquals(List.of(new AABB(x - 8, y - 3, z - 8, x + 9, y + 4, z + 9)), boxes(0xCC00FFFF));
        assertEquals(List.of(hidden.getBoundingBox().inflate(0.2)), boxes(0xCCFF6400), "(255, 100, 0, 0.8) packs to 0xCCFF6400");
        // With flat ground from -24 to 24, each of the 17 * 17 = 289 columns gives one spawn cell.
        assertEquals(289, boxes(0x9966FF66).size(), "one cell per valid golem spawn block");
        List<Gizmos.Gizmo> circle = lines(0x33FFFFFF);
        assertFalse(circle.isEmpty());
        for (Gizmos.Gizmo g : circle) {
            // The midpoint of each segment must lie within one block of radius r around the block
            // centre (x + 0.5, z + 0.5), at the centre's own y.
            double dist = Math.hypot((g.from().x() + g.to().x()) / 2 - x - 0.5, (g.from().z() + g.to().z()) / 2 - z - 0.5);
            assertTrue(g.from().y() == y && dist > r - 1 && dist < r + 1, g.toString());
        }
        assertFalse(lines(0x4DFF00FF).isEmpty());
        assertTrue(Gizmos.DRAWN.stream().allMatch(g -> g.width() == 3.0f));

        // Raising the blue channel from 0 to 255 turns the 0xCCFFFF00 box above into 0xCCFFFFFF,
        // so exactly one box must appear in the new colour.
        ConfigHandler.COUNTING_BOX_B.set(255);
        ConfigHandler.WIREFRAME_LINE_WIDTH.set(5.0);
        try {
            // DRAWN keeps every shape until it is cleared, so without this the first tick's shapes
            // would be counted too.
            Gizmos.DRAWN.clear();
            Host.tick();
            assertEquals(1, boxes(0xCCFFFFFF).size());
            assertTrue(Gizmos.DRAWN.stream().allMatch(g -> g.width() == 5.0f));
        } finally {
            ConfigHandler.COUNTING_BOX_B.set(0);
            ConfigHandler.WIREFRAME_LINE_WIDTH.set(3.0);
        }
    }

    @Test
    void doorShellOutlinesTheUnionOfVillagerZonesAndOnlyEnabledVisualsDraw() {
        ServerLevel level = Host.world();
        Host.villager(level, 0.5, 64, 0.5);
        Host.villager(level, 1.5, 64, 0.5);
        Host.tick();
        // displayEnabled on its own draws nothing while every visualization flag is off.
        assertTrue(Gizmos.DRAWN.isEmpty());
        ConfigHandler.showDoorDetectionZone = true;
        Host.tick();
        // Two 31 x 7 x 31 zones one block apart form one 32 x 7 x 31 box: 8 * (32 + 7 + 31) unit edges.
        assertEquals(560, lines(0x4DFF00FF).size());
    }

    private static List<String> golemSection() {
        // The tick runs before the panel is read so that the lines come from a scan made with the
        // golem flags on. The returned slice is whatever lies between the READY header and the
        // Visualizations header.
        ConfigHandler.displayEnabled = ConfigHandler.showGolemSpawnZone = ConfigHandler.showGolemSpawnScan = true;
        Host.tick();
        List<String> lines = Host.texts(Host.showPanel(true));
        return lines.subList(lines.indexOf("[-] Golem Spawn: READY") + 1, lines.indexOf("[-] Visualizations"));
    }

    @Test
    void golemScanFindsSpawnableBlocksAndPanelShowsCoverageAndEstimate() {
        ServerLevel level = Host.village(12, 25);
        Host.ground(level, -24, 24);
        // 289 / 2023 = 14.29%, shown as 14.3%.
        assertEquals(List.of("  Coverage: 14.3% (289/2023)", "  Est. spawn: ~40.8m avg"), golemSection());
        // At 14.3% the coverage line is yellow.
        assertEquals(0xFFFFFF55, Host.find(Host.render(), "  Coverage: 14.3% (289/2023)").color());
    }

    @Test
    void golemScanNeedsGroundHeadroomAndNoCollisionAndRunsEvery10Seconds() {
        ServerLevel level = Host.village(12, 25);
        Host.ground(level, -24, 24);
        // One stone placed at y 65 over column (0, 0) costs that column its cell: 288 / 2023 =
        // 14.24%, shown as 14.2%.
        level.setBlock(new BlockPos(0, 65, 0), BlockState.STONE);
        assertEquals(List.of("  Coverage: 14.2% (288/2023)", "  Est. spawn: ~41.0m avg"), golemSection());

        level = Host.village(12, 25);
        // This village has no ground except four stones at y 63, yet the next result still reads
        // 288 cells, because the scan is not redone within 10 seconds.
        for (int x = 2; x <= 3; x++) {
            for (int z = 2; z <= 3; z++) level.setBlock(new BlockPos(x, 63, z), BlockState.STONE);
        }
        assertEquals(List.of("  Coverage: 14.2% (288/2023)", "  Est. spawn: ~41.0m avg"), golemSection(), "cached for 10 s");
        Host.reset();
        // After Host.reset() the scan runs again and finds only the four stone-topped cells. Going
        // from 288 cells to 4 (a factor of 72) stretches the estimate 72 times, from ~41.0 minutes
        // to 2952 minutes, or ~49.2 hours.
        assertEquals(List.of("  Coverage: 0.2% (4/2023)", "  Est. spawn: ~49.2h avg"), golemSection());
        // 0.2% coverage is red, where 14.3% was yellow.
        assertEquals(0xFFFF6655, Host.find(Host.render(), "  Coverage: 0.2% (4/2023)").color());

        Host.reset();
        Host.village(12, 25);
        // With no ground there are no cells, and the estimate line is dropped.
        assertEquals(List.of("  Coverage: 0.0% (0/2023)"), golemSection());
    }
}
