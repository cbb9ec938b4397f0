// Stand-in for the host (Minecraft), not the real class: the server's world of one dimension, as plain state the host builds.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    public long gameTime;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final PoiManager poiManager = new PoiManager();
    /** The server's registries, shared by all its levels. */
    private static final RegistryAccess REGISTRY_ACCESS = new RegistryAccess();

    public ServerLevel(final ResourceKey<Level> dimension) {
        super(dimension);
    }

    /** Host side. */
    public void addFreshEntity(final Entity entity) {
        entities.add(entity);
    }

    /** Host side. */
    public void setBlock(final BlockPos pos, final BlockState state) {
        blocks.put(pos, state);
    }

    /** The entities of that class whose box meets the area. */
    public <T extends Entity> List<T> getEntitiesOfClass(final Class<T> type, final AABB area) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(area)) found.add(type.cast(e));
        }
        return found;
    }

    public long getGameTime() {
        return gameTime;
    }

    public PoiManager getPoiManager() {
        return poiManager;
    }

    public RegistryAccess registryAccess() {
        return REGISTRY_ACCESS;
    }

    public BlockState getBlockState(final BlockPos pos) {
        return blocks.getOrDefault(pos, BlockState.AIR);
    }

    /** True when no solid block's cube meets the box. */
    public boolean noCollision(final AABB box) {
        for (int x = (int) Math.floor(box.minX()); x < box.maxX(); x++) {
            for (int y = (int) Math.floor(box.minY()); y < box.maxY(); y++) {
                for (int z = (int) Math.floor(box.minZ()); z < box.maxZ(); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (getBlockState(pos).isSolid() && new AABB(pos).intersects(box)) return false;
                }
            }
        }
        return true;
    }
}
