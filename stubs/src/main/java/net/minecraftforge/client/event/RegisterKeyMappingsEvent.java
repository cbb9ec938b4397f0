// Stand-in for the host (Forge), not the real class: lets mods register key mappings.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.bus.EventBus;

public class RegisterKeyMappingsEvent {
    public static final EventBus<RegisterKeyMappingsEvent> BUS = new EventBus<>();

    public void register(final KeyMapping mapping) {
        KeyMapping.ALL.add(mapping);
    }
}
