// Stand-in for Forge 47's net.minecraftforge.client.event.RegisterKeyMappingsEvent (the host cannot be had here): the mod-bus event on which key mappings are registered.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> registered = new ArrayList<>();

    public void register(KeyMapping mapping) {
        registered.add(mapping);
    }

    /** Host: the mappings registered on this event. */
    public List<KeyMapping> registered() {
        return registered;
    }
}
