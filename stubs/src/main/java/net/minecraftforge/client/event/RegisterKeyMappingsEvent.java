// Stand-in for Forge 47's net.minecraftforge.client.event.RegisterKeyMappingsEvent (the host cannot be had here): the mod-bus event on which key mappings are registered.
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    /** Forge adds the mapping to the options' list; the stand-in's KeyMapping knows every mapping by name from its construction. */
    public void register(KeyMapping mapping) {
    }
}
