/*
 * Scans villagers, iron golems and points of interest near the player on the integrated server,
 * and keeps one cached snapshot of village counts for the client. get decides when to scan again:
 * when nothing is cached, after a dimension change (through reset), after a horizontal move of
 * more than 24 blocks since its previous call, or once 200 ms have passed. compute does the scan
 * on the server thread. It returns null when there is no singleplayer server, no level, no
 * villager in range, or an exception. The static fields are the shared cache state that reset
 * clears.
 */
package com.brinovo.villageinfo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.PoiTypeTags;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class VillageData {

    /**
     * Block that holds the mean position of all scanned villagers; every later box and POI query
     * is centred on it.
     */
    public BlockPos center;
    /**
     * radius always lies between 16 and 64 blocks; villagersCount covers the wide scan, while
     * countedVillagers covers only the smaller counting box.
     */
    public int radius, beds, workstations, villagersCount, countedVillagers;
    public int breedingVillagers, adults, babies, sleepers, breedingPairs;
    /**
     * golemReady and golemCooldown are taken from the wide scan list, and a villager adds to at
     * most one of them.
     */
    public int golemReady, golemCooldown, golems, reputation;

    public double distance;
    public boolean canSpawnGolems;

    public List<Villager> villagers = new ArrayList<>();
    public List<Villager> counted = new ArrayList<>();
    public List<IronGolem> golemList = new ArrayList<>();

    /**
     * While this is null, every get call scans again, so an area with no villagers is scanned on
     * each call.
     */
    private static VillageData current = null;
    private static long lastUpdate = 0;
    private static final long UPDATE_INTERVAL_MS = 200;

    private static BlockPos lastPlayerPos = null;
    private static ResourceKey<Level> lastDimension = null;
    /**
     * Kept squared so it can be compared with dx*dx+dz*dz without a square root.
     */
    private static final double RE_DETECT_DISTANCE_SQ = 24.0 * 24.0;

    public static VillageData get() {
        Minecraft mc = Minecraft.getInstance();
        long now = System.currentTimeMillis();
        boolean movedFar = false;

        if (mc.player != null && mc.level != null) {
            ResourceKey<Level> dim = mc.level.dimension();

            // reset also clears lastPlayerPos, so the new position is stored fresh below and no
            // move is measured across dimensions.
            if (lastDimension != null && !dim.equals(lastDimension))
                reset();

            lastDimension = dim;

            BlockPos playerPos = mc.player.blockPosition();

            if (lastPlayerPos == null) {
                lastPlayerPos = playerPos;
            } else {
                double dx = playerPos.getX() - lastPlayerPos.getX();
                double dz = playerPos.getZ() - lastPlayerPos.getZ();

                // Example: a move from (0,0) to (20,15) gives 400+225=625, which is more than 576
                // and forces a scan; a move to (15,15) gives 450, which does not.
                movedFar = (dx * dx + dz * dz) > RE_DETECT_DISTANCE_SQ;
                lastPlayerPos = playerPos;
            }
        }

        if (current == null || movedFar || now - lastUpdate > UPDATE_INTERVAL_MS) {
            lastUpdate = now;
            // The scan reads the server's entities, brains and POIs, so it runs on the integrated
            // server's thread while this one waits.
            IntegratedServer server = mc.getSingleplayerServer();
            // join blocks this thread until the server task has run; in multiplayer there is no
            // integrated server, so the snapshot becomes null.
            current = server == null ? null : server.submit(VillageData::compute).join();
        }
        return current;
    }

    public static void reset() {
        current = null;
        lastPlayerPos = null;
        lastDimension = null;
        // A zero timestamp makes the interval check pass as well, so the next get scans again.
        lastUpdate = 0;
    }

    private static VillageData compute() {
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level == null || mc.player == null) return null;

            IntegratedServer singleplayerServer = mc.getSingleplayerServer();
            if (singleplayerServer == null) return null;

            ServerLevel serverLevel = singleplayerServer.getLevel(mc.level.dimension());
            if (serverLevel == null) return null;

            BlockPos playerPos = mc.player.blockPosition();
            // The box reaches 128 blocks each way horizontally and 64 blocks vertically around the
            // player's block.
            AABB searchArea = new AABB(playerPos).inflate(128, 64, 128);
            List<Villager> villagers = new ArrayList<>(serverLevel.getEntitiesOfClass(Villager.class, searchArea));
            // Returning here also keeps the averaging below from dividing by zero.
            if (villagers.isEmpty()) return null;

            double cx = 0, cy = 0, cz = 0;
            for (Villager v : villagers) {
                cx += v.getX();
                cy += v.getY();
                cz += v.getZ();
            }
            cx /= villagers.size();
            cy /= villagers.size();
            cz /= villagers.size();

            // Example: villagers at x 10.5 and 13.5 average to 12.0, which gives block x 12.
            BlockPos center = BlockPos.containing(cx, cy, cz);

            int radius = 16;
            for (Villager v : villagers) {
                double dx = v.getX() - (center.getX() + 0.5);
                double dz = v.getZ() - (center.getZ() + 0.5);
                int dist = (int) Math.ceil(Math.sqrt(dx * dx + dz * dz));
                // Each villager can raise the radius to its own rounded-up distance, capped at 64.
                // A villager 20.3 blocks away gives 21, one 90 blocks away gives 64, and if all
                // are within 16 the radius stays 16.
                radius = Math.max(radius, Math.min(dist, 64));
            }

            VillageData data = new VillageData();
            data.center = center;
            data.radius = radius;
            data.villagers = villagers;
            data.villagersCount = villagers.size();

            // The box is radius blocks each way horizontally (the +1 covers the centre block
            // itself) and runs from 4 blocks below the centre's Y to 5 above it.
            AABB countingBox = new AABB(
                center.getX() - radius, center.getY() - 4, center.getZ() - radius,
                center.getX() + radius + 1, center.getY() + 5, center.getZ() + radius + 1
            );

            data.counted = new ArrayList<>(serverLevel.getEntitiesOfClass(Villager.class, countingBox));
            data.countedVillagers = data.counted.size();

            // In spite of its name, this is a cube with sides of 2*radius+1 blocks around the
            // centre.
            AABB breedingSphere = new AABB(
                center.getX() - radius, center.getY() - radius, center.getZ() - radius,
                center.getX() + radius + 1, center.getY() + radius + 1, center.getZ() + radius + 1
            );
            data.breedingVillagers = serverLevel.getEntitiesOfClass(Villager.class, breedingSphere).size();

            long gameTime = serverLevel.getGameTime();
            for (Villager v : data.counted) {
                if (v.isBaby()) data.babies++;
                else data.adults++;

                if (v.isSleeping()) data.sleepers++;

                if (v.getBrain().hasMemoryValue(MemoryModuleType.BREED_TARGET))
                    data.breedingPairs++;
            }
            // Halving treats two flagged villagers as one pair; an odd total such as 3 rounds down
            // to 1.
            data.breedingPairs /= 2;

            // This loop walks the wide scan list, not the counting-box list used above.
            for (Villager v : villagers) {
                if (v.wantsToSpawnGolem(gameTime))
                    data.golemReady++;
                else if (v.getBrain().hasMemoryValue(MemoryModuleType.GOLEM_DETECTED_RECENTLY))
                    data.golemCooldown++;
            }

            AABB sphereArea = new AABB(center).inflate(radius);
            data.golemList = new ArrayList<>(serverLevel.getEntitiesOfClass(IronGolem.class, sphereArea));
            data.golems = data.golemList.size();

            PoiManager poiManager = serverLevel.getPoiManager();
            var poiRegistry = serverLevel.registryAccess().lookupOrThrow(Registries.POINT_OF_INTEREST_TYPE);
            var homePoi = poiRegistry.getOrThrow(PoiTypes.HOME);

            // Occupancy.ANY counts both claimed and unclaimed POIs within radius of the centre.
            data.beds = (int) poiManager.getCountInRange(h -> h.is(homePoi), center, radius, PoiManager.Occupancy.ANY);
            data.workstations = (int) poiManager.getCountInRange(h -> h.is(PoiTypeTags.ACQUIRABLE_JOB_SITE), center, radius, PoiManager.Occupancy.ANY);

            // The guard avoids a division by zero. Integer division truncates toward zero, so a
            // total of -7 over 2 villagers gives -3.
            if (!data.counted.isEmpty()) {
                int total = 0;
                for (Villager v : data.counted) {
                    total += v.getPlayerReputation(mc.player);
                }

                data.reputation = total / data.counted.size();
            }

            double px = mc.player.getX() - (center.getX() + 0.5);
            double pz = mc.player.getZ() - (center.getZ() + 0.5);

            // The 0.5 offsets measure from the middle of the centre block, using horizontal
            // distance only.
            data.distance = Math.sqrt(px * px + pz * pz);
            data.canSpawnGolems = data.golemReady >= 5;

            return data;
        }
        catch (Exception e) {
            // The failure is logged and turned into null; get then caches null and scans again on
            // its next call.
            VillageInfo.LOGGER.error("VillageInfo: failed to compute village data", e);
            return null;
        }
    }
}
