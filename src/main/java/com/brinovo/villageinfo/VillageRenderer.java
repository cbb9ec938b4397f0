package com.brinovo.villageinfo;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class VillageRenderer {
    public static boolean canSpawnGolems = false;
    public static VillageData currentVillage = null;

    /** Cached golem spawn positions — rescanned every 10 seconds, drawn every frame. */
    private static final Set<BlockPos> validGolemSpawnPositions = new HashSet<>();
    private static int lastValidSpawnCount = 0;
    private static int lastTotalZonePositions = 0;
    private static long lastScanTime = 0L;
    private static final long SCAN_INTERVAL_MS = 10_000L;

    /** Coverage percentage: % of the spawn zone positions that passed all checks. */
    public static double getSpawnCoveragePercent() {
        // No completed scan yet means 0 positions, which reports 0% instead of dividing by zero.
        if (lastTotalZonePositions == 0) return 0.0;
        // For example, 404 valid of 2023 positions gives about 19.97%.
        return (lastValidSpawnCount * 100.0) / lastTotalZonePositions;
    }

    public static int getValidSpawnCount() {
        return lastValidSpawnCount;
    }

    public static int getTotalZonePositions() {
        return lastTotalZonePositions;
    }

    /**
     * Estimated minutes until the next iron golem spawns, based on coverage.
     * Base spawn chance per tick = 1/7000, scaled by coverage.
     * avg ticks to spawn = 7000 / coverage.  Returns -1 if no valid spawn spots exist.
     */
    public static double getEstimatedSpawnMinutes(int villagerCount) {
        // Returns -1 whenever the last scan found no valid block, including before any scan has
        // run.
        if (lastValidSpawnCount == 0) return -1.0;
        double coverage = getSpawnCoveragePercent() / 100.0;
        if (coverage <= 0) return -1.0;
        // Coverage 0.5 gives 1/14000 per tick, so 14000 ticks, which at 20 ticks/s is 700 s, about
        // 11.67 minutes.
        double effectiveChancePerTick = (1.0 / 7000.0) * coverage;
        double avgTicksToSpawn = 1.0 / effectiveChancePerTick;
        return avgTicksToSpawn / 20.0 / 60.0;
    }

    /** Cached door shell edges — rebuilt every 1s when the village changes, drawn every frame. */
    private static final List<double[]> doorShellEdges = new ArrayList<>();
    private static long lastDoorShellUpdate = 0L;
    private static final long DOOR_SHELL_UPDATE_MS = 1_000L;
    private static BlockPos lastDoorShellCenter = null;
    private static int lastDoorShellRadius = -1;

    /** Circle perimeter edges for the village radius — rebuilt on change. */
    private static final List<double[]> radiusEdges = new ArrayList<>();
    private static BlockPos lastRadiusCenter = null;
    private static int lastRadiusValue = -1;

    public static void onClientTick() {
        if (!ConfigHandler.displayEnabled) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        VillageData data = VillageData.get();
        if (data == null) return;
        // Only replaced when VillageData.get() returns a village. Otherwise the previous village
        // stays referenced.
        currentVillage = data;
        renderVisualizations(data);
    }

    private static void renderVisualizations(VillageData data) {
        BlockPos center = data.center;
        int radius = data.radius;
        float lineWidth = ConfigHandler.WIREFRAME_LINE_WIDTH.get().floatValue();

        // Copied each frame. This gates drawing of the cached scan positions below, even though
        // the scan itself only refreshes every 10 s.
        canSpawnGolems = data.canSpawnGolems;

        if (ConfigHandler.showBreedingSphere) {
            // The max corner is +1 so the box encloses the far block. Radius 32 spans 65 blocks
            // per side.
            Gizmos.cuboid(
                new AABB(center.getX() - radius, center.getY() - radius, center.getZ() - radius,
                         center.getX() + radius + 1, center.getY() + radius + 1, center.getZ() + radius + 1),
                GizmoStyle.stroke(ConfigHandler.argb(
                    ConfigHandler.BREEDING_SPHERE_R.get(),
                    ConfigHandler.BREEDING_SPHERE_G.get(),
                    ConfigHandler.BREEDING_SPHERE_B.get(),
                    ConfigHandler.BREEDING_SPHERE_ALPHA.get()), lineWidth)
            );
        }

        if (ConfigHandler.showCountingBox) {
            // Same horizontal extent as the breeding box but only 9 blocks tall (Y-4 to Y+4). The
            // hidden-villager check uses this same box.
            Gizmos.cuboid(
                new AABB(center.getX() - radius, center.getY() - 4, center.getZ() - radius,
                         center.getX() + radius + 1, center.getY() + 5, center.getZ() + radius + 1),
                GizmoStyle.stroke(ConfigHandler.argb(
                    ConfigHandler.COUNTING_BOX_R.get(),
                    ConfigHandler.COUNTING_BOX_G.get(),
                    ConfigHandler.COUNTING_BOX_B.get(),
                    ConfigHandler.COUNTING_BOX_ALPHA.get()), lineWidth)
            );
        }

        if (ConfigHandler.showGolemSpawnZone) {
            // Fixed 17 x 7 x 17 area around the center, independent of the village radius.
            Gizmos.cuboid(
                new AABB(center.getX() - 8, center.getY() - 3, center.getZ() - 8,
                         center.getX() + 9, center.getY() + 4, center.getZ() + 9),
                GizmoStyle.stroke(ConfigHandler.argb(
                    ConfigHandler.GOLEM_ZONE_R.get(),
                    ConfigHandler.GOLEM_ZONE_G.get(),
                    ConfigHandler.GOLEM_ZONE_B.get(),
                    ConfigHandler.GOLEM_ZONE_ALPHA.get()), lineWidth)
            );
        }

        if (ConfigHandler.showVillageRadius) {
            // Rebuild the circle edges only when the center/radius changes
            updateRadiusEdges(center, radius);
            int radiusColor = ConfigHandler.argb(
                ConfigHandler.VILLAGE_RADIUS_R.get(),
                ConfigHandler.VILLAGE_RADIUS_G.get(),
                ConfigHandler.VILLAGE_RADIUS_B.get(),
                ConfigHandler.VILLAGE_RADIUS_ALPHA.get());
            for (double[] e : radiusEdges) {
                Gizmos.line(new Vec3(e[0], e[1], e[2]), new Vec3(e[3], e[4], e[5]), radiusColor, lineWidth);
            }
        }

        if (ConfigHandler.showHiddenVillagersHighlight) {
            // Recompute the "hidden" boxes every frame so they stay in real time
            // (a villager that wanders in must instantly stop getting a box).
            AABB countingBox = new AABB(center.getX() - radius, center.getY() - 4, center.getZ() - radius,
                         center.getX() + radius + 1, center.getY() + 5, center.getZ() + radius + 1);
            int color = ConfigHandler.argb(
                ConfigHandler.HIDDEN_VILLAGER_R.get(),
                ConfigHandler.HIDDEN_VILLAGER_G.get(),
                ConfigHandler.HIDDEN_VILLAGER_B.get(),
                ConfigHandler.HIDDEN_VILLAGER_ALPHA.get());
            for (Villager villager : data.villagers) {
                // A villager touching the counting box at all is treated as counted and gets no
                // highlight.
                if (countingBox.intersects(villager.getBoundingBox())) {
                    continue;
                }
                // Inflated by 0.2 so the outline sits outside the villager's own hitbox.
                Gizmos.cuboid(villager.getBoundingBox().inflate(0.2),
                    GizmoStyle.stroke(color, lineWidth));
            }
        }

        if (ConfigHandler.showDoorDetectionZone) {
            // Rebuild door shell slowly (cached 1s)
            updateDoorShell(data);
            // The edge list may be empty after a rebuild with no villagers, and the color is only
            // built when there is something to draw.
            if (!doorShellEdges.isEmpty()) {
                int color = ConfigHandler.argb(
                    ConfigHandler.DOOR_DETECTION_R.get(),
                    ConfigHandler.DOOR_DETECTION_G.get(),
                    ConfigHandler.DOOR_DETECTION_B.get(),
                    ConfigHandler.DOOR_DETECTION_ALPHA.get());
                for (double[] e : doorShellEdges) {
                    Gizmos.line(new Vec3(e[0], e[1], e[2]), new Vec3(e[3], e[4], e[5]), color, lineWidth);
                }
            }
        }

        // Golem spawn scan: rescan every 10s server-side, draw cached positions every frame
        if (ConfigHandler.showGolemSpawnScan) {
            updateGolemSpawnScan(data);
            if (canSpawnGolems) {
                for (BlockPos pos : validGolemSpawnPositions) {
                    // Small translucent cube
                    Gizmos.cuboid(new AABB(pos).inflate(0.02),
                        GizmoStyle.stroke(0x9966FF66, lineWidth));
                }
            }
        }
    }

    /**
     * Rebuilds only when both gates pass: at least 1 s since the last check, and a changed village
     * center or radius. Villagers walking around without moving the center leave the old shell in
     * place. The first call always rebuilds because lastDoorShellCenter starts null.
     */
    private static void updateDoorShell(VillageData data) {
        long now = System.currentTimeMillis();
        if (now - lastDoorShellUpdate < DOOR_SHELL_UPDATE_MS) return;
        lastDoorShellUpdate = now;

        // Only rebuild if the village center or radius changed
        if (data.center.equals(lastDoorShellCenter) && data.radius == lastDoorShellRadius) return;
        lastDoorShellCenter = data.center;
        lastDoorShellRadius = data.radius;
        doorShellEdges.clear();

        // With no villagers the shell stays empty. Center and radius are already recorded, so it
        // is not retried until they change.
        if (data.villagers.isEmpty()) return;

        // Build one zone per villager
        List<int[]> zones = new ArrayList<>();
        int gMinX = Integer.MAX_VALUE, gMinY = Integer.MAX_VALUE, gMinZ = Integer.MAX_VALUE;
        int gMaxX = Integer.MIN_VALUE, gMaxY = Integer.MIN_VALUE, gMaxZ = Integer.MIN_VALUE;
        for (Villager v : data.villagers) {
            int vx = (int) Math.floor(v.getX());
            int vy = (int) Math.floor(v.getY());
            int vz = (int) Math.floor(v.getZ());
            // Half-open zone [vx-15, vx+16) x [vy-3, vy+4) x [vz-15, vz+16), which is 32 x 7 x 32
            // blocks. isIn uses the same exclusive upper bounds.
            int[] zone = {vx - 15, vy - 3, vz - 15, vx + 16, vy + 4, vz + 16};
            zones.add(zone);
            gMinX = Math.min(gMinX, zone[0]); gMinY = Math.min(gMinY, zone[1]); gMinZ = Math.min(gMinZ, zone[2]);
            gMaxX = Math.max(gMaxX, zone[3]); gMaxY = Math.max(gMaxY, zone[4]); gMaxZ = Math.max(gMaxZ, zone[5]);
        }

        // Block membership: a block is "in" the total volume if it is in ANY villager zone.
        // One shell for the WHOLE volume = only the truly exposed faces are recorded; every
        // interior face between two zones has neighbours on both sides, so it is skipped.
        Set<String> xFaces = new HashSet<>();
        Set<String> yFaces = new HashSet<>();
        Set<String> zFaces = new HashSet<>();

        // Exclusive upper bounds are enough because every zone's max is exclusive, so no "in"
        // block lies at or beyond gMax.
        for (int x = gMinX; x < gMaxX; x++) {
            for (int y = gMinY; y < gMaxY; y++) {
                for (int z = gMinZ; z < gMaxZ; z++) {
                    if (isIn(x, y, z, zones)) {
                        // A face key is the block-grid plane coordinate plus the lower corner of
                        // the unit square. The +1 side therefore stores x+1, and a face shared by
                        // two touching zones is never recorded.
                        if (!isIn(x - 1, y, z, zones)) xFaces.add(x + "," + y + "," + z);
                        if (!isIn(x + 1, y, z, zones)) xFaces.add((x + 1) + "," + y + "," + z);
                        if (!isIn(x, y - 1, z, zones)) yFaces.add(x + "," + y + "," + z);
                        if (!isIn(x, y + 1, z, zones)) yFaces.add(x + "," + (y + 1) + "," + z);
                        if (!isIn(x, y, z - 1, zones)) zFaces.add(x + "," + y + "," + z);
                        if (!isIn(x, y, z + 1, zones)) zFaces.add(x + "," + y + "," + (z + 1));
                    }
                }
            }
        }

        // For each exposed face 4 neighbours are checked; an edge is only drawn if the
        // neighbour face isn't present, so adjacent coplanar faces merge into one outline.

        // X faces: at coordinate x, spanning y[y..y+1], z[z..z+1]
        for (String key : xFaces) {
            String[] p = key.split(",");
            int x = Integer.parseInt(p[0]), y = Integer.parseInt(p[1]), z = Integer.parseInt(p[2]);
            // Neighbours differ in y or z
            if (!xFaces.contains(x + "," + (y - 1) + "," + z)) { // bottom edge
                doorShellEdges.add(new double[]{x, y, z, x, y, z + 1});
            }
            if (!xFaces.contains(x + "," + (y + 1) + "," + z)) { // top edge
                doorShellEdges.add(new double[]{x, y + 1, z, x, y + 1, z + 1});
            }
            if (!xFaces.contains(x + "," + y + "," + (z - 1))) { // -z edge
                doorShellEdges.add(new double[]{x, y, z, x, y + 1, z});
            }
            if (!xFaces.contains(x + "," + y + "," + (z + 1))) { // +z edge
                doorShellEdges.add(new double[]{x, y, z + 1, x, y + 1, z + 1});
            }
        }

        // Y faces: at coordinate y, spanning x[x..x+1], z[z..z+1]
        for (String key : yFaces) {
            String[] p = key.split(",");
            int x = Integer.parseInt(p[0]), y = Integer.parseInt(p[1]), z = Integer.parseInt(p[2]);
            // Neighbours differ in x or z
            if (!yFaces.contains((x - 1) + "," + y + "," + z)) { // -x edge
                doorShellEdges.add(new double[]{x, y, z, x, y, z + 1});
            }
            if (!yFaces.contains((x + 1) + "," + y + "," + z)) { // +x edge
                doorShellEdges.add(new double[]{x + 1, y, z, x + 1, y, z + 1});
            }
            if (!yFaces.contains(x + "," + y + "," + (z - 1))) { // -z edge
                doorShellEdges.add(new double[]{x, y, z, x + 1, y, z});
            }
            if (!yFaces.contains(x + "," + y + "," + (z + 1))) { // +z edge
                doorShellEdges.add(new double[]{x, y, z + 1, x + 1, y, z + 1});
            }
        }

        // Z faces: at coordinate z, spanning x[x..x+1], y[y..y+1]
        for (String key : zFaces) {
            String[] p = key.split(",");
            int x = Integer.parseInt(p[0]), y = Integer.parseInt(p[1]), z = Integer.parseInt(p[2]);
            // Neighbours differ in x or y
            if (!zFaces.contains((x - 1) + "," + y + "," + z)) { // -x edge
                doorShellEdges.add(new double[]{x, y, z, x, y + 1, z});
            }
            if (!zFaces.contains((x + 1) + "," + y + "," + z)) { // +x edge
                doorShellEdges.add(new double[]{x + 1, y, z, x + 1, y + 1, z});
            }
            if (!zFaces.contains(x + "," + (y - 1) + "," + z)) { // bottom edge
                doorShellEdges.add(new double[]{x, y, z, x + 1, y, z});
            }
            if (!zFaces.contains(x + "," + (y + 1) + "," + z)) { // top edge
                doorShellEdges.add(new double[]{x, y + 1, z, x + 1, y + 1, z});
            }
        }
    }

    private static boolean isIn(int x, int y, int z, List<int[]> zones) {
        for (int[] zone : zones) {
            if (x >= zone[0] && x < zone[3] && y >= zone[1] && y < zone[4] && z >= zone[2] && z < zone[5]) {
                return true;
            }
        }
        return false;
    }

    /**
     * The high 32 bits hold x and the low 32 bits hold z. The mask stops a negative z from
     * sign-extending over x. Unpacking uses an arithmetic >> 32 for x and an int cast for z, so
     * negative coordinates round-trip.
     */
    private static long packXZ(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    /** Build just the wall segments of the circle perimeter, boundary cells tracked in a Set. */
    private static void updateRadiusEdges(BlockPos center, int radius) {
        if (center.equals(lastRadiusCenter) && radius == lastRadiusValue) return;
        lastRadiusCenter = center;
        lastRadiusValue = radius;
        radiusEdges.clear();

        int cx = center.getX(), cy = center.getY(), cz = center.getZ();

        // 1. Collect boundary cells using midpoint circle algorithm (8-symmetry)
        Set<Long> boundary = new HashSet<>();
        // Integer midpoint circle: one octant is walked and mirrored 8 ways. Radius 0 yields just
        // the center cell, and a negative radius adds nothing, so no edges are drawn.
        int x = radius, z = 0, d = 1 - radius;
        while (x >= z) {
            boundary.add(packXZ(cx + x, cz + z));
            boundary.add(packXZ(cx + z, cz + x));
            boundary.add(packXZ(cx - z, cz + x));
            boundary.add(packXZ(cx - x, cz + z));
            boundary.add(packXZ(cx - x, cz - z));
            boundary.add(packXZ(cx - z, cz - x));
            boundary.add(packXZ(cx + z, cz - x));
            boundary.add(packXZ(cx + x, cz - z));
            z++;
            if (d < 0) {
                d += 2 * z + 1;
            } else {
                x--;
                d += 2 * (z - x) + 1;
            }
        }

        // 2. For each boundary cell, emit only faces where the neighbour is NOT in set
        double y0 = cy;
        // Each boundary cell contributes only the sides not shared with another boundary cell, all
        // at the center's Y. A single isolated cell gives its full 4-edge square.
        for (long key : boundary) {
            int bx = (int) (key >> 32), bz = (int) key;
            if (!boundary.contains(packXZ(bx, bz - 1)))
                radiusEdges.add(new double[]{bx,     y0, bz,     bx + 1, y0, bz    });
            if (!boundary.contains(packXZ(bx, bz + 1)))
                radiusEdges.add(new double[]{bx,     y0, bz + 1, bx + 1, y0, bz + 1});
            if (!boundary.contains(packXZ(bx - 1, bz)))
                radiusEdges.add(new double[]{bx,     y0, bz,     bx,     y0, bz + 1});
            if (!boundary.contains(packXZ(bx + 1, bz)))
                radiusEdges.add(new double[]{bx + 1, y0, bz,     bx + 1, y0, bz + 1});
        }
    }

    /**
     * Runs at most once per 10 s of wall-clock time. The timestamp is stored before the server
     * lookup, so when there is no integrated server (multiplayer) the next attempt also waits 10
     * s, and the cached positions from the last successful scan stay on screen.
     */
    private static void updateGolemSpawnScan(VillageData data) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastScanTime < SCAN_INTERVAL_MS) return;
        lastScanTime = currentTime;

        Minecraft mc = Minecraft.getInstance();
        IntegratedServer singleplayerServer = mc.getSingleplayerServer();
        // Server-side block data is read from the integrated server level for the dimension the
        // client is currently in, on the server's thread while this one waits.
        ServerLevel serverLevel = (singleplayerServer == null) ? null
            : singleplayerServer.getLevel(mc.level.dimension());

        if (serverLevel == null) return;

        singleplayerServer.executeBlocking(() -> performGolemSpawnScan(serverLevel, data.center));
    }

    private static void performGolemSpawnScan(ServerLevel serverLevel, BlockPos villageCenter) {
        validGolemSpawnPositions.clear();
        int centerX = villageCenter.getX();
        int centerY = villageCenter.getY();
        int centerZ = villageCenter.getZ();
        int minX    = centerX - 8;
        int maxX    = centerX + 8;
        int minZ    = centerZ - 8;
        int maxZ    = centerZ + 8;
        int minY    = centerY - 3;
        int maxY    = centerY + 3;
        int zoneWidth  = maxX - minX + 1;
        int zoneHeight = maxY - minY + 1;
        int zoneDepth  = maxZ - minZ + 1;
        // 17 x 7 x 17 = 2023 block positions, matching the golem zone cuboid drawn in
        // renderVisualizations.
        lastTotalZonePositions = zoneWidth * zoneHeight * zoneDepth;

        try {
            // Anchors run to maxX-1 and maxZ-1 so the 2x2 footprint ends at maxX/maxZ. That is 16
            // x 16 anchors x 7 levels = 1792 checks. Overlapping footprints add the same block
            // more than once, and the set keeps each only once.
            for (int ax = minX; ax < maxX; ++ax) {
                for (int az = minZ; az < maxZ; ++az) {
                    for (int y = minY; y <= maxY; ++y) {
                        if (isValid2x2SpawnArea(serverLevel, ax, y, az)) {
                            validGolemSpawnPositions.add(new BlockPos(ax,     y, az    ));
                            validGolemSpawnPositions.add(new BlockPos(ax + 1, y, az    ));
                            validGolemSpawnPositions.add(new BlockPos(ax,     y, az + 1));
                            validGolemSpawnPositions.add(new BlockPos(ax + 1, y, az + 1));
                        }
                    }
                }
            }
        } catch (ConcurrentModificationException ignored) {}

        // Counts distinct blocks across all Y levels, which is the numerator of
        // getSpawnCoveragePercent.
        lastValidSpawnCount = validGolemSpawnPositions.size();
    }

    /**
     * Checks whether the 2x2 column with corner at (anchorX, y, anchorZ)
     * can physically accommodate an iron golem.
     *
     * Conditions (all must hold):
     *   1. Every ground block below each of the 4 corners is solid.
     *   2. The three blocks above the ground at each corner are not solid.
     *   3. A golem-sized box (1.4 wide x 2.7 tall) centred on the
     *      2x2 area has no collisions.
     */
    private static boolean isValid2x2SpawnArea(ServerLevel world, int anchorX, int y, int anchorZ) {
        // Rejects on the first non-solid ground block under any of the 4 cells, before reading the
        // 12 blocks above.
        for (int dx = 0; dx <= 1; ++dx) {
            for (int dz = 0; dz <= 1; ++dz) {
                BlockState groundState = world.getBlockState(new BlockPos(anchorX + dx, y - 1, anchorZ + dz));
                if (!groundState.isSolid()) {
                    return false;
                }
            }
        }
        for (int dx = 0; dx <= 1; ++dx) {
            for (int dz = 0; dz <= 1; ++dz) {
                // Three blocks of headroom per cell, at Y, Y+1 and Y+2.
                for (int dy = 0; dy < 3; ++dy) {
                    BlockState state = world.getBlockState(new BlockPos(anchorX + dx, y + dy, anchorZ + dz));
                    if (state.isSolid()) {
                        return false;
                    }
                }
            }
        }
        AABB golemBox = new AABB(
            anchorX + 1.0 - 0.7, y,           anchorZ + 1.0 - 0.7,
            anchorX + 1.0 + 0.7, y + 2.7,     anchorZ + 1.0 + 0.7
        );
        // Block shapes alone are not decisive here. noCollision also rejects the area for anything
        // else the box collides with.
        return world.noCollision(golemBox);
    }
}
