// Stand-in for the host (Forge), not the real class: the listeners of one event type, which the host posts to.
package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EventBus<T> {
    private final List<Consumer<T>> listeners = new ArrayList<>();

    public void addListener(final Consumer<T> listener) {
        listeners.add(listener);
    }

    /** Host side. */
    public void post(final T event) {
        listeners.forEach(listener -> listener.accept(event));
    }
}
