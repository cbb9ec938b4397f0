// Stand-in for the host (Forge), not the real class: what the mod registers with its loader.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Supplier<?>> extensionPoints = new HashMap<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Ties the spec to config/fileName and reads the file's values if it exists. */
    public void registerConfig(final ModConfig.Type type, final ForgeConfigSpec spec, final String fileName) {
        configs.add(new ModConfig(type, spec, fileName));
        spec.load(FMLPaths.CONFIGDIR.get().resolve(fileName));
    }

    public <T> void registerExtensionPoint(final Class<T> point, final Supplier<T> supplier) {
        extensionPoints.put(point, supplier);
    }

    /** Host side. */
    public <T> T getExtensionPoint(final Class<T> point) {
        return point.cast(extensionPoints.get(point).get());
    }
}
