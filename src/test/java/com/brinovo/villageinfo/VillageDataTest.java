/*
 * Tests VillageData.get. It checks which villagers, golems, beds and job sites are counted around
 * the player, and how the centre, radius, distance and average reputation are found. It also
 * checks when get returns null and when a cached result is reused or rebuilt. Each test builds its
 * level through Host, whose world call also clears the cache.
 */
package com.brinovo.villageinfo;

import static com.brinovo.villageinfo.Host.MC;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.Level;

class VillageDataTest {
    @BeforeEach
    void setUp() {
        Host.reset();
    }

    @Test
    void scanCountsTheVillageAroundThePlayer() {
        ServerLevel level = Host.world();
        // The player stands at z 10.5, which gives the distance of 10 from the centre block (0,
        // 64, 0).
        MC.player.setPos(0.5, 64, 10.5);
        Villager[] counted = {
            Host.villager(level, 3.5, 64, 0.5), Host.villager(level, -2.5, 64, 0.5),
            Host.villager(level, 0.5, 64, 3.5), Host.villager(level, 0.5, 64, -2.5) };
        // These two are 10 blocks above and below, and the two after them are about 90 blocks out
        // on x. The test expects all eight in villagersCount, four in countedVillagers and six in
        // breedingVillagers.
        Host.villager(level, 0.5, 74, 0.5);
        Host.villager(level, 0.5, 54, 0.5);
        Villager awol = Host.villager(level, 90.5, 64, 0.5);
        Host.villager(level, -89.5, 64, 0.5);
        counted[0].baby = true;
        counted[1].sleeping = true;
        // Three villagers carry BREED_TARGET, and the test expects one breeding pair.
        for (int i = 0; i < 3; i++) counted[i].getBrain().memories.add(MemoryModuleType.BREED_TARGET);
        counted[2].wantsGolem = true;
        // awol is far outside the clamped radius of 64, yet it still adds to golemReady.
        awol.wantsGolem = true;
        counted[3].getBrain().memories.add(MemoryModuleType.GOLEM_DETECTED_RECENTLY);
        // Reputations are 5, -12, 0 and 0 over four counted villagers. That gives -7 / 4 = -1.75,
        // which truncates to -1.
        counted[0].reputation.put(MC.player, 5);
        counted[1].reputation.put(MC.player, -12);
        IronGolem golem = new IronGolem();
        golem.setPos(5.5, 64, 5.5);
        level.addFreshEntity(golem);
        IronGolem farGolem = new IronGolem();
        farGolem.setPos(100.5, 64, 0.5);
        level.addFreshEntity(farGolem);
        for (int i = 0; i < 3; i++) level.getPoiManager().add(new BlockPos(i, 64, 5), Host.home);
        // The bed at z 70 is left out, so beds counts only the three at z 5.
        level.getPoiManager().add(new BlockPos(0, 64, 70), Host.home);
        for (int i = 0; i < 2; i++) level.getPoiManager().add(new BlockPos(i, 64, -5), Host.jobSite);

        VillageData d = VillageData.get();
        assertEquals(new BlockPos(0, 64, 0), d.center);
        assertEquals(64, d.radius, "the farthest villager is 90 blocks away; clamped to 64");
        assertEquals(8, d.villagersCount);
        assertEquals(4, d.countedVillagers);
        assertEquals(6, d.breedingVillagers);
        assertEquals(3, d.adults);
        assertEquals(1, d.babies);
        assertEquals(1, d.sleepers);
        assertEquals(1, d.breedingPairs);
        assertEquals(2, d.golemReady, "tallied over the whole search area");
        assertEquals(1, d.golemCooldown);
        assertEquals(1, d.golems);
        assertEquals(3, d.beds);
        assertEquals(2, d.workstations);
        assertEquals(-1, d.reputation, "-7 over 4 truncates toward zero");
        assertEquals(10.0, d.distance, 1e-9);
        assertFalse(d.canSpawnGolems);

        Thread[] reader = new Thread[1];
        // The anonymous villager records the thread that calls wantsToSpawnGolem during the scan.
        level.addFreshEntity(new Villager() {
            @Override
            public boolean wantsToSpawnGolem(final long gameTime) {
                reader[0] = Thread.currentThread();
                return false;
            }
        });
        VillageData.reset();
        VillageData.get();
        assertNotSame(Thread.currentThread(), reader[0], "the server's level is read on the server's thread");
    }

    @Test
    void radiusIsTheFarthestVillagerRoundedUpAndAtLeast16() {
        ServerLevel level = Host.village(3, 0);
        // Three villagers close to the centre give the floor of 16. The two at 20.8 and -19.8
        // centre on block 0, and the farthest one rounds up to 21.
        assertEquals(16, VillageData.get().radius);
        level = Host.world();
        Host.villager(level, 20.8, 64, 0.5);
        Host.villager(level, -19.8, 64, 0.5);
        assertEquals(21, VillageData.get().radius);
    }

    @Test
    void noVillageWithoutVillagersOrWithoutIntegratedServer() {
        Host.world();
        assertNull(VillageData.get());
        Host.village(3, 0);
        MC.singleplayerServer = null;
        VillageData.reset();
        assertNull(VillageData.get());
    }

    @Test
    void cachedUntilPlayerMovesOver24BlocksOrChangesDimension() {
        ServerLevel level = Host.village(3, 0);
        VillageData first = VillageData.get();
        // While cached, get returns the very same instance.
        assertSame(first, VillageData.get());
        MC.player.setPos(20.5, 64, 0.5);
        assertSame(first, VillageData.get(), "20 blocks is not far enough");
        // From (20.5, 15.5) to (40.5, 15.5) is 20 east and 15 north, a distance of 25, which is
        // past 24 and forces a rescan.
        MC.player.setPos(40.5, 64, 15.5);
        VillageData moved = VillageData.get();
        assertNotSame(first, moved, "20 east and 15 north is over 24 blocks");

        ResourceKey<Level> nether = new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", "the_nether"));
        ServerLevel netherLevel = new ServerLevel(nether);
        Host.villager(netherLevel, 40.5, 64, 15.5);
        // The server now holds both levels. Switching MC.level to the nether makes get scan that
        // dimension, where one villager stands, even though the player has not moved.
        MC.singleplayerServer = new IntegratedServer(level, netherLevel);
        MC.level = new ClientLevel(nether);
        assertEquals(1, VillageData.get().villagersCount);
    }
}
