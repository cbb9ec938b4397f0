// Stand-in for the host (Minecraft's client), not the real class: the singleplayer server, holding one level per dimension and running handed-in tasks on its own thread.
package net.minecraft.client.server;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class IntegratedServer {
    /** The server's thread: one at a time, as the game runs one singleplayer server. */
    private static final Executor THREAD = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Server thread");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<ResourceKey<Level>, ServerLevel> levels = new HashMap<>();

    public IntegratedServer(final ServerLevel... levels) {
        for (ServerLevel level : levels) this.levels.put(level.dimension(), level);
    }

    public ServerLevel getLevel(final ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /** Runs the task on the server's thread. */
    public <V> CompletableFuture<V> submit(final Supplier<V> task) {
        return CompletableFuture.supplyAsync(task, THREAD);
    }

    /** Runs the task on the server's thread and waits for it. */
    public void executeBlocking(final Runnable task) {
        CompletableFuture.runAsync(task, THREAD).join();
    }
}
