// Stand-in for Forge 47's net.minecraftforge.registries.RegisterEvent (the host cannot be had here): fired once on the mod bus; deferred registers add their entries then.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
