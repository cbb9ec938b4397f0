/*
 * Checks the panel's text lines, colours and positions against villages built through Host, mostly
 * via panel(), which resets VillageData and returns the lines of an expanded panel. Host.reset()
 * runs before each test, and tests that change ConfigHandler values put them back in finally
 * blocks, because those values are static and outlive a test. Going by the expected lines,
 * Host.village(n, d) gives n villagers and d doors. The breeding cap is d * 0.35, floored, and the
 * golem cap is the counted villagers over 10, floored.
 */
package com.brinovo.villageinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.npc.villager.Villager;

class VillagePanelTest {
    @BeforeEach
    void setUp() {
        Host.reset();
    }

    /**
     * VillageData is reset before every showPanel so that the lines follow the level as it was
     * built or edited just before the call.
     */
    private static List<String> panel() {
        VillageData.reset();
        return Host.texts(Host.showPanel(true));
    }

    @Test
    void expandedPanelShowsEverySectionScaledByTextScale() {
        ServerLevel level = Host.village(6, 20);
        // One of the six village villagers becomes a baby, which the expected lines split as 5
        // Adults, 1 Babies.
        level.getEntitiesOfClass(Villager.class, Host.MC.player.getBoundingBox().inflate(9)).get(0).baby = true;
        // These two extra villagers sit at a different Y from the village. They raise the nearby
        // count to 8 but leave the counted 6 unchanged, and the expected lines list one as hidden
        // and one as AWOL.
        Host.villager(level, 0.5, 74, 0.5);
        Host.villager(level, 0.5, 24, 0.5);
        // Worked numbers: 20 doors * 0.35 = 7, so 6 counted reads 6/7 and Breeding: YES (+1). 6 /
        // 10 floors to a golem cap of 0. Golems need 10 villagers and 21 doors, which gives Need 4
        // villagers, 1 doors, and 21 - 20 gives Need 1 more for golems.
        assertEquals(List.of(
            "[-] Village Info Plus",
            "[-] Location", "  Center: 0, 60, -1", "  Distance: 3.6m", "  Radius: 16m", "  Rep: 0",
            "[-] Villagers: 8 nearby", "  Counted: 6/7 (5 Adults, 1 Babies)", "  Hidden: 1 (wrong Y level)", "  AWOL: 1 (outside village!)",
            "[-] Doors: 20 | Golems: 0/0", "  Need 1 more for golems",
            "[-] Breeding: YES (+1)",
            "[-] Golem Spawn: NO", "  Need 4 villagers, 1 doors",
            "[-] Visualizations", "[ ] Counting Box", "[ ] Breed Sphere", "[ ] Village Radius", "[ ] Golem Spawn",
            "[ ] Hidden Villagers", "[ ] Door Safe Zone",
            "Press [/] to toggle | Drag header to move"), panel());

        GuiGraphics gg = Host.render();
        assertEquals(10, Host.find(gg, "[-] Village Info Plus").x());
        assertEquals(107.5, Host.find(gg, "[-] Location").y());
        ConfigHandler.TEXT_SCALE.set(1.0);
        try {
            // At scale 1.0 the Location line keeps x 10 but moves down from 107.5 to 115, so the
            // spacing between lines grows with TEXT_SCALE.
            GuiGraphics.Drawn location = Host.find(Host.render(), "[-] Location");
            assertEquals(10, location.x());
            assertEquals(115, location.y());
        } finally {
            // 0.5 is restored even if an assertion fails, since later tests share this static
            // value.
            ConfigHandler.TEXT_SCALE.set(0.5);
        }
    }

    @Test
    void noVillageOrCollapsedHeaderOnly() {
        Host.world();
        // With no village there is a single line, even though showPanel(true) asks for the
        // expanded panel.
        assertEquals(List.of("No village nearby"), Host.texts(Host.showPanel(true)));
        Host.village(3, 0);
        // Collapsed, the header's marker turns from [-] to [+] and no section follows it.
        assertEquals(List.of("[+] Village Info Plus"), Host.texts(Host.showPanel(false)));
    }

    @Test
    void featureTogglesHideDistanceReputationAndHiddenVillagers() {
        ServerLevel level = Host.village(8, 20);
        Host.villager(level, 0.5, 74, 0.5);
        Host.villager(level, 0.5, 24, 0.5);
        // With the two extra villagers, two are outside the counting box. The switches below must
        // hide this line along with the distance, reputation, hidden and AWOL lines.
        assertTrue(panel().contains("  2 not in counting box"));
        ConfigHandler.SHOW_DISTANCE.set(false);
        ConfigHandler.SHOW_REPUTATION.set(false);
        ConfigHandler.SHOW_HIDDEN_VILLAGERS.set(false);
        try {
            List<String> lines = panel();
            // Matching by prefix or suffix keeps the check independent of the numbers those lines
            // would carry.
            assertFalse(lines.stream().anyMatch(l -> l.startsWith("  Distance") || l.startsWith("  Rep") || l.startsWith("  Hidden")
                || l.startsWith("  AWOL") || l.endsWith("not in counting box")), lines.toString());
        } finally {
            ConfigHandler.SHOW_DISTANCE.set(true);
            ConfigHandler.SHOW_REPUTATION.set(true);
            ConfigHandler.SHOW_HIDDEN_VILLAGERS.set(true);
        }
    }

    @Test
    void reputationBandsAndSuffixes() {
        ServerLevel level = Host.village(2, 0);
        // Each row holds a reputation, the expected line and its colour, and the rows sit on the
        // band edges: 10 and up is green with (discounts), 0 to 9 is white, -1 to -15 is yellow,
        // -16 to -30 is red with (hostile), and -31 and below is red with (no trades).
        Object[][] cases = {
            { 10, "  Rep: 10 (discounts)", 0xFF55FF55 }, { 9, "  Rep: 9", 0xFFFFFFFF }, { 0, "  Rep: 0", 0xFFFFFFFF },
            { -1, "  Rep: -1", 0xFFFFFF55 }, { -15, "  Rep: -15", 0xFFFFFF55 }, { -16, "  Rep: -16 (hostile)", 0xFFFF6655 },
            { -30, "  Rep: -30 (hostile)", 0xFFFF6655 }, { -31, "  Rep: -31 (no trades)", 0xFFFF6655 } };
        for (Object[] c : cases) {
            for (Villager v : level.getEntitiesOfClass(Villager.class, Host.MC.player.getBoundingBox().inflate(9))) {
                // Every villager near the player gets the same value, so however the panel
                // combines them, the expected figure is that value.
                v.reputation.put(Host.MC.player, (Integer) c[0]);
            }
            // Reset so that each row's panel is computed after that row's reputations are in
            // place.
            VillageData.reset();
            assertEquals((int) c[2], Host.find(Host.showPanel(true), (String) c[1]).color(), (String) c[1]);
        }
    }

    @Test
    void breedingCapIsBedsTimes035AndGolemCapCountedOver10BothFloored() {
        Host.village(7, 23);
        // 23 doors * 0.35 = 8.05, floored to 8, so 7 counted can still breed one more, while the 8
        // counted in the next village reach the cap.
        assertTrue(panel().containsAll(List.of("  Counted: 7/8 (7 Adults, 0 Babies)", "[-] Breeding: YES (+1)")));
        Host.village(8, 23);
        assertTrue(panel().contains("[-] Breeding: NO (at cap)"));
        Host.village(19, 21);
        // 19 villagers / 10 = 1.9, floored to a golem cap of 1. With 20 villagers the cap is
        // exactly 2.
        assertTrue(panel().contains("[-] Doors: 21 | Golems: 0/1"));
        Host.village(20, 21);
        assertTrue(panel().contains("[-] Doors: 21 | Golems: 0/2"));
    }

    @Test
    void golemSpawnNeeds10VillagersAnd21DoorsAndStopsAtCap() {
        Host.village(5, 10);
        // 5 villagers and 10 doors miss both thresholds: 10 - 5 = 5 villagers and 21 - 10 = 11
        // doors.
        assertTrue(panel().containsAll(List.of("[-] Golem Spawn: NO", "  Need 5 villagers, 11 doors", "  Need 11 more for golems")));
        Host.village(5, 21);
        // With 21 doors only the villager shortfall remains.
        assertTrue(panel().containsAll(List.of("  Need 5 more villagers", "  Meets golem req (21+)")));
        Host.village(10, 20);
        // 10 villagers and 20 doors fall short by a single door.
        assertTrue(panel().contains("  Need 1 more doors"));
        ServerLevel level = Host.village(10, 21);
        IronGolem golem = new IronGolem();
        golem.setPos(0.5, 64, 0.5);
        // One golem near the village fills the cap of 10 / 10 = 1, so the panel reports AT CAP
        // instead of a shortfall.
        level.addFreshEntity(golem);
        assertTrue(panel().containsAll(List.of("[-] Golem Spawn: AT CAP", "  At cap - kill one to spawn")));
    }
}
